package dbservices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in's answers for registering a user and setting up or joining a company. */
final class RegisterArea extends Area {
	RegisterArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "PasswordReminder":
				return questions();
			case "ValidateCompanyName":
				return validateCompanyName(msg);
			case "ValidateEmailReg":
				return validateEmail(msg);
			case "JoinNow":
				return joinNow(msg);
			case "CreateUser":
				return createUser(msg);
			case "CountryList":
				return countries();
			case "PostCodeSearch":
				return postcodeSearch(msg);
			case "CreateCompany":
				return createCompany(user(usrId), msg);
			case "CompanySearch":
				return companySearch(msg);
			case "LinkToACompany":
				return linkToCompany(user(usrId), msg);
			case "ListUserCompanies":
				return userCompanies(user(usrId), false);
			case "ListUserCompaniesAdmin":
				return userCompanies(user(usrId), true);
			case "SetDefaultCompany":
				return setDefaultCompany(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * The step of its setup that a signed-in user still has to take, as UserLogin's ACTION with
	 * the dialog that Login shows for it (NoCompany: create one or find one; PendingCompany: a link
	 * not yet accepted; NoSupplier: the company buys from no supplier yet), or null when none.
	 */
	String setupStep(Map<String, String> user, Reply reply) {
		Map<String, String> company = data.first("company", "id", get(user, "company"));
		if (company == null) {
			for (Map<String, String> link : data.where("userCompany", "user", get(user, "id"))) {
				Map<String, String> asked = data.first("company", "id", get(link, "company"));
				if (get(link, "status").equals("P") && asked != null) {
					return reply.add("ACTION", "PendingCompany").add("MESSAGE_TITLE", "Waiting for your company")
							.add("MESSAGE", "Your request to join " + get(asked, "name") + " is still pending. Its administrator will accept it soon.")
							.add("BUTTON_1_LABEL", "OK").text();
				}
			}
			return reply.add("ACTION", "NoCompany").add("MESSAGE_TITLE", "Your company")
					.add("MESSAGE", "Welcome " + get(user, "firstName") + ". Please create your company, or find it if it already uses the app.")
					.add("BUTTON_1_LABEL", "Create").add("BUTTON_2_LABEL", "Find").text();
		}
		if (data.where("supplierLink", "company", get(company, "id")).isEmpty()) {
			return reply.add("ACTION", "NoSupplier").text();
		}
		return null;
	}

	/** PasswordReminder (QuestionsHandler): the security questions, one QUESTION each. */
	private String questions() {
		Reply reply = new Reply("OK");
		for (Map<String, String> question : data.all("reminderQuestion")) {
			reply.add("QUESTION", get(question, "text"));
		}
		return reply.text();
	}

	/**
	 * ValidateCompanyName (SessionResponseHandler): OK with ACTION CheckWithUser when a company of
	 * that name exists already (SignUpStepOne asks whether to change the name), else OK alone.
	 */
	private String validateCompanyName(Map<String, String> msg) {
		Map<String, String> company = companyByName(get(msg, "COMPANY_NAME"));
		if (company == null) {
			return new Reply("OK").add("ACTION", "NameFree").text();
		}
		return new Reply("OK").add("ACTION", "CheckWithUser").add("MESSAGE_TITLE", "Company name")
				.add("MESSAGE", get(company, "name") + " is already registered. If it is your company, ask its administrator to add you; else please choose another name.")
				.add("BUTTON_1_LABEL", "Change name").add("BUTTON_2_LABEL", "Keep it").text();
	}

	/** ValidateEmailReg (SessionResponseHandler): Fail when a user has the email already. */
	private String validateEmail(Map<String, String> msg) {
		return userByEmail(get(msg, "EMAIL")) == null ? new Reply("OK").add("ACTION", "EmailFree").text() : emailTaken(msg);
	}

	private String emailTaken(Map<String, String> msg) {
		return new Reply("Fail").add("ACTION", "EmailExists").add("MESSAGE_TITLE", "Email address")
				.add("MESSAGE", get(msg, "EMAIL").trim() + " is already registered. Please sign in, or use another email address.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** JoinNow (SessionResponseHandler): step one's details; OK unless the email is taken. */
	private String joinNow(Map<String, String> msg) {
		if (userByEmail(get(msg, "EMAIL")) != null) {
			return emailTaken(msg);
		}
		return new Reply("OK").add("ACTION", "StepTwo").text();
	}

	/**
	 * CreateUser (SessionResponseHandler): a new active user without a company, who signs in with
	 * EMAIL and USER_PASSWORD (base64); ACTION SkipSupplier takes SignUpStepTwo back to Login.
	 */
	private String createUser(Map<String, String> msg) {
		if (userByEmail(get(msg, "EMAIL")) != null) {
			return emailTaken(msg);
		}
		Map<String, String> user = new LinkedHashMap<String, String>();
		user.put("id", nextId("user", 1001));
		user.put("email", get(msg, "EMAIL").trim());
		user.put("password", new String(Base64.getMimeDecoder().decode(get(msg, "USER_PASSWORD").trim()), StandardCharsets.UTF_8));
		user.put("pin", "");
		user.put("firstName", get(msg, "FIRST_NAME"));
		user.put("lastName", get(msg, "LAST_NAME"));
		user.put("phone", get(msg, "TELEPHONE_1"));
		user.put("mobile", get(msg, "TELEPHONE_2"));
		user.put("status", "Y");
		user.put("type", "C");
		user.put("push", get(msg, "PUSH_MESSAGE_FLG"));
		user.put("copyPdf", get(msg, "COPY_ORDER_PDF_FLG"));
		user.put("company", "");
		user.put("question", get(msg, "REMINDER_QUESTION"));
		user.put("answer", get(msg, "REMINDER_ANSWER"));
		data.all("user").add(user);
		return new Reply("OK").add("USR_ID", get(user, "id")).add("CMP_ID", "").add("ACTION", "SkipSupplier")
				.add("MESSAGE_TITLE", "Welcome")
				.add("MESSAGE", "Your account is ready. Please sign in as " + get(user, "email") + " to set up " + get(msg, "COMPANY_NAME") + ".")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** CountryList (CountryListHandler): one CountryList element a country. */
	private String countries() {
		Reply reply = new Reply("OK");
		for (Map<String, String> country : data.all("country")) {
			reply.open("CountryList").add("COUNTRY_CODE", get(country, "code")).add("COUNTRY_NAME", get(country, "name")).close("CountryList");
		}
		return reply.text();
	}

	/**
	 * PostCodeSearch (AddressListParser2): the addresses at P_POSTCODE (spaces and case aside),
	 * those of house P_NUMBER when it is given; ADDRESS_LINE_3 is the town, 4 the county. None
	 * found: no AddressList, which the screens show as "No address found".
	 */
	private String postcodeSearch(Map<String, String> msg) {
		String postcode = squeeze(get(msg, "P_POSTCODE"));
		String number = get(msg, "P_NUMBER").trim();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> address : data.all("postcodeAddress")) {
			if (!postcode.isEmpty() && squeeze(get(address, "postcode")).equals(postcode)
					&& (number.isEmpty() || get(address, "number").equalsIgnoreCase(number))) {
				found.add(address);
			}
		}
		if (found.isEmpty()) {
			return new Reply("Error").add("MESSAGE", "No address found").text();
		}
		Reply reply = new Reply("OK").open("AddressList");
		for (Map<String, String> address : found) {
			reply.open("Address")
					.add("ADDRESS_LINE_1", get(address, "line1"))
					.add("ADDRESS_LINE_2", get(address, "line2"))
					.add("ADDRESS_LINE_3", get(address, "town"))
					.add("ADDRESS_LINE_4", get(address, "county"))
					.add("POSTCODE", get(address, "postcode"))
					.add("COUNTRY_CODE", get(address, "countryCode"))
					.add("COUNTRY_NAME", get(address, "countryName"))
					.close("Address");
		}
		return reply.close("AddressList").text();
	}

	/**
	 * CreateCompany (SessionResponseHandler): a new company that the user administers, and the
	 * user's default one when they have none yet. A name in use gets "This company already exists",
	 * which the setup screens show as it is; success has ACTION CompanyRegistrationComplete.
	 */
	private String createCompany(Map<String, String> user, Map<String, String> msg) {
		if (user == null) {
			return new Reply("Fail").add("ACTION", "NoUser").add("MESSAGE_TITLE", "Company").add("MESSAGE", "Please sign in first.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		if (companyByName(get(msg, "COMPANY_NAME")) != null) {
			return new Reply("Fail").add("ACTION", "CompanyExists").add("MESSAGE_TITLE", "Company")
					.add("MESSAGE", "This company already exists").add("BUTTON_1_LABEL", "OK").text();
		}
		Map<String, String> company = new LinkedHashMap<String, String>();
		company.put("id", nextId("company", 2001));
		company.put("name", get(msg, "COMPANY_NAME").trim());
		company.put("regNo", get(msg, "COMPANY_REG_NO"));
		company.put("taxNo", get(msg, "COMPANY_TAX_NO"));
		company.put("phone1", get(msg, "TELEPHONE_1"));
		company.put("phone2", get(msg, "TELEPHONE_2"));
		company.put("fax", get(msg, "FAX"));
		for (int line = 1; line <= 4; line++) {
			company.put("address" + line, get(msg, "ADDRESS_LINE_" + line));
		}
		company.put("postcode", get(msg, "POSTCODE"));
		company.put("email", get(msg, "EMAIL"));
		company.put("web", get(msg, "WEB_URL"));
		company.put("logo", "");
		company.put("showPrice", "Y");
		data.all("company").add(company);
		Map<String, String> link = new LinkedHashMap<String, String>();
		link.put("user", get(user, "id"));
		link.put("company", get(company, "id"));
		link.put("role", "ADMIN");
		link.put("status", "A");
		data.all("userCompany").add(link);
		if (data.first("company", "id", get(user, "company")) == null) {
			user.put("company", get(company, "id"));
			user.put("account", "");
		}
		return new Reply("OK").add("CMP_ID", get(company, "id")).add("ACTION", "CompanyRegistrationComplete")
				.add("MESSAGE_TITLE", "Company created")
				.add("MESSAGE", get(company, "name") + " is set up. Next, link it to the suppliers you buy from.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * CompanySearch (CompanyListHandler): the companies whose name holds COMPANY_NAME and whose
	 * registration number, VAT number and web site hold the others given (case aside).
	 */
	private String companySearch(Map<String, String> msg) {
		Reply reply = new Reply("OK");
		for (Map<String, String> company : data.all("company")) {
			if (holds(company, "name", msg, "COMPANY_NAME") && holds(company, "regNo", msg, "COMPANY_REG_NO")
					&& holds(company, "taxNo", msg, "COMPANY_TAX_NO") && holds(company, "web", msg, "WEB_URL")) {
				DbServicesStub.companyElements(reply.open("Company"), company).close("Company");
			}
		}
		return reply.text();
	}

	/**
	 * LinkToACompany (SessionResponseHandler): asks to join the company CMP_ID; the link stays
	 * pending (status P) until the company accepts it. A company already linked or asked is refused.
	 */
	private String linkToCompany(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		if (user == null || company == null) {
			return new Reply("Fail").add("ACTION", "NoCompany").add("MESSAGE_TITLE", "Link to a company")
					.add("MESSAGE", "This company is not registered.").add("BUTTON_1_LABEL", "OK").text();
		}
		for (Map<String, String> link : data.where("userCompany", "user", get(user, "id"))) {
			if (get(link, "company").equals(get(company, "id"))) {
				return new Reply("Fail").add("ACTION", "AlreadyLinked").add("MESSAGE_TITLE", "Link to a company")
						.add("MESSAGE", get(link, "status").equals("P") ? "Your request to join " + get(company, "name") + " is pending."
								: "You are already linked to " + get(company, "name") + ".")
						.add("BUTTON_1_LABEL", "OK").text();
			}
		}
		Map<String, String> link = new LinkedHashMap<String, String>();
		link.put("user", get(user, "id"));
		link.put("company", get(company, "id"));
		link.put("role", "USER");
		link.put("status", "P");
		data.all("userCompany").add(link);
		return new Reply("OK").add("ACTION", "LinkPending").add("MESSAGE_TITLE", "Link to a company")
				.add("MESSAGE", "Your request to join " + get(company, "name") + " is pending. Its administrator has been told.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * ListUserCompanies and ListUserCompaniesAdmin (CompanyListHandler2): the user's active
	 * companies (those they administer, for the admin list), DEFAULT_COMPANY Y on the user's own.
	 */
	private String userCompanies(Map<String, String> user, boolean adminOnly) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> link : data.where("userCompany", "user", get(user, "id"))) {
			Map<String, String> company = data.first("company", "id", get(link, "company"));
			if (company != null && get(link, "status").equals("A") && (!adminOnly || get(link, "role").equals("ADMIN"))) {
				reply.open("Company")
						.add("CMP_ID", get(company, "id"))
						.add("COMPANY_NAME", get(company, "name"))
						.add("DEFAULT_COMPANY", get(company, "id").equals(get(user, "company")) ? "Y" : "N")
						.add("ROLE_ID", get(link, "role"))
						.close("Company");
			}
		}
		return reply.text();
	}

	/**
	 * SetDefaultCompany (SessionResponseHandler): CMP_ID, one of the user's active companies,
	 * becomes the default, with its first account; DisplayDefaultCompany then shows it.
	 */
	private String setDefaultCompany(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		boolean member = false;
		for (Map<String, String> link : user == null ? new ArrayList<Map<String, String>>() : data.where("userCompany", "user", get(user, "id"))) {
			member |= get(link, "company").equals(get(msg, "CMP_ID")) && get(link, "status").equals("A");
		}
		if (company == null || !member) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Default company")
					.add("MESSAGE", "You are not a member of this company.").add("BUTTON_1_LABEL", "OK").text();
		}
		List<Map<String, String>> accounts = data.where("account", "company", get(company, "id"));
		user.put("company", get(company, "id"));
		user.put("account", accounts.isEmpty() ? "" : get(accounts.get(0), "ref"));
		return new Reply("OK").add("MESSAGE_TITLE", "Default company")
				.add("MESSAGE", get(company, "name") + " is now your default company.").add("BUTTON_1_LABEL", "OK").text();
	}

	private Map<String, String> companyByName(String name) {
		for (Map<String, String> company : data.all("company")) {
			if (!name.trim().isEmpty() && get(company, "name").equalsIgnoreCase(name.trim())) {
				return company;
			}
		}
		return null;
	}

	private static boolean holds(Map<String, String> record, String field, Map<String, String> msg, String tag) {
		return get(record, field).toLowerCase(Locale.ROOT).contains(get(msg, tag).trim().toLowerCase(Locale.ROOT));
	}

	private static String squeeze(String postcode) {
		return postcode.replace(" ", "").toUpperCase(Locale.ROOT);
	}

	/** One more than the highest numeric id of the kind, or the first id when there is none. */
	private String nextId(String kind, int first) {
		int next = first;
		for (Map<String, String> record : data.all(kind)) {
			try {
				next = Math.max(next, Integer.parseInt(get(record, "id")) + 1);
			} catch (NumberFormatException e) {
				// an id that is not a number takes no part
			}
		}
		return String.valueOf(next);
	}
}
