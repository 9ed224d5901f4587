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
				+ "|SetCheckoutDefaultDelivery|CheckoutSummary|DeliveryDates|ListDeliveryAddresses|UpdateSupplierBasket|InsertIntoCloudOrder")) {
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
			case "SetCheckoutDefaultDelivery":
				return setDefaultDelivery(user);
			case "CheckoutSummary":
				return checkoutSummary(user);
			case "DeliveryDates":
				return deliveryDates(user, msg);
			case "ListDeliveryAddresses":
				return deliveryAddresses(user);
			case "UpdateSupplierBasket":
				return updateSupplierBasket(user, msg);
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

	/** The suppliers of the user's basket lines, in line order. */
	private List<String> basketSuppliers(Map<String, String> user) {
		List<String> suppliers = new ArrayList<String>();
		for (Map<String, String> line : basketLines(user)) {
			String supplier = get(data.first("product", "sku", get(line, "sku")), "supplier");
			if (!suppliers.contains(supplier)) {
				suppliers.add(supplier);
			}
		}
		return suppliers;
	}

	/** The user's checkout choices for one supplier's basket (a record of this area's own kind). */
	private Map<String, String> checkout(Map<String, String> user, String supplier) {
		for (Map<String, String> checkout : data.where("checkout", "user", get(user, "id"))) {
			if (get(checkout, "supplier").equals(supplier)) {
				return checkout;
			}
		}
		return null;
	}

	/** The next weekdays from tomorrow on, as the checkout's date picker shows them. */
	private static List<String> deliveryDays(int count) {
		List<String> days = new ArrayList<String>();
		java.time.LocalDate day = java.time.LocalDate.now();
		while (days.size() < count) {
			day = day.plusDays(1);
			if (day.getDayOfWeek().getValue() < 6) {
				days.add(day.format(java.time.format.DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.UK)));
			}
		}
		return days;
	}

	/**
	 * SetCheckoutDefaultDelivery (SessionResponseHandler): each supplier of the basket gets the
	 * company's first address and the first delivery day, unless the user has chosen already.
	 */
	private String setDefaultDelivery(Map<String, String> user) {
		if (basketLines(user).isEmpty()) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Checkout").add("MESSAGE", "Your basket is empty.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		Map<String, String> address = data.first("address", "company", get(user, "company"));
		for (String supplier : basketSuppliers(user)) {
			if (checkout(user, supplier) == null) {
				Map<String, String> checkout = new java.util.LinkedHashMap<String, String>();
				checkout.put("user", get(user, "id"));
				checkout.put("supplier", supplier);
				checkout.put("address", get(address, "id"));
				for (String field : new String[] {"name", "address1", "address2", "address3", "address4", "postcode"}) {
					checkout.put(field, get(address, field));
				}
				checkout.put("deliveryDate", deliveryDays(1).get(0));
				checkout.put("contactName", fullName(user));
				checkout.put("contactPhone", get(user, "phone"));
				checkout.put("email", get(user, "email"));
				data.all("checkout").add(checkout);
			}
		}
		return new Reply("OK").text();
	}

	/** CheckoutSummary (CheckoutHandler): one Details a supplier of the basket, with its totals. */
	private String checkoutSummary(Map<String, String> user) {
		if (basketLines(user).isEmpty()) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Checkout").add("MESSAGE", "Your basket is empty.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		Reply reply = new Reply("OK").open("Checkout");
		for (String supplierId : basketSuppliers(user)) {
			Map<String, String> supplier = data.first("supplier", "id", supplierId);
			Map<String, String> account = account(user, supplierId);
			Map<String, String> checkout = checkout(user, supplierId);
			double total = 0;
			for (Map<String, String> line : basketLines(user)) {
				Map<String, String> product = data.first("product", "sku", get(line, "sku"));
				total += get(product, "supplier").equals(supplierId) ? amount(get(product, "price"), get(line, "qty")) : 0;
			}
			reply.open("Details")
					.add("SUPP_ID", supplierId)
					.add("SUPPLIER_NAME", get(supplier, "name"))
					.add("USR_ID", get(user, "id"))
					.add("ACCOUNT_REF", get(account, "ref"))
					.add("SUPP_ADDRESS_LINE_3", get(account, "display"))
					.add("CONTACT_NAME", get(checkout, "contactName"))
					.add("CONTACT_PHONE", get(checkout, "contactPhone"))
					.add("CONS_EMAIL", get(checkout, "email"))
					.add("CONS_EMAIL_1", get(user, "email"))
					.add("DELIVERY_DATE", get(checkout, "deliveryDate"))
					.add("CUSTOMER_ADDRESS", String.join(",", get(checkout, "address1"), get(checkout, "address2"), get(checkout, "postcode")))
					.add("ADDRESS_LINE_1", get(checkout, "address1"))
					.add("ADDRESS_LINE_2", get(checkout, "address2"))
					.add("ADDRESS_LINE_3", get(checkout, "address3"))
					.add("ADDRESS_LINE_4", get(checkout, "address4"))
					.add("POSTCODE", get(checkout, "postcode"))
					.add("PO_NUMBER", get(checkout, "reference"))
					.add("INSTRUCTIONS", get(checkout, "instructions"))
					.add("ITEM_TOTAL", money(total))
					.add("DELIVERY_TOTAL", "0.00")
					.add("SUPP_TOTAL", money(total))
					.add("ORDER_SUMMARY_TITLE", "Order summary")
					.add("DELIVERY_ADDRESS_TITLE", "Delivery address")
					.add("DELIVERY_INSTRUCTIONS_TITLE", "Delivery date and instructions")
					.add("CONTACT_DETAILS_TITLE", "Contact details")
					.add("NOTES_TITLE", "Instructions for the driver")
					.add("USER_ADDRESS_ENTRY", "Y")
					.add("ENABLE_INSTRUCTIONS", "Y")
					.add("CONSUMER", "N")
					.add("DELIVERY_DATE_FLG", "Y")
					.add("SHOW_ACCT_BTN", "Y")
					.add("SHOW_PAY_BTN", "Y")
					.close("Details");
		}
		return reply.close("Checkout").text();
	}

	/** DeliveryDates (ShippingOptionsHandler): the supplier's delivery days, the next ten weekdays. */
	private String deliveryDates(Map<String, String> user, Map<String, String> msg) {
		if (checkout(user, get(msg, "SUPP_ID")) == null) {
			return new Reply("Fail").add("MESSAGE_TYPE", "").text();
		}
		Reply reply = new Reply("OK").add("MESSAGE_TYPE", "Delivery Dates").add("TIMED_DELIVERY", "N").add("CUT_OFF", "12:00")
				.open("AvailableDatesList");
		for (String day : deliveryDays(10)) {
			reply.add("AVAILABLE_DATES", day);
		}
		return reply.close("AvailableDatesList").text();
	}

	/** ListDeliveryAddresses (AddressListParser): the delivery addresses of the user's company. */
	private String deliveryAddresses(Map<String, String> user) {
		Reply reply = new Reply("OK");
		for (Map<String, String> address : data.where("address", "company", get(user, "company"))) {
			reply.open("Address")
					.add("SUPP_ADDRESS_REF", get(address, "id"))
					.add("ADDRESS_NAME", get(address, "name"))
					.add("ADDRESS_LINE_1", get(address, "address1"))
					.add("ADDRESS_LINE_2", get(address, "address2"))
					.add("ADDRESS_LINE_3", get(address, "address3"))
					.add("ADDRESS_LINE_4", get(address, "address4"))
					.add("POSTCODE", get(address, "postcode"))
					.add("COUNTRY_CODE", get(address, "countryCode"))
					.add("COUNTRY_NAME", get(address, "countryName"))
					.add("DISPLAY_VALUE", get(address, "name") + ", " + get(address, "address1") + ", " + get(address, "postcode"))
					.close("Address");
		}
		return reply.text();
	}

	/**
	 * UpdateSupplierBasket (SupplierBasketHandler): the delivery address, date, reference and
	 * contact chosen for the SUPP_ID basket; address line 1 and the postcode are needed.
	 */
	private String updateSupplierBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> checkout = checkout(user, get(msg, "SUPP_ID"));
		if (checkout == null || get(msg, "ADDRESS_LINE_1").trim().isEmpty() || get(msg, "POSTCODE").trim().isEmpty()) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Update delivery")
					.add("MESSAGE", checkout == null ? "This basket is no longer open." : "Please enter the address line 1 and the postcode.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		String[][] fields = {{"address", "SUPP_ADDRESS_REF"}, {"name", "ADDRESS_NAME"}, {"address1", "ADDRESS_LINE_1"},
				{"address2", "ADDRESS_LINE_2"}, {"address3", "ADDRESS_LINE_3"}, {"address4", "ADDRESS_LINE_4"}, {"postcode", "POSTCODE"},
				{"instructions", "COMMENTS"}, {"reference", "PO_NUMBER"}, {"contactName", "CONTACT_NAME"},
				{"contactPhone", "CONTACT_PHONE"}, {"email", "CONS_EMAIL"}};
		for (String[] field : fields) {
			checkout.put(field[0], get(msg, field[1]).trim());
		}
		if (!get(msg, "DELIVERY_DATE").trim().isEmpty()) {
			checkout.put("deliveryDate", get(msg, "DELIVERY_DATE").trim());
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Update delivery").add("MESSAGE", "Delivery updated")
				.add("DELIVERY_MESSAGE_TEXT", "Delivery on " + get(checkout, "deliveryDate")).text();
	}
}
