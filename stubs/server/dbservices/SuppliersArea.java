package dbservices;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for suppliers: lists by status, details, connecting and inviting. A
 * company's links to its suppliers are the shared supplierLink records (status A active, P
 * pending, R rejected, S suspended, O on stop); supplierDetail, supplierLinkDate, customerCode and
 * supplierInvite are this area's own (suppliers.xml).
 */
final class SuppliersArea extends Area {
	private static final String[] STATUSES = {"A", "P", "S", "R", "O"};
	private static final String[] COUNT_TAGS = {"ACTIVE_CNT", "PENDING_CNT", "SUSPENDED_CNT", "REJECTED_CNT", "ONSTOP_CNT"};

	SuppliersArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "SuppliersYouMayKnow":
				return get(msg, "P_COUNT").equals("Y") ? counts(user(usrId), msg) : youMayKnow(msg);
			case "ListSuppliersByStatus":
				return byStatus(msg);
			case "SearchSupplier":
				return search(msg);
			case "ConnectWithSupplier1":
				return connect(msg);
			case "RequestNewAccountLog":
				return requestNewAccount(user(usrId), msg);
			case "InviteKeySuppliers":
				return invite(user(usrId), msg);
			case "DeleteSupplierLink":
				return deleteLink(msg);
			case "SuspendSupplier":
				return suspend(msg);
			case "UnsuspendSupplier":
				return unsuspend(msg);
			case "Resend":
				return resend(msg);
			case "ListReason":
				return reason(msg);
			default:
				return null;
		}
	}

	/**
	 * SuppliersYouMayKnow with P_COUNT Y (StatusCountsHandler): the counts of CMP_ID's links by
	 * status (the user's own company when CMP_ID is empty), SYMK the suppliers it has no link with.
	 */
	private String counts(Map<String, String> user, Map<String, String> msg) {
		String id = get(msg, "CMP_ID").isEmpty() ? get(user, "company") : get(msg, "CMP_ID");
		if (data.first("company", "id", id) == null) {
			return new Reply("Error").add("MESSAGE", "No such company").text();
		}
		Reply reply = new Reply("OK").add("CMP_ID", id).add("SYMK", String.valueOf(unlinked(id).size()));
		for (int i = 0; i < STATUSES.length; i++) {
			int count = 0;
			for (Map<String, String> link : data.where("supplierLink", "company", id)) {
				count += get(link, "status").equals(STATUSES[i]) ? 1 : 0;
			}
			reply.add(COUNT_TAGS[i], String.valueOf(count));
		}
		return reply.text();
	}

	/** SuppliersYouMayKnow (SupplierSearchHandler): the suppliers CMP_ID has no link with. */
	private String youMayKnow(Map<String, String> msg) {
		if (data.first("company", "id", get(msg, "CMP_ID")) == null) {
			return new Reply("Error").add("MESSAGE", "No such company").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> supplier : unlinked(get(msg, "CMP_ID"))) {
			supplierElements(reply.open("SupplierSearch"), supplier, get(msg, "CMP_ID")).close("SupplierSearch");
		}
		return reply.text();
	}

	/**
	 * ListSuppliersByStatus (SuppliersHandler): CMP_ID's suppliers whose link has P_STATUS, with
	 * the link's dates and account ref.
	 */
	private String byStatus(Map<String, String> msg) {
		String id = get(msg, "CMP_ID");
		if (data.first("company", "id", id) == null) {
			return new Reply("Error").add("MESSAGE", "No such company").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> link : data.where("supplierLink", "company", id)) {
			Map<String, String> supplier = data.first("supplier", "id", get(link, "supplier"));
			if (supplier != null && get(link, "status").equals(get(msg, "P_STATUS"))) {
				Map<String, String> dates = dates(id, get(supplier, "id"));
				supplierElements(reply.open("Suppliers"), supplier, id)
						.add("REQUEST_DATE", get(dates, "requested"))
						.add("ACTIVE_SINCE", get(dates, "since"))
						.add("ACCOUNT_REF", accountRef(id, get(supplier, "id")))
						.close("Suppliers");
			}
		}
		return reply.text();
	}

	/**
	 * SearchSupplier (SupplierSearchHandler2): the suppliers whose name, registration number, VAT
	 * number and web site hold those given (case aside); all of them when none is given.
	 */
	private String search(Map<String, String> msg) {
		Reply reply = new Reply("OK");
		for (Map<String, String> supplier : data.all("supplier")) {
			if (holds(field(supplier, "name"), msg, "SUPPLIER_NAME") && holds(field(supplier, "regNo"), msg, "COMPANY_REG_NO")
					&& holds(field(supplier, "taxNo"), msg, "COMPANY_TAX_NO") && holds(field(supplier, "web"), msg, "WEB_URL")) {
				supplierElements(reply.open("SupplierSearch"), supplier, get(msg, "CMP_ID")).close("SupplierSearch");
			}
		}
		return reply.text();
	}

	/**
	 * ConnectWithSupplier1 (SessionResponseHandler): asks SUPP_ID to link CMP_ID, with ACCOUNT_REF,
	 * a customer code that the supplier gave out and nobody uses yet; the link is pending (P).
	 * ACTION Authenticate takes the screens back.
	 */
	private String connect(Map<String, String> msg) {
		String id = get(msg, "CMP_ID");
		Map<String, String> supplier = data.first("supplier", "id", get(msg, "SUPP_ID"));
		if (data.first("company", "id", id) == null || supplier == null) {
			return fail("Connect with supplier", "This supplier is not registered.");
		}
		Map<String, String> link = link(id, get(supplier, "id"));
		if (link != null) {
			return fail("Connect with supplier", "You are already linked to " + get(supplier, "name") + ".");
		}
		String ref = get(msg, "ACCOUNT_REF").trim();
		for (Map<String, String> account : data.where("account", "supplier", get(supplier, "id"))) {
			if (get(account, "ref").equalsIgnoreCase(ref)) {
				return fail("Connect with supplier", "This account code is already in use");
			}
		}
		for (Map<String, String> dates : data.where("supplierLinkDate", "supplier", get(supplier, "id"))) {
			if (get(dates, "account").equalsIgnoreCase(ref)) {
				return fail("Connect with supplier", "This account code is already in use");
			}
		}
		boolean known = false;
		for (Map<String, String> code : data.where("customerCode", "supplier", get(supplier, "id"))) {
			known |= get(code, "ref").equalsIgnoreCase(ref);
		}
		if (!known) {
			return fail("Connect with supplier", "Unknown customer account code");
		}
		link = new LinkedHashMap<String, String>();
		link.put("company", id);
		link.put("supplier", get(supplier, "id"));
		link.put("status", "P");
		link.put("reason", "");
		data.all("supplierLink").add(link);
		Map<String, String> dates = dates(id, get(supplier, "id"));
		dates.put("requested", LocalDate.now().toString());
		dates.put("account", ref);
		return done("Authenticate", "Connect with supplier", "Your request to connect with " + get(supplier, "name")
				+ " has been sent. It shows as pending until they accept it.");
	}

	/** RequestNewAccountLog (SessionResponseHandler): logs the user's request for a new account. */
	private String requestNewAccount(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> company = data.first("company", "id", get(msg, "CMP_ID"));
		if (user == null || company == null) {
			return fail("New account", "Please sign in first.");
		}
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("user", get(user, "id"));
		request.put("company", get(company, "id"));
		request.put("date", LocalDate.now().toString());
		data.all("accountRequest").add(request);
		return done("Authenticate", "New account", "Your request for a new account for " + get(company, "name")
				+ " has been logged. We will email " + get(user, "email") + " when it is open.");
	}

	/**
	 * InviteKeySuppliers (SessionResponseHandler): invites P_SUPPLIER_NAME's contact at P_EMAIL to
	 * the service for P_CMP_ID; a supplier already on it, or one invited already, is refused.
	 */
	private String invite(Map<String, String> user, Map<String, String> msg) {
		if (user == null || data.first("company", "id", get(msg, "P_CMP_ID")) == null) {
			return fail("Invite supplier", "Please sign in first.");
		}
		String name = get(msg, "P_SUPPLIER_NAME").trim();
		String email = get(msg, "P_EMAIL").trim();
		for (Map<String, String> supplier : data.all("supplier")) {
			if (get(supplier, "name").equalsIgnoreCase(name) || get(supplier, "email").equalsIgnoreCase(email)) {
				return fail("Invite supplier", get(supplier, "name") + " already uses the service: search for it to connect.");
			}
		}
		for (Map<String, String> invite : data.where("supplierInvite", "company", get(msg, "P_CMP_ID"))) {
			if (get(invite, "email").equalsIgnoreCase(email)) {
				return fail("Invite supplier", "You have invited " + email + " already.");
			}
		}
		Map<String, String> invite = new LinkedHashMap<String, String>();
		invite.put("company", get(msg, "P_CMP_ID"));
		invite.put("user", get(user, "id"));
		invite.put("supplierName", name);
		invite.put("firstName", get(msg, "P_FIRST_NAME").trim());
		invite.put("lastName", get(msg, "P_LAST_NAME").trim());
		invite.put("email", email);
		invite.put("promoCode", get(msg, "P_PROMO_CODE").trim());
		data.all("supplierInvite").add(invite);
		return done("InviteKeySuppliers", "Invite supplier", "Thank you. We have emailed " + invite.get("firstName") + " "
				+ invite.get("lastName") + " at " + email + " to invite " + name + ".");
	}

	/** DeleteSupplierLink (SessionResponseHandler): removes CMP_ID's link with SUPP_ID. */
	private String deleteLink(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		if (link == null) {
			return fail("Remove supplier", "There is no link with this supplier.");
		}
		data.all("supplierLink").remove(link);
		data.all("supplierLinkDate").remove(dates(get(msg, "CMP_ID"), get(msg, "SUPP_ID")));
		return done("DeleteSupplierLink", "Remove supplier", "You have deleted the link with your supplier");
	}

	/** SuspendSupplier (SessionResponseHandler): an active link (A) becomes suspended (S). */
	private String suspend(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		if (link == null || !get(link, "status").equals("A")) {
			return fail("Suspend supplier", "This supplier is not active.");
		}
		link.put("status", "S");
		return done("SuspendSupplier", "Suspend supplier", "You have suspended " + supplierName(link) + ".");
	}

	/**
	 * UnsuspendSupplier (SessionResponseHandler): a suspended link (S) is asked for again, pending
	 * (P) until the supplier accepts it; ACTION SetToPending.
	 */
	private String unsuspend(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		if (link == null || !get(link, "status").equals("S")) {
			return fail("Unsuspend supplier", "This supplier is not suspended.");
		}
		link.put("status", "P");
		dates(get(msg, "CMP_ID"), get(msg, "SUPP_ID")).put("requested", LocalDate.now().toString());
		return done("SetToPending", "Unsuspend supplier", "Request to link to your supplier has been sent");
	}

	/**
	 * Resend (SessionResponseHandler): for a link with status P_STATUS, sends its request again: a
	 * pending one stays pending, a rejected one becomes pending (ACTION SetToPending), an on-stop
	 * one asks to be taken off stop.
	 */
	private String resend(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		String status = get(msg, "P_STATUS");
		if (link == null || !get(link, "status").equals(status) || !"PRO".contains(status) || status.isEmpty()) {
			return fail("Resend request", "There is no such request to send again.");
		}
		Map<String, String> dates = dates(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		if (status.equals("O")) {
			dates.put("offStopAsked", LocalDate.now().toString());
			return done("Resend", "Take off stop", "Request to be taken off stop has been sent");
		}
		link.put("status", "P");
		link.put("reason", "");
		dates.put("requested", LocalDate.now().toString());
		return done(status.equals("R") ? "SetToPending" : "Resend", "Resend request", "Request to link to your supplier has been sent");
	}

	/**
	 * ListReason (StopReasonHandler): why CMP_ID's link with SUPP_ID has status P_STATUS (rejected
	 * or on stop), and since when.
	 */
	private String reason(Map<String, String> msg) {
		Map<String, String> link = link(get(msg, "CMP_ID"), get(msg, "SUPP_ID"));
		if (link == null || !get(link, "status").equals(get(msg, "P_STATUS"))) {
			return new Reply("Error").add("MESSAGE", "No such supplier link").text();
		}
		return new Reply("OK").open("OnStopReason").add("REASON_CODE", get(link, "status"))
				.add("DESCRIPTION", get(link, "reason"))
				.add("REASON_DATE_TIME", get(dates(get(msg, "CMP_ID"), get(msg, "SUPP_ID")), "reasonDate"))
				.close("OnStopReason").text();
	}

	/* Lookups */

	private List<Map<String, String>> unlinked(String company) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> supplier : data.all("supplier")) {
			if (link(company, get(supplier, "id")) == null) {
				found.add(supplier);
			}
		}
		return found;
	}

	private Map<String, String> link(String company, String supplier) {
		for (Map<String, String> link : data.where("supplierLink", "company", company)) {
			if (get(link, "supplier").equals(supplier)) {
				return link;
			}
		}
		return null;
	}

	/** The link's dates record, added when it has none. */
	private Map<String, String> dates(String company, String supplier) {
		for (Map<String, String> dates : data.where("supplierLinkDate", "company", company)) {
			if (get(dates, "supplier").equals(supplier)) {
				return dates;
			}
		}
		Map<String, String> dates = new LinkedHashMap<String, String>();
		dates.put("company", company);
		dates.put("supplier", supplier);
		data.all("supplierLinkDate").add(dates);
		return dates;
	}

	/** The company's account ref at the supplier, else the one its connect request gave. */
	private String accountRef(String company, String supplier) {
		for (Map<String, String> account : data.where("account", "company", company)) {
			if (get(account, "supplier").equals(supplier)) {
				return get(account, "ref");
			}
		}
		return get(dates(company, supplier), "account");
	}

	private String supplierName(Map<String, String> link) {
		return get(data.first("supplier", "id", get(link, "supplier")), "name");
	}

	/** A field of the supplier record, else of its supplierDetail. */
	private String field(Map<String, String> supplier, String name) {
		String value = get(supplier, name);
		return value.isEmpty() ? get(data.first("supplierDetail", "id", get(supplier, "id")), name) : value;
	}

	/** The elements that SuppliersHandler and the search handlers read of a supplier. */
	private Reply supplierElements(Reply reply, Map<String, String> supplier, String company) {
		return reply.add("SUPP_ID", get(supplier, "id"))
				.add("CMP_ID", company)
				.add("SUPPLIER_NAME", get(supplier, "name"))
				.add("ADDRESS_LINE_1", field(supplier, "address1"))
				.add("ADDRESS_LINE_2", field(supplier, "address2"))
				.add("ADDRESS_LINE_3", field(supplier, "address3"))
				.add("ADDRESS_LINE_4", field(supplier, "address4"))
				.add("POSTCODE", field(supplier, "postcode"))
				.add("IMAGE_URL", field(supplier, "logo"))
				.add("COMPANY_TAX_NO", field(supplier, "taxNo"))
				.add("COMPANY_REG_NO", field(supplier, "regNo"))
				.add("WEB_URL", field(supplier, "web"))
				.add("TELEPHONE_1", field(supplier, "phone"))
				.add("BUSINESS_TYPE", field(supplier, "businessType"));
	}

	private static boolean holds(String value, Map<String, String> msg, String tag) {
		return value.toLowerCase(Locale.ROOT).contains(get(msg, tag).trim().toLowerCase(Locale.ROOT));
	}

	private static String done(String action, String title, String message) {
		return new Reply("OK").add("ACTION", action).add("MESSAGE_TITLE", title).add("MESSAGE", message)
				.add("BUTTON_1_LABEL", "OK").text();
	}

	private static String fail(String title, String message) {
		return new Reply("Fail").add("ACTION", "Refused").add("MESSAGE_TITLE", title).add("MESSAGE", message)
				.add("BUTTON_1_LABEL", "OK").text();
	}
}
