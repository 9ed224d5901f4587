package dbservices;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in's answers for the main menu, its account drop-down, messages and scanning. */
final class MenuArea extends Area {
	MenuArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "PostLogin":
				return postLogin(user(usrId));
			case "NotifyUser":
				return notifyUser(user(usrId));
			case "AccountChangeMenu1":
				return userAccounts(user(usrId), msg);
			case "setDefaultAccount":
				return setDefaultAccount(user(usrId), msg);
			case "GetBasketCount":
				return basketCount(user(usrId));
			case "FetchMSURL":
				return machineScanUrl(user(usrId));
			case "ListLocationAddress":
				return locationAddresses(user(usrId));
			case "NotifyList":
				return notifyList(user(usrId));
			case "NotifyUpdate":
				return notifyUpdate(user(usrId), msg);
			case "NotifyUpdateAll":
				return notifyUpdateAll(user(usrId));
			case "NotifyResponse":
				return notifyResponse(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * PostLogin (HideMenuItemsParser): RUN_OFFERS_ANIMATION is Y when the default account's
	 * supplier has a product on offer; the user's hidden rows go as MAIN menu items.
	 */
	private String postLogin(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		String supplier = get(defaultAccount(user), "supplier");
		boolean offers = false;
		for (Map<String, String> product : data.where("product", "supplier", supplier)) {
			offers |= get(product, "offer").equals("Y");
		}
		Reply reply = new Reply("OK")
				.add("RUN_OFFERS_ANIMATION", offers ? "Y" : "N")
				.add("CHECKOUT_TIMEOUT", get(service(), "checkoutTimeout"))
				.add("USER_TYPE", get(user, "type"))
				.open("HideMenuItems");
		for (String position : get(user, "hideMenu").split("[ ,]+")) {
			if (!position.isEmpty()) {
				reply.open("MenuItem").add("MENU_PAGE_NAME", "MAIN").add("MENU_ITEM_POSITION", position).close("MenuItem");
			}
		}
		return reply.close("HideMenuItems").text();
	}

	/** NotifyUser (UnreadNotifyHandler): the count and list of the user's unread notifications. */
	private String notifyUser(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		List<Map<String, String>> unread = unread(user);
		Reply reply = new Reply("OK").add("UNREAD_MSG", String.valueOf(unread.size())).open("Notify");
		for (Map<String, String> notification : unread) {
			reply.open("Message")
					.add("ID", get(notification, "id"))
					.add("NOTIFY_TITLE", get(notification, "title"))
					.add("NOTIFY_TEXT", get(notification, "text"))
					.add("DT", get(notification, "date"))
					.close("Message");
		}
		return reply.close("Notify").text();
	}

	/**
	 * AccountChangeMenu1 (UserAccountsHandler): the accounts of the user's company, those whose
	 * reference or names hold P_SEARCH when it is given.
	 */
	private String userAccounts(Map<String, String> user, Map<String, String> msg) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		String search = get(msg, "P_SEARCH").trim().toLowerCase(Locale.ROOT);
		Reply reply = new Reply("OK")
				.add("EMAIL", get(user, "email"))
				.add("USER_NAME", fullName(user))
				.add("SHOW_LOV", "Y")
				.add("SHOW_TEXT_FIELD", "Y")
				.add("TEXT", "Please select an account")
				.open("UserAccounts");
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			String text = (get(account, "ref") + " " + get(account, "customer") + " " + get(account, "display")).toLowerCase(Locale.ROOT);
			if (text.contains(search)) {
				reply.open("Accounts")
						.add("CMP_ID", get(account, "company"))
						.add("ACCOUNT_REF", get(account, "ref"))
						.add("B_SUPP_ID", get(account, "supplier"))
						.add("CUSTOMER_NAME", get(account, "customer"))
						.add("DISPLAY_ACCOUNT_REF", get(account, "display"))
						.close("Accounts");
			}
		}
		return reply.close("UserAccounts").text();
	}

	/**
	 * setDefaultAccount (SessionResponseHandler): G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF name one of
	 * the user's accounts, which becomes the default that DisplayDefaultCompany shows.
	 */
	private String setDefaultAccount(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> chosen = null;
		if (user != null) {
			for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
				if (get(account, "company").equals(get(msg, "G_CMP_ID")) && get(account, "supplier").equals(get(msg, "G_SUPP_ID"))
						&& get(account, "ref").equals(get(msg, "G_ACCOUNT_REF"))) {
					chosen = account;
				}
			}
		}
		if (chosen == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Default account")
					.add("MESSAGE", "Account " + get(msg, "G_ACCOUNT_REF") + " is not one of yours.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		user.put("account", get(chosen, "ref"));
		return new Reply("OK").add("MESSAGE_TITLE", "Default account")
				.add("MESSAGE", "Your default account is now " + get(chosen, "display") + " (" + get(chosen, "customer") + ").")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** GetBasketCount (SessionResponseHandler): BASKET_COUNT is the number of basket lines. */
	private String basketCount(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		return new Reply("Ok").add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	/**
	 * FetchMSURL (SessionResponseHandler): MS_URL, the machine scan page for the default account,
	 * ending in the parameter that MainMenu appends the scanned code to.
	 */
	private String machineScanUrl(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Map<String, String> account = defaultAccount(user);
		return new Reply("OK").add("MS_URL", get(service(), "machineScanUrl") + "?cmp=" + get(account, "company")
				+ "&supp=" + get(account, "supplier") + "&acc=" + get(account, "ref") + "&code=").text();
	}

	/** ListLocationAddress (DeliveryAddressesHandler): the depots, the user's own one selected. */
	private String locationAddresses(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Reply reply = new Reply("OK").open("DeliveryAddresses");
		for (Map<String, String> depot : data.all("depot")) {
			reply.open("Address")
					.add("DEPOT_CODE", get(depot, "code"))
					.add("DEPOT_NAME", get(depot, "name"))
					.add("DISPLAY_LOC", get(depot, "name") + ", " + get(depot, "address2") + " " + get(depot, "postcode"))
					.add("ADDRESS_LINE_1", get(depot, "address1"))
					.add("ADDRESS_LINE_2", get(depot, "address2"))
					.add("ADDRESS_LINE_3", get(depot, "address3"))
					.add("ADDRESS_LINE_4", get(depot, "address4"))
					.add("POSTCODE", get(depot, "postcode"))
					.add("COUNTRY_CODE", get(depot, "countryCode"))
					.add("COUNTRY_NAME", get(depot, "countryName"))
					.add("TIME_SLOT", get(depot, "timeSlot"))
					.add("TM_SLOT", get(depot, "tmSlot"))
					.add("EMAIL", get(depot, "email"))
					.add("TELEPHONE", get(depot, "telephone"))
					.add("SELECTED_DEPOT", get(depot, "code").equals(get(user, "depot")) ? "Y" : "N")
					.close("Address");
		}
		return reply.close("DeliveryAddresses").text();
	}

	private List<Map<String, String>> unread(Map<String, String> user) {
		List<Map<String, String>> unread = new ArrayList<Map<String, String>>();
		for (Map<String, String> notification : data.where("notification", "user", get(user, "id"))) {
			if (!get(notification, "read").equals("Y")) {
				unread.add(notification);
			}
		}
		return unread;
	}

	/**
	 * NotifyList (NotifyHandler): the user's messages, newest first. RESPONSE_FLG is Y for the
	 * user's own answers (reply="Y"), N for the messages sent to them; STATUS U = unread, R = read.
	 */
	private String notifyList(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		List<Map<String, String>> messages = new ArrayList<Map<String, String>>(data.where("notification", "user", get(user, "id")));
		messages.sort(Comparator.comparing((Map<String, String> m) -> get(m, "date")).reversed());
		Reply reply = new Reply("OK").open("Notify");
		for (Map<String, String> message : messages) {
			LocalDateTime at = LocalDateTime.parse(get(message, "date"), STORED);
			reply.open("Message")
					.add("ID", get(message, "id"))
					.add("FROM_USER", get(message, "from"))
					.add("NOTIFY_TITLE", get(message, "title"))
					.add("NOTIFY_TEXT", get(message, "text"))
					.add("DT", at.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK)))
					.add("NOTIFY_TIME", at.format(DateTimeFormatter.ofPattern("HH:mm")))
					.add("NOTIFY_DATE", at.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
					.add("RESPONSE_FLG", get(message, "reply").equals("Y") ? "Y" : "N")
					.add("STATUS", get(message, "read").equals("Y") ? "R" : "U")
					.close("Message");
		}
		return reply.close("Notify").text();
	}

	/** NotifyUpdate (NotifyUpdateHandler): marks the user's message ID read; UNREAD_MSG, the count left. */
	private String notifyUpdate(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> message = null;
		if (user != null) {
			for (Map<String, String> notification : data.where("notification", "user", get(user, "id"))) {
				if (get(notification, "id").equals(get(msg, "ID"))) {
					message = notification;
				}
			}
		}
		if (message == null) {
			return new Reply("Error").add("MESSAGE", "Message " + get(msg, "ID") + " is not one of yours.").text();
		}
		message.put("read", "Y");
		return new Reply("OK").add("UNREAD_MSG", String.valueOf(unread(user).size())).text();
	}

	/** NotifyUpdateAll (SessionResponseHandler): marks all the user's messages read. */
	private String notifyUpdateAll(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		List<Map<String, String>> unread = unread(user);
		for (Map<String, String> notification : unread) {
			notification.put("read", "Y");
		}
		return new Reply("OK").add("MESSAGE", unread.size() + " message(s) marked as read.").text();
	}

	/** NotifyResponse (SessionResponseHandler): USER_MSG, the user's answer, joins their messages. */
	private String notifyResponse(Map<String, String> user, Map<String, String> msg) {
		if (user == null || get(msg, "USER_MSG").trim().isEmpty()) {
			return new Reply("Error").add("MESSAGE", user == null ? "No such user" : "The message is empty.").text();
		}
		int id = 0;
		for (Map<String, String> notification : data.all("notification")) {
			id = Math.max(id, Integer.parseInt(get(notification, "id")));
		}
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("id", String.valueOf(id + 1));
		answer.put("user", get(user, "id"));
		answer.put("from", fullName(user));
		answer.put("text", get(msg, "USER_MSG").trim());
		answer.put("date", LocalDateTime.now().format(STORED));
		answer.put("read", "Y");
		answer.put("reply", "Y");
		data.all("notification").add(answer);
		return new Reply("OK").add("MESSAGE", "Your message was sent.").text();
	}

	private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
}
