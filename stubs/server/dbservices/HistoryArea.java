package dbservices;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for order, invoice and account history. Orders are the shared order and
 * orderLine records (checkout adds to them); an invoice (history.xml) bills one order; an
 * accountDetail gives an account's credit limit, terms and contact; reorderPrompt is the question
 * asked before an order is put in the basket again.
 */
final class HistoryArea extends Area {
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	HistoryArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "OrderAllMsg":
				return reorderPrompt(user(usrId));
			case "OrderHistorySummary":
				return orderSummary(user(usrId), msg);
			case "OrderHistoryDetails":
				return orderDetails(user(usrId), order(user(usrId), get(msg, "ORDER_NO")), get(msg, "ORDER_NO"));
			case "EmailOrderHistory":
				return emailOrder(user(usrId), msg);
			case "AddOrderHistoryToBasket":
				return addToBasket(user(usrId), msg);
			case "InvoiceHistorySummary":
				return invoiceSummary(user(usrId), msg);
			case "InvoiceHistoryDetails":
				return invoiceDetails(user(usrId), msg);
			case "DisplayCustAccountInfo":
				return accountInfo(user(usrId), msg);
			default:
				return null;
		}
	}

	/** OrderAllMsg (MessageResponseHandler): the title, question and buttons of the reorder prompt. */
	private String reorderPrompt(Map<String, String> user) {
		Map<String, String> prompt = data.all("reorderPrompt").isEmpty() ? null : data.all("reorderPrompt").get(0);
		if (user == null || prompt == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", get(prompt, "title")).add("MESSAGE", get(prompt, "message"))
				.add("BUTTON_1_LABEL", get(prompt, "yes")).add("BUTTON_2_LABEL", get(prompt, "no")).text();
	}

	/**
	 * OrderHistorySummary (OrderSummaryHandler): the chosen account's orders, newest first, those
	 * whose number, PO number or date (dd-MMM-yyyy) holds P_SEARCH.
	 */
	private String orderSummary(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(user, msg);
		if (account == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> order : orders(account)) {
			if (matches(msg, get(order, "id"), get(order, "reference"), shown(get(order, "date")))) {
				summary(reply, get(order, "id"), get(order, "date"), order, get(order, "status"));
			}
		}
		return reply.text();
	}

	/** InvoiceHistorySummary (OrderSummaryHandler): the chosen account's invoices, as the orders are. */
	private String invoiceSummary(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(user, msg);
		if (account == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> invoice : invoices(account)) {
			Map<String, String> order = data.first("order", "id", get(invoice, "order"));
			if (matches(msg, get(invoice, "id"), get(order, "reference"), shown(get(invoice, "date")))) {
				summary(reply, get(invoice, "id"), get(invoice, "date"), order, get(invoice, "status"));
			}
		}
		return reply.text();
	}

	private void summary(Reply reply, String number, String date, Map<String, String> order, String status) {
		reply.open("Summary")
				.add("ORDER_DATE", shown(date))
				.add("ORDER_NUMBER", number)
				.add("NUM_LINES", String.valueOf(data.where("orderLine", "order", get(order, "id")).size()))
				.add("AMOUNT", total(order).toPlainString())
				.add("DISPLAY_AMOUNT", money(total(order)))
				.add("PO_NUMBER", get(order, "reference"))
				.add("ORDER_STATUS", status)
				.close("Summary");
	}

	/** InvoiceHistoryDetails (OrderDetailsHandler): the lines of the order that invoice ORDER_NO bills. */
	private String invoiceDetails(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> invoice = data.first("invoice", "id", get(msg, "ORDER_NO"));
		return orderDetails(user, invoice == null ? null : order(user, get(invoice, "order")), get(msg, "ORDER_NO"));
	}

	/**
	 * OrderHistoryDetails (OrderDetailsHandler): one Details a line of the order, each with the
	 * order's purchaser, delivery address and supplier, under the number asked for.
	 */
	private String orderDetails(Map<String, String> user, Map<String, String> order, String number) {
		if (order == null) {
			return new Reply("Error").add("MESSAGE", "No order " + number + " in your history.").text();
		}
		Map<String, String> address = data.first("address", "id", get(order, "address"));
		address = address == null ? data.first("depot", "code", get(order, "address")) : address;
		Map<String, String> supplier = data.first("supplier", "id", get(order, "supplier"));
		Reply reply = new Reply("OK");
		for (Map<String, String> line : data.where("orderLine", "order", get(order, "id"))) {
			Map<String, String> product = data.first("product", "sku", get(line, "sku"));
			boolean inStock = product != null && new BigDecimal("0" + get(product, "stock")).signum() > 0;
			reply.open("Details")
					.add("ORDER_DATE", shown(get(order, "date")))
					.add("ORDER_NUMBER", number)
					.add("AMOUNT", total(order).toPlainString())
					.add("DISPLAY_AMOUNT_D", money(amount(line)))
					.add("CMP_ID", get(order, "company"))
					.add("PURCHASER", fullName(user(get(order, "user"))))
					.add("SKU_CODE", get(line, "sku"))
					.add("PRODUCT_NAME", product == null ? get(line, "sku") : get(product, "name"))
					.add("QUANTITY", get(line, "qty"))
					.add("QUANTITY_UNITS", get(product, "unit"))
					.add("UNITS_DESCRIPTION", get(product, "unit"))
					.add("DISPLAY_QTY", get(line, "qty"))
					.add("ADDRESS_LINE_1", get(address, "address1"))
					.add("ADDRESS_LINE_2", get(address, "address2"))
					.add("ADDRESS_LINE_3", get(address, "address3"))
					.add("ADDRESS_LINE_4", get(address, "address4"))
					.add("POSTCODE", get(address, "postcode"))
					.add("SUPPLIER_NAME", get(supplier, "name"))
					.add("SUPP_POSTCODE", get(supplier, "postcode"))
					.add("IMAGE_URL", "")
					.add("SUPPLIER_LOGO", "")
					.add("SUPP_ID", get(order, "supplier"))
					.add("ACCOUNT_REF", get(order, "account"))
					.add("FREE_STOCK", inStock ? get(product, "stock") : "Not Available")
					.add("PO_NUMBER", get(order, "reference"))
					.close("Details");
		}
		return reply.text();
	}

	/**
	 * EmailOrderHistory (SessionResponseHandler): a PDF of order or invoice ORDER_NUMBER goes to the
	 * user.
	 */
	private String emailOrder(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> invoice = data.first("invoice", "id", get(msg, "ORDER_NUMBER"));
		Map<String, String> order = billed(user, get(msg, "ORDER_NUMBER"));
		String what = (invoice == null ? "order " : "invoice ") + get(msg, "ORDER_NUMBER");
		if (order == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Email")
					.add("MESSAGE", "There is no " + what + " in your history.").add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Email")
				.add("MESSAGE", "A PDF copy of " + what + " has been emailed to " + get(user, "email") + ".")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * AddOrderHistoryToBasket (SessionResponseHandler): each line of order ORDER_NO (or of the order
	 * that invoice ORDER_NO bills) whose product is still sold goes into the user's basket, added to
	 * a basket line of the same product.
	 */
	private String addToBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> order = billed(user, get(msg, "ORDER_NO"));
		if (order == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Reorder")
					.add("MESSAGE", "Order " + get(msg, "ORDER_NO") + " is not in your history.").add("BUTTON_1_LABEL", "OK").text();
		}
		int added = 0;
		for (Map<String, String> line : data.where("orderLine", "order", get(order, "id"))) {
			if (data.first("product", "sku", get(line, "sku")) == null) {
				continue;
			}
			added++;
			addBasketQty(user, get(line, "sku"), get(line, "qty"));
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Reorder")
				.add("MESSAGE", added + " item(s) of order " + get(order, "id") + " added to your basket.")
				.add("BUTTON_1_LABEL", "OK").add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	/**
	 * DisplayCustAccountInfo (CustomerAccountHandler): the chosen account's details and balance (its
	 * invoices not paid) as HTML; the screen shows the HTML whatever the status.
	 */
	private String accountInfo(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(user, msg);
		if (account == null) {
			return new Reply("Error").open("CusomertAccount").open("Html")
					.add("DISPLAY_HTML", "<p>No account information for this account.</p>").close("Html").close("CusomertAccount").text();
		}
		Map<String, String> detail = null;
		for (Map<String, String> candidate : data.where("accountDetail", "ref", get(account, "ref"))) {
			detail = get(candidate, "company").equals(get(account, "company")) ? candidate : detail;
		}
		BigDecimal balance = BigDecimal.ZERO;
		StringBuilder open = new StringBuilder();
		for (Map<String, String> invoice : invoices(account)) {
			if (!get(invoice, "status").equals("Paid")) {
				BigDecimal amount = total(data.first("order", "id", get(invoice, "order")));
				balance = balance.add(amount);
				open.append("<tr><td>").append(html(get(invoice, "id"))).append("</td><td>").append(shown(get(invoice, "due")))
						.append("</td><td>").append(html(get(invoice, "status"))).append("</td><td align=\"right\">")
						.append(money(amount)).append("</td></tr>");
			}
		}
		BigDecimal limit = new BigDecimal("0" + get(detail, "creditLimit"));
		String page = "<h3>" + html(get(account, "customer")) + "</h3><table width=\"100%\">"
				+ row("Account", get(account, "display"))
				+ row("Supplier", get(data.first("supplier", "id", get(account, "supplier")), "name"))
				+ row("Balance", money(balance)) + row("Credit limit", money(limit))
				+ row("Available credit", money(limit.subtract(balance))) + row("Terms", get(detail, "terms"))
				+ row("Contact", get(detail, "contact")) + row("Telephone", get(detail, "phone"))
				+ "</table><h4>Open invoices</h4><table width=\"100%\">"
				+ (open.length() == 0 ? "<tr><td>None</td></tr>" : open) + "</table>";
		return new Reply("OK").open("CusomertAccount").open("Html").add("DISPLAY_HTML", page).close("Html").close("CusomertAccount").text();
	}

	/* Lookups */

	/** The account G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF name, if the user's company has it; else the default. */
	private Map<String, String> account(Map<String, String> user, Map<String, String> msg) {
		if (user == null) {
			return null;
		}
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "company").equals(get(msg, "G_CMP_ID")) && get(account, "supplier").equals(get(msg, "G_SUPP_ID"))
					&& get(account, "ref").equals(get(msg, "G_ACCOUNT_REF"))) {
				return account;
			}
		}
		return defaultAccount(user);
	}

	/** The account's orders, newest first. */
	private List<Map<String, String>> orders(Map<String, String> account) {
		List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : data.where("order", "company", get(account, "company"))) {
			if (get(order, "account").equals(get(account, "ref"))) {
				orders.add(order);
			}
		}
		orders.sort(Comparator.comparing((Map<String, String> order) -> get(order, "date") + get(order, "id")).reversed());
		return orders;
	}

	/** The invoices of the account's orders, newest first. */
	private List<Map<String, String>> invoices(Map<String, String> account) {
		List<Map<String, String>> invoices = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : orders(account)) {
			invoices.addAll(data.where("invoice", "order", get(order, "id")));
		}
		invoices.sort(Comparator.comparing((Map<String, String> invoice) -> get(invoice, "date") + get(invoice, "id")).reversed());
		return invoices;
	}

	/** The order of that number placed by the user's company, or null. */
	private Map<String, String> order(Map<String, String> user, String number) {
		Map<String, String> order = data.first("order", "id", number.trim());
		return user == null || order == null || !get(order, "company").equals(get(user, "company")) ? null : order;
	}

	/** The order of that number, or the one that the invoice of that number bills, as order() gives it. */
	private Map<String, String> billed(Map<String, String> user, String number) {
		Map<String, String> invoice = data.first("invoice", "id", number);
		return order(user, invoice == null ? number : get(invoice, "order"));
	}

	private static boolean matches(Map<String, String> msg, String... fields) {
		String search = get(msg, "P_SEARCH").trim().toLowerCase(Locale.ROOT);
		for (String field : fields) {
			if (field.toLowerCase(Locale.ROOT).contains(search)) {
				return true;
			}
		}
		return false;
	}

	/** The order's total, else the sum of its lines. */
	private BigDecimal total(Map<String, String> order) {
		if (!get(order, "total").isEmpty()) {
			return new BigDecimal(get(order, "total"));
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> line : data.where("orderLine", "order", get(order, "id"))) {
			total = total.add(amount(line));
		}
		return total;
	}

	private static BigDecimal amount(Map<String, String> line) {
		return new BigDecimal("0" + get(line, "qty")).multiply(new BigDecimal("0" + get(line, "price")));
	}

	private static String money(BigDecimal amount) {
		return (amount.signum() < 0 ? "-£" : "£") + amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** An ISO date (yyyy-MM-dd) as the screens show and search it, e.g. 28-Nov-2026; another as it is. */
	private static String shown(String date) {
		try {
			return LocalDate.parse(date).format(SHOWN);
		} catch (DateTimeParseException e) {
			return date;
		}
	}

	private static String row(String label, String value) {
		return "<tr><td><b>" + label + "</b></td><td>" + html(value) + "</td></tr>";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
