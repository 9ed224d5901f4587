package dbservices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for users, company details and delivery addresses: a user's own details
 * and password, a company's users and their status and admin flag, invitations, the company's
 * details, its delivery addresses (the shared address records) and the salesman's new customer
 * accounts.
 */
final class UsersArea extends Area {
	UsersArea(StubData data) {
		super(data);
		// A user's fax and security question and answer (userProfile records) join the user's
		// record, where sign-up writes them for new users.
		for (Map<String, String> profile : data.all("userProfile")) {
			Map<String, String> user = user(get(profile, "user"));
			for (String field : new String[] {"fax", "question", "answer"}) {
				if (user != null) {
					user.putIfAbsent(field, get(profile, field));
				}
			}
		}
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "UpdateUserSetup":
				return updateUserSetup(user(usrId), msg);
			case "UserPasswordReset":
				return passwordReset(msg);
			case "UserStatusByCmp":
				return companyUsers(user(usrId), msg);
			case "UsrCmpStatus":
				return linkStatuses(msg);
			case "UpdateUserStatusAndAdminFlag":
				return updateLink(user(usrId), msg);
			case "InviteUserDisplay":
				return invites(user(usrId));
			case "SlsInvite":
				return invite(user(usrId), msg);
			case "CompanyDetails":
				return companyDetails(msg);
			case "UpdateCompanyDetails":
				return updateCompany(user(usrId), msg);
			case "ListUserAddresses":
				return addresses(user(usrId) == null ? null : get(user(usrId), "company"));
			case "ListCompanyAddress":
				return addresses(get(msg, "CMP_ID"));
			case "CreateUserAddress":
				return createAddress(user(usrId), msg);
			case "UpdateUserAddress":
				return updateAddress(user(usrId), msg);
			case "DeleteUserAddress":
				return deleteAddress(user(usrId), msg);
			case "ListCurrencyCodes":
				return codes("currency", "Currency", "CURRENCY_CODE", "DESCRIPTION", "code", "description");
			case "ListDepotCodes":
				return codes("depot", "Depotlist", "DEPOT_CODE", "DEPOT_NAME", "code", "name");
			case "ListPriceListCodes":
				return codes("priceList", "Pricelist", "PRICE_LIST_CODE", "DESCRIPTION", "code", "description");
			case "CreateAccount":
				return createAccount(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * For UserLogin: a user whose password was reset (mustChange Y) must choose a new one, as
	 * ACTION UserPasswordReset, which makes Login open ChangePassword; else null.
	 */
	String passwordStep(Map<String, String> user, Reply reply) {
		if (!get(user, "mustChange").equals("Y")) {
			return null;
		}
		return reply.add("ACTION", "UserPasswordReset").add("MESSAGE_TITLE", "New password")
				.add("MESSAGE", "Your password was reset. Please choose a new password now.").add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * UpdateUserSetup (SessionResponseHandler): the user's own details; an empty USER_PASSWORD
	 * keeps the password. ACTION UpdateUser takes UserSetup back. An email that another user has
	 * is refused.
	 */
	private String updateUserSetup(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> other = userByEmail(get(msg, "EMAIL"));
		if (user == null || (other != null && other != user)) {
			return fail("Your details", user == null ? "Please sign in first." : get(msg, "EMAIL").trim() + " is already used by another user.");
		}
		String password = decode(get(msg, "USER_PASSWORD"));
		if (!password.isEmpty()) {
			user.put("password", password);
		}
		user.put("email", get(msg, "EMAIL").trim());
		user.put("firstName", get(msg, "FIRST_NAME"));
		user.put("lastName", get(msg, "LAST_NAME"));
		user.put("phone", get(msg, "TELEPHONE_1"));
		user.put("mobile", get(msg, "TELEPHONE_2"));
		user.put("fax", get(msg, "FAX"));
		user.put("question", get(msg, "REMINDER_QUESTION"));
		user.put("answer", get(msg, "REMINDER_ANSWER"));
		user.put("push", get(msg, "PUSH_MESSAGE_FLG"));
		user.put("copyPdf", get(msg, "COPY_ORDER_PDF_FLG"));
		return new Reply("OK").add("ACTION", "UpdateUser").add("MESSAGE_TITLE", "Your details")
				.add("MESSAGE", "Your details have been updated" + (password.isEmpty() ? "." : ", and your new password is set."))
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * UserPasswordReset (SessionResponseHandler): P_USERNAME's new password P_PASSWORD (base64);
	 * ACTION PasswordReset closes ChangePassword. It must differ from the old one.
	 */
	private String passwordReset(Map<String, String> msg) {
		Map<String, String> user = userByEmail(get(msg, "P_USERNAME"));
		String password = decode(get(msg, "P_PASSWORD"));
		if (user == null) {
			return fail("Change password", "No account uses " + get(msg, "P_USERNAME").trim() + ".");
		}
		if (password.isEmpty() || password.equals(get(user, "password"))) {
			return fail("Change password", "Please choose a password other than your old one.");
		}
		user.put("password", password);
		user.put("mustChange", "N");
		return new Reply("OK").add("ACTION", "PasswordReset").add("MESSAGE_TITLE", "Change password")
				.add("MESSAGE", "Your password has been changed. Please sign in with it.").add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * UserStatusByCmp (UserListHandler): the users of company CMP_ID, one UserList each, with
	 * ROLE_ID 1 for an administrator and 2 for a user; only its administrators may list them.
	 */
	private String companyUsers(Map<String, String> admin, Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		if (company == null || !administers(admin, get(company, "id"))) {
			return new Reply("Error").add("MESSAGE", "You do not administer this company.").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> link : data.where("userCompany", "company", get(company, "id"))) {
			Map<String, String> user = user(get(link, "user"));
			if (user != null) {
				reply.open("UserList").add("USR_ID", get(user, "id")).add("NAME", fullName(user))
						.add("STATUS", get(link, "status")).add("ROLE_ID", get(link, "role").equals("ADMIN") ? "1" : "2")
						.add("COMPANY_NAME", get(company, "name")).add("STATUS_NAME", statusName(get(link, "status")))
						.add("CMP_ID", get(company, "id")).close("UserList");
			}
		}
		return reply.text();
	}

	/**
	 * UsrCmpStatus (StatusHandler): the statuses that user USR_ID may have in company CMP_ID, the
	 * current one first (UserDetails selects the first).
	 */
	private String linkStatuses(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "USR_ID"), get(msg, "CMP_ID"));
		if (link == null) {
			return new Reply("Error").add("MESSAGE", "This user is not in this company.").text();
		}
		List<Map<String, String>> statuses = new ArrayList<Map<String, String>>(data.all("userStatus"));
		statuses.sort((a, b) -> Boolean.compare(!get(a, "code").equals(get(link, "status")), !get(b, "code").equals(get(link, "status"))));
		Reply reply = new Reply("OK");
		for (Map<String, String> status : statuses) {
			reply.open("Status").add("ENUM_CODE", get(status, "code")).add("DESCRIPTION", get(status, "name")).close("Status");
		}
		return reply.text();
	}

	/**
	 * UpdateUserStatusAndAdminFlag (SessionResponseHandler): user USR_ID's STATUS in company CMP_ID,
	 * and ROLE_ID 1 makes them an administrator, 2 a user. Only the company's administrators may.
	 */
	private String updateLink(Map<String, String> admin, Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "USR_ID"), get(msg, "CMP_ID"));
		if (link == null || !administers(admin, get(msg, "CMP_ID")) || data.first("userStatus", "code", get(msg, "STATUS")) == null) {
			return fail("User status", "This user's status can't be changed.");
		}
		link.put("status", get(msg, "STATUS"));
		link.put("role", get(msg, "ROLE_ID").equals("1") ? "ADMIN" : "USER");
		return new Reply("OK").add("ACTION", "UserUpdated").add("MESSAGE_TITLE", "User status")
				.add("MESSAGE", fullName(user(get(msg, "USR_ID"))) + " is now " + statusName(get(msg, "STATUS")).toLowerCase() + ".")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** InviteUserDisplay (UserAccountParser): the users that the user's company has invited. */
	private String invites(Map<String, String> user) {
		Map<String, String> company = user == null ? null : data.first("company", "id", get(user, "company"));
		if (company == null) {
			return new Reply("Error").add("MESSAGE", "No company").text();
		}
		Reply reply = new Reply("OK").add("INVITE_TITLE", "Users invited to " + get(company, "name")).open("UserAccounts");
		for (Map<String, String> invite : data.where("invite", "company", get(company, "id"))) {
			reply.open("Users").add("USER_NAME", get(invite, "firstName") + " " + get(invite, "lastName"))
					.add("EMAIL", get(invite, "email")).add("LOGIN_COUNT", get(invite, "logins")).close("Users");
		}
		return reply.close("UserAccounts").text();
	}

	/**
	 * SlsInvite (SessionResponseHandler): invites EMAIL (FIRST_NAME, LAST_NAME) to the user's
	 * company. Success carries no message, so the screen says that the invitation is sent and
	 * lists the invitations again; an email already registered or invited is refused.
	 */
	private String invite(Map<String, String> user, Map<String, String> msg) {
		String email = get(msg, "EMAIL").trim();
		Map<String, String> company = user == null ? null : data.first("company", "id", get(user, "company"));
		if (company == null) {
			return fail("Invite user", "Please set up your company first.");
		}
		for (Map<String, String> invite : data.where("invite", "company", get(company, "id"))) {
			if (get(invite, "email").equalsIgnoreCase(email)) {
				return fail("Invite user", email + " has been invited already.");
			}
		}
		if (userByEmail(email) != null) {
			return fail("Invite user", email + " already uses the app.");
		}
		Map<String, String> invite = new LinkedHashMap<String, String>();
		invite.put("company", get(company, "id"));
		invite.put("by", get(user, "id"));
		invite.put("email", email);
		invite.put("firstName", get(msg, "FIRST_NAME").trim());
		invite.put("lastName", get(msg, "LAST_NAME").trim());
		invite.put("logins", "0");
		data.all("invite").add(invite);
		return new Reply("OK").add("ACTION", "Invited").text();
	}

	/** CompanyDetails (CompanyResponseHandler): company CMP_ID's details. */
	private String companyDetails(Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		if (company == null) {
			return new Reply("Error").add("MESSAGE", "No such company").text();
		}
		return DbServicesStub.companyElements(new Reply("OK"), company).add("FAX", get(company, "fax"))
				.add("COUNTRY_CODE", get(company, "countryCode")).add("COUNTRY_NAME", get(company, "countryName")).text();
	}

	/**
	 * UpdateCompanyDetails (SessionResponseHandler): company CMP_ID's details, by one of its
	 * administrators; ACTION UpdateCompany takes the screen back. A name that another company has
	 * is refused.
	 */
	private String updateCompany(Map<String, String> admin, Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		if (company == null || !administers(admin, get(company, "id"))) {
			return fail("Company details", "Only an administrator of this company can change its details.");
		}
		for (Map<String, String> other : data.all("company")) {
			if (other != company && get(other, "name").equalsIgnoreCase(get(msg, "COMPANY_NAME").trim())) {
				return fail("Company details", get(other, "name") + " is already registered.");
			}
		}
		String[][] fields = {{"name", "COMPANY_NAME"}, {"regNo", "COMPANY_REG_NO"}, {"taxNo", "COMPANY_TAX_NO"}, {"phone1", "TELEPHONE_1"},
				{"phone2", "TELEPHONE_2"}, {"fax", "FAX"}, {"address1", "ADDRESS_LINE_1"}, {"address2", "ADDRESS_LINE_2"},
				{"address3", "ADDRESS_LINE_3"}, {"address4", "ADDRESS_LINE_4"}, {"postcode", "POSTCODE"}, {"email", "EMAIL"}, {"web", "WEB_URL"}};
		for (String[] field : fields) {
			company.put(field[0], get(msg, field[1]).trim());
		}
		return new Reply("OK").add("ACTION", "UpdateCompany").add("MESSAGE_TITLE", "Company details")
				.add("MESSAGE", "The details of " + get(company, "name") + " have been updated.").add("BUTTON_1_LABEL", "OK").text();
	}

	/** ListUserAddresses and ListCompanyAddress (AddressParser): the company's delivery addresses. */
	private String addresses(String companyId) {
		if (companyId == null || data.first("company", "id", companyId) == null) {
			return new Reply("Error").add("MESSAGE", "No such company").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> address : data.where("address", "company", companyId)) {
			reply.open("Address").add("DEL_ID", get(address, "id")).add("CMP_ID", companyId)
					.add("ADDRESS_LINE_1", get(address, "address1")).add("ADDRESS_LINE_2", get(address, "address2"))
					.add("ADDRESS_LINE_3", get(address, "address3")).add("ADDRESS_LINE_4", get(address, "address4"))
					.add("COUNTRY_CODE", get(address, "countryCode")).add("POST_CODE", get(address, "postcode"))
					.add("COUNTRY_NAME", get(address, "countryName")).close("Address");
		}
		return reply.text();
	}

	/**
	 * CreateUserAddress (SessionResponseHandler): a delivery address of the user's company (CMP_ID
	 * when it is given), in the country of its postcode when the look-up knows it, else in the
	 * company's country. A first line and a postcode are needed.
	 */
	private String createAddress(Map<String, String> user, Map<String, String> msg) {
		String companyId = msg.containsKey("CMP_ID") ? get(msg, "CMP_ID") : get(user, "company");
		if (user == null || data.first("company", "id", companyId) == null) {
			return fail("Delivery address", "Please set up your company first.");
		}
		if (get(msg, "ADDRESS_LINE_1").trim().isEmpty() || get(msg, "POST_CODE").trim().isEmpty()) {
			return fail("Delivery address", "Please give the first line of the address and its postcode.");
		}
		int next = 1;
		for (Map<String, String> address : data.all("address")) {
			next = Math.max(next, number(get(address, "id").replaceAll("\\D", "")) + 1);
		}
		Map<String, String> address = new LinkedHashMap<String, String>();
		address.put("id", "A" + next);
		address.put("company", companyId);
		address.put("name", get(data.first("company", "id", companyId), "name"));
		fill(address, msg);
		Map<String, String> country = countryOf(get(msg, "POST_CODE"), companyId);
		address.put("countryCode", get(country, "countryCode"));
		address.put("countryName", get(country, "countryName"));
		data.all("address").add(address);
		return new Reply("OK").add("ACTION", get(address, "id")).add("MESSAGE_TITLE", "Delivery address")
				.add("MESSAGE", "The delivery address " + get(address, "address1") + ", " + get(address, "postcode") + " has been added.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** UpdateUserAddress (SessionResponseHandler): address DEL_ID of the user's company. */
	private String updateAddress(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> address = ownAddress(user, msg);
		if (address == null) {
			return fail("Delivery address", "This delivery address no longer exists.");
		}
		fill(address, msg);
		Map<String, String> country = data.first("country", "code", get(msg, "COUNTRY_CODE"));
		if (country != null) {
			address.put("countryCode", get(country, "code"));
			address.put("countryName", get(country, "name"));
		}
		return new Reply("OK").add("ACTION", get(address, "id")).add("MESSAGE_TITLE", "Delivery address")
				.add("MESSAGE", "The delivery address has been updated.").add("BUTTON_1_LABEL", "OK").text();
	}

	/** DeleteUserAddress (SessionResponseHandler): removes address DEL_ID of the user's company. */
	private String deleteAddress(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> address = ownAddress(user, msg);
		if (address == null) {
			return fail("Delivery address", "This delivery address no longer exists.");
		}
		data.all("address").remove(address);
		return new Reply("OK").add("ACTION", get(address, "id")).add("MESSAGE_TITLE", "Delivery address")
				.add("MESSAGE", "The delivery address has been deleted.").add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * ListCurrencyCodes (CurrencyResponseHandler), ListDepotCodes (DepotListHandler) and
	 * ListPriceListCodes (PricelistParser): each record of the kind as a Codes element in the list.
	 */
	private String codes(String kind, String list, String codeTag, String nameTag, String codeField, String nameField) {
		Reply reply = new Reply("OK").open(list);
		for (Map<String, String> record : data.all(kind)) {
			reply.open("Codes").add(codeTag, get(record, codeField)).add(nameTag, get(record, nameField)).close("Codes");
		}
		return reply.close(list).text();
	}

	/**
	 * CreateAccount (SessionResponseHandler): a salesman's new customer account with its contact,
	 * price list, depot and currency; a reference already in use, or a code not in the lists, is
	 * refused.
	 */
	private String createAccount(Map<String, String> salesman, Map<String, String> msg) {
		String ref = get(msg, "ACCOUNT_REF").trim();
		boolean refUsed = !ref.isEmpty() && (data.first("account", "ref", ref) != null || data.first("customerAccount", "ref", ref) != null);
		if (salesman == null || !get(salesman, "type").equals("S")) {
			return fail("New account", "Only a salesman can create customer accounts.");
		}
		if (refUsed || data.first("priceList", "code", get(msg, "PRICE_LIST_CODE")) == null
				|| data.first("depot", "code", get(msg, "DEPOT_CODE")) == null || data.first("currency", "code", get(msg, "CURRENCY_CODE")) == null) {
			return fail("New account", refUsed ? "The account " + ref + " exists already." : "Please choose a price list, a depot and a currency.");
		}
		Map<String, String> account = new LinkedHashMap<String, String>();
		account.put("ref", ref.isEmpty() ? "NEW" + (data.all("customerAccount").size() + 1) : ref);
		account.put("salesman", get(salesman, "id"));
		account.put("name", get(msg, "CUSTOMER_NAME").trim());
		for (int line = 1; line <= 4; line++) {
			account.put("address" + line, get(msg, "ADDRESS_LINE_" + line).trim());
		}
		account.put("postcode", get(msg, "POSTCODE").trim());
		account.put("country", get(msg, "COUNTRY_CODE"));
		account.put("contact", get(msg, "CONTACT_NAME").trim());
		account.put("email", get(msg, "EMAIL").trim());
		account.put("phone", get(msg, "TELEPHONE").trim());
		account.put("priceList", get(msg, "PRICE_LIST_CODE"));
		account.put("depot", get(msg, "DEPOT_CODE"));
		account.put("currency", get(msg, "CURRENCY_CODE"));
		data.all("customerAccount").add(account);
		return new Reply("OK").add("ACTION", "AccountCreated").add("MESSAGE_TITLE", "New account")
				.add("MESSAGE", "The account " + get(account, "ref") + " for " + get(account, "name") + " has been created.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	private boolean administers(Map<String, String> user, String companyId) {
		Map<String, String> link = user == null ? null : link(get(user, "id"), companyId);
		return link != null && get(link, "role").equals("ADMIN") && get(link, "status").equals("A");
	}

	private Map<String, String> link(String userId, String companyId) {
		for (Map<String, String> link : data.where("userCompany", "user", userId)) {
			if (get(link, "company").equals(companyId)) {
				return link;
			}
		}
		return null;
	}

	private String statusName(String code) {
		return get(data.first("userStatus", "code", code), "name");
	}

	private Map<String, String> ownAddress(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> address = data.first("address", "id", get(msg, "DEL_ID"));
		return user == null || address == null || !get(address, "company").equals(get(user, "company")) ? null : address;
	}

	private static void fill(Map<String, String> address, Map<String, String> msg) {
		for (int line = 1; line <= 4; line++) {
			address.put("address" + line, get(msg, "ADDRESS_LINE_" + line).trim());
		}
		address.put("postcode", get(msg, "POST_CODE").trim());
	}

	/** The country (countryCode, countryName) of a postcode that the look-up knows, else the company's. */
	private Map<String, String> countryOf(String postcode, String companyId) {
		for (Map<String, String> known : data.all("postcodeAddress")) {
			if (get(known, "postcode").replace(" ", "").equalsIgnoreCase(postcode.replace(" ", ""))) {
				return known;
			}
		}
		List<Map<String, String>> own = data.where("address", "company", companyId);
		return own.isEmpty() ? null : own.get(0);
	}

	private static String fail(String title, String message) {
		return new Reply("Fail").add("ACTION", "Refused").add("MESSAGE_TITLE", title).add("MESSAGE", message).add("BUTTON_1_LABEL", "OK").text();
	}

	private static String decode(String base64) {
		String text = DbServicesStub.decodePassword(base64);
		return text == null ? "" : text;
	}

	private static int number(String digits) {
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
