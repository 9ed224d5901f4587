package dbservices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in's answers for the basket, checkout and payment. */
final class BasketArea extends Area {
	BasketArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		Map<String, String> user = user(usrId);
		if (user == null && module.matches("CloudFinalize|EditBasket|DeleteItemBasket|DisplayTemplateList|InsertIntoTemplate"
				+ "|SetCheckoutDefaultDelivery|CheckoutSummary|InsertIntoCloudOrder")) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Basket").add("MESSAGE", "No such user").add("BUTTON_1_LABEL", "OK").text();
		}
		switch (module) {
			case "CloudFinalize":
				return basket(user);
			case "EditBasket":
				return editBasket(user, msg);
			case "DeleteItemBasket":
				return deleteItem(user, msg);
			case "DisplayTemplateList":
				return templates(user);
			case "InsertIntoTemplate":
				return insertIntoTemplate(user, msg);
			default:
				return null;
		}
	}

	/** The basket line that an ID names: a line's ID is its sku. */
	private Map<String, String> line(Map<String, String> user, String id) {
		for (Map<String, String> line : basketLines(user)) {
			if (get(line, "sku").equals(id.trim())) {
				return line;
			}
		}
		return null;
	}

	private Map<String, String> account(Map<String, String> user, String supplier) {
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "supplier").equals(supplier)) {
				return account;
			}
		}
		return null;
	}

	private static double amount(String price, String qty) {
		try {
			return Double.parseDouble(price) * Double.parseDouble(qty);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.UK, "%.2f", value);
	}

	/** The elements of one basket line, as BasketHandler and ItemsResponseHandler read them. */
	private void addLine(Reply reply, Map<String, String> user, Map<String, String> line) {
		Map<String, String> product = data.first("product", "sku", get(line, "sku"));
		Map<String, String> supplier = data.first("supplier", "id", get(product, "supplier"));
		Map<String, String> account = account(user, get(supplier, "id"));
		Map<String, String> company = data.first("company", "id", get(user, "company"));
		String total = money(amount(get(product, "price"), get(line, "qty")));
		boolean exceeded = amount("1", get(line, "qty")) > amount("1", get(product, "stock"));
		reply.open("Items")
				.add("ID", get(line, "sku"))
				.add("USR_ID", get(user, "id"))
				.add("SUPP_ID", get(supplier, "id"))
				.add("SUPPLIER_NAME", get(supplier, "name"))
				.add("SUPP_ADDRESS_LINE_3", get(account, "display"))
				.add("COMPANY_NAME", get(company, "name"))
				.add("CMP_ID", get(company, "id"))
				.add("ACCOUNT_REF", get(account, "ref"))
				.add("SKU_CODE", get(line, "sku"))
				.add("PRODUCT_NAME", get(product, "name"))
				.add("QUANTITY", get(line, "qty"))
				.add("QUANTITY_UNITS", get(line, "qty"))
				.add("UNITS_DESCRIPTION", get(product, "unit"))
				.add("UNIT_PRICE", get(product, "price"))
				.add("NET_AMOUNT", total)
				.add("GROSS_AMOUNT", total)
				.add("TOTAL_VALUE", total)
				.add("DISPLAY_TOTAL_VALUE", "£" + total)
				.add("CURRENCY", "£")
				.add("FREE_STOCK", get(product, "stock") + " in stock")
				.add("STOCK_CHECK_FLAG", exceeded ? "Exceeded Fail" : "OK")
				.add("STOCK_CHECK_FLG", exceeded ? "Exceeded Fail" : "OK")
				.add("BASE_PRICE", get(product, "price"))
				.add("BASE_UNIT", get(product, "unit"))
				.add("FTV_1_DESCRIPTION", "")
				.close("Items");
	}

	/**
	 * CloudFinalize (BasketHandler): the user's basket lines with their suppliers and totals;
	 * BASKET_TOTAL comes before the lines, MESSAGE names a line over the free stock.
	 */
	private String basket(Map<String, String> user) {
		double total = 0;
		String exceeded = "";
		for (Map<String, String> line : basketLines(user)) {
			Map<String, String> product = data.first("product", "sku", get(line, "sku"));
			total += amount(get(product, "price"), get(line, "qty"));
			if (amount("1", get(line, "qty")) > amount("1", get(product, "stock"))) {
				exceeded = "Only " + get(product, "stock") + " of " + get(product, "name") + " are in stock. Please correct before you continue.";
			}
		}
		Reply reply = new Reply("OK").add("BASKET_TOTAL", money(total));
		if (!exceeded.isEmpty()) {
			reply.add("MESSAGE", exceeded);
		}
		reply.open("Basket");
		for (Map<String, String> line : basketLines(user)) {
			addLine(reply, user, line);
		}
		return reply.close("Basket").text();
	}

	/** EditBasket (ItemsResponseHandler): the basket line that ID names. */
	private String editBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> line = line(user, get(msg, "ID"));
		if (line == null) {
			return new Reply("Fail").add("MESSAGE", "This item is no longer in your basket.").text();
		}
		Reply reply = new Reply("OK");
		addLine(reply, user, line);
		return reply.text();
	}

	/** DeleteItemBasket (SessionResponseHandler): removes the line that ID names, or all on -1. */
	private String deleteItem(Map<String, String> user, Map<String, String> msg) {
		String id = get(msg, "ID").trim();
		if (id.equals("-1")) {
			data.all("basketLine").removeAll(basketLines(user));
		} else if (!data.all("basketLine").remove(line(user, id))) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Basket").add("MESSAGE", "This item is no longer in your basket.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Basket").add("MESSAGE", "Deleted")
				.add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	/** DisplayTemplateList (TemplateListHandler): the names of the user's templates. */
	private String templates(Map<String, String> user) {
		Reply reply = new Reply("OK");
		for (Map<String, String> template : data.where("template", "user", get(user, "id"))) {
			reply.open("Templates").add("TEMPLATE_NAME", get(template, "name")).close("Templates");
		}
		return reply.text();
	}

	/**
	 * InsertIntoTemplate (SessionResponseHandler): each Basket element's P_BASKET_ID line goes into
	 * the user's template named P_TEMPLATE_NAME, made when there is none of that name.
	 */
	private String insertIntoTemplate(Map<String, String> user, Map<String, String> msg) {
		String[] names = get(msg, "P_TEMPLATE_NAME[]").split("\n", -1);
		String[] ids = get(msg, "P_BASKET_ID[]").split("\n", -1);
		int saved = 0;
		for (int i = 0; i < ids.length && i < names.length; i++) {
			Map<String, String> line = line(user, ids[i]);
			if (line == null || names[i].trim().isEmpty()) {
				continue;
			}
			Map<String, String> template = null;
			for (Map<String, String> t : data.where("template", "user", get(user, "id"))) {
				template = get(t, "name").equalsIgnoreCase(names[i].trim()) ? t : template;
			}
			if (template == null) {
				template = new java.util.LinkedHashMap<String, String>();
				template.put("id", "T" + (data.all("template").size() + 1));
				template.put("user", get(user, "id"));
				template.put("company", get(user, "company"));
				template.put("account", get(user, "account"));
				template.put("name", names[i].trim());
				data.all("template").add(template);
			}
			Map<String, String> templateLine = null;
			for (Map<String, String> tl : data.where("templateLine", "template", get(template, "id"))) {
				templateLine = get(tl, "sku").equals(get(line, "sku")) ? tl : templateLine;
			}
			if (templateLine == null) {
				templateLine = new java.util.LinkedHashMap<String, String>();
				templateLine.put("template", get(template, "id"));
				templateLine.put("sku", get(line, "sku"));
				data.all("templateLine").add(templateLine);
			}
			templateLine.put("qty", get(line, "qty"));
			saved++;
		}
		if (saved == 0) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Add To List").add("MESSAGE", "No items were added to the list.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Add To List").add("MESSAGE", saved + " items added to the list.")
				.add("BUTTON_1_LABEL", "OK").text();
	}
}
