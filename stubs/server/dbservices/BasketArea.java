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
				+ "|SetCheckoutDefaultDelivery|CheckoutSummary|DeliveryDates|ListDeliveryAddresses|UpdateSupplierBasket|PaymentAPI|InsertIntoCloudOrder|UpdateMBSelection")) {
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
			case "DisplayLockerList":
				return lockers(msg);
			case "ListCollectionDates":
				return collectionDates(msg);
			case "ListCollectionTimes":
				return collectionTimes(msg);
			case "ListMBCodes":
				return mbSkus(msg);
			case "UpdateMBSelection":
				return updateMbSelection(user, msg);
			case "PaymentAPI":
				return payment(user, msg);
			case "InsertIntoCloudOrder":
				return placeOrder(user, msg);
			default:
				return null;
		}
	}

	/** A basket line's ID: its id when it has one, else its sku (one line a sku). */
	private static String lineId(Map<String, String> line) {
		return get(line, "id").isEmpty() ? get(line, "sku") : get(line, "id");
	}

	/** The basket line that an ID names. */
	private Map<String, String> line(Map<String, String> user, String id) {
		for (Map<String, String> line : basketLines(user)) {
			if (lineId(line).equals(id.trim())) {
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

	/**
	 * The elements of one basket line, as BasketHandler and ItemsResponseHandler read them, and
	 * the elements named in blank left empty.
	 */
	private void addLine(Reply reply, Map<String, String> user, Map<String, String> line, String... blank) {
		Map<String, String> product = data.first("product", "sku", get(line, "sku"));
		Map<String, String> supplier = data.first("supplier", "id", get(product, "supplier"));
		Map<String, String> account = account(user, get(supplier, "id"));
		Map<String, String> company = data.first("company", "id", get(user, "company"));
		String total = money(amount(price(product), get(line, "qty")));
		java.math.BigDecimal qty = new java.math.BigDecimal(get(line, "qty"));
		Map<String, String> unit = shownUnit(get(line, "sku"), get(line, "unit"), qty);
		boolean exceeded = amount("1", get(line, "qty")) > amount("1", get(product, "stock"));
		reply.open("Items")
				.add("ID", lineId(line))
				.add("USR_ID", get(user, "id"))
				.add("SUPP_ID", get(supplier, "id"))
				.add("SUPPLIER_NAME", get(supplier, "name"))
				.add("SUPP_ADDRESS_LINE_3", get(account, "display"))
				.add("COMPANY_NAME", get(company, "name"))
				.add("CMP_ID", get(company, "id"))
				.add("ACCOUNT_REF", get(account, "ref"))
				.add("SKU_CODE", get(line, "sku"))
				.add("PRODUCT_NAME", get(product, "name"))
				.add("QUANTITY", unit == null ? qty.toPlainString() : qty.divide(new java.math.BigDecimal(get(unit, "factor"))).toPlainString())
				.add("QUANTITY_UNITS", get(unit, "code"))
				.add("UNITS_DESCRIPTION", unit == null ? get(product, "unit") : get(unit, "name"))
				.add("UNIT_PRICE", price(product))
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
				.add("MB_CODE", get(data.first("mbSku", "sku", get(line, "sku")), "code"));
		for (String tag : blank) {
			reply.add(tag, "");
		}
		reply.close("Items");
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
			total += amount(price(product), get(line, "qty"));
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

	/**
	 * EditBasket (ItemsResponseHandler): the basket line that ID names, with every element that
	 * the basket re-inserts it from (InsertIntoBasket with this ID replaces the line's quantity).
	 */
	private String editBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> line = line(user, get(msg, "ID"));
		if (line == null) {
			return new Reply("Fail").add("MESSAGE", "This item is no longer in your basket.").text();
		}
		Reply reply = new Reply("OK");
		addLine(reply, user, line, "PO_NUMBER", "DELIVERY_DATE", "DELIVERY_TIME", "DELIVERY_DATE_FLG", "ADDRESS_NAME", "ADDRESS_LINE_1",
				"ADDRESS_LINE_2", "ADDRESS_LINE_3", "ADDRESS_LINE_4", "POSTCODE", "COMMENTS", "CONTACT_NAME", "CONTACT_PHONE", "OPTD_ID",
				"PROMO_CODE_1", "PROMO_PERCENT_1", "FTT_CODE", "COUNT_EXTRAS", "COUNT_PREPLUS", "OVERRIDE_PRICE", "SUPP_ADDRESS_REF",
				"IMAGE_URL", "SUPPLIER_IMAGE", "STATUS", "CREATED", "DELIVERY_SUMMARY_TEXT");
		return reply.text();
	}

	/** ListMBCodes (SkuListParser): the products of the MB_CODE group that a line may be swapped for. */
	private String mbSkus(Map<String, String> msg) {
		List<Map<String, String>> skus = data.where("mbSku", "code", get(msg, "MB_CODE").trim());
		if (skus.isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "There are no choices for this item.").text();
		}
		Reply reply = new Reply("OK").open("MbSku");
		for (Map<String, String> sku : skus) {
			reply.open("MbSkuList").add("SKU_CODE", get(sku, "sku")).add("PRODUCT_NAME", get(data.first("product", "sku", get(sku, "sku")), "name"))
					.add("MB_ID", get(sku, "id")).close("MbSkuList");
		}
		return reply.close("MbSku").text();
	}

	/**
	 * UpdateMBSelection (SessionResponseHandler): the user's basket line of the MB_CODE group now
	 * holds the group's product MB_ID (SKU_CODE), at the same quantity.
	 */
	private String updateMbSelection(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> chosen = null;
		for (Map<String, String> sku : data.where("mbSku", "code", get(msg, "MB_CODE").trim())) {
			chosen = get(sku, "id").equals(get(msg, "MB_ID").trim()) && get(sku, "sku").equals(get(msg, "SKU_CODE").trim()) ? sku : chosen;
		}
		for (Map<String, String> line : chosen == null ? new ArrayList<Map<String, String>>() : basketLines(user)) {
			if (get(data.first("mbSku", "sku", get(line, "sku")), "code").equals(get(chosen, "code"))) {
				line.put("sku", get(chosen, "sku"));
				return new Reply("OK").add("MESSAGE_TITLE", "Basket").add("MESSAGE", "Item changed").add("BUTTON_1_LABEL", "OK").text();
			}
		}
		return new Reply("Fail").add("MESSAGE_TITLE", "Basket").add("MESSAGE", "This choice is not in your basket.").add("BUTTON_1_LABEL", "OK").text();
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

	/**
	 * CheckoutSummary (CheckoutHandler): one Details a supplier of the basket, with its totals; a
	 * basket with no checkout choices yet (a checkout opened from click and collect) gets the defaults.
	 */
	private String checkoutSummary(Map<String, String> user) {
		if (basketLines(user).isEmpty()) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Checkout").add("MESSAGE", "Your basket is empty.")
					.add("BUTTON_1_LABEL", "OK").text();
		}
		setDefaultDelivery(user);
		Reply reply = new Reply("OK").open("Checkout");
		for (String supplierId : basketSuppliers(user)) {
			Map<String, String> supplier = data.first("supplier", "id", supplierId);
			Map<String, String> account = account(user, supplierId);
			Map<String, String> checkout = checkout(user, supplierId);
			double total = supplierTotal(user, supplierId);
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
					.add("OPTION_CODE", get(data.first("deliveryOption", "id", get(checkout, "option")), "description"))
					.add("LOCKER_CODE", get(checkout, "locker"))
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
					.add("DELIVERY_INSTRUCTIONS_TITLE", "Order reference and instructions")
					.add("CONTACT_DETAILS_TITLE", "Contact details")
					.add("NOTES_TITLE", "Instructions for the driver")
					.add("USER_ADDRESS_ENTRY", "Y")
					.add("ENABLE_INSTRUCTIONS", "Y")
					.add("CONSUMER", "N")
					.add("DELIVERY_DATE_FLG", "Y")
					.add("SHOW_ACCT_BTN", account == null ? "N" : "Y")
					.add("SHOW_PAY_BTN", data.all("gateway").isEmpty() ? "N" : "Y")
					.add("SUBMIT_BTN", "Place order on account " + get(account, "ref"))
					.add("NEXT_BTN", "Pay £" + money(total) + " by card")
					.close("Details");
		}
		return reply.close("Checkout").text();
	}

	/**
	 * DeliveryDates (ShippingOptionsHandler): the supplier's delivery options when it has any
	 * (LOCKER Y: to a parcel locker), else its delivery days, the next ten weekdays.
	 */
	private String deliveryDates(Map<String, String> user, Map<String, String> msg) {
		if (checkout(user, get(msg, "SUPP_ID")) == null) {
			return new Reply("Fail").add("MESSAGE_TYPE", "").text();
		}
		List<Map<String, String>> options = data.where("deliveryOption", "supplier", get(msg, "SUPP_ID"));
		if (!options.isEmpty()) {
			Reply reply = new Reply("OK").add("MESSAGE_TYPE", "Delivery Options").open("Options");
			for (Map<String, String> option : options) {
				reply.open("Option").add("DESCRIPTION", get(option, "description")).add("OPTD_ID", get(option, "id"))
						.add("DELIVERY_OPTION_CODE", get(option, "code")).add("LOCKER", get(option, "locker")).close("Option");
			}
			return reply.close("Options").text();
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
				{"contactPhone", "CONTACT_PHONE"}, {"email", "CONS_EMAIL"},
				{"option", "OPTD_ID"}, {"locker", "LOCKER_CODE"}};
		for (String[] field : fields) {
			checkout.put(field[0], get(msg, field[1]).trim());
		}
		if (!get(msg, "DELIVERY_DATE").trim().isEmpty()) {
			checkout.put("deliveryDate", get(msg, "DELIVERY_DATE").trim());
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Update delivery").add("MESSAGE", "Delivery updated")
				.add("DELIVERY_MESSAGE_TEXT", "Delivery on " + get(checkout, "deliveryDate")).text();
	}

	/** The total of the user's basket lines of one supplier. */
	private double supplierTotal(Map<String, String> user, String supplier) {
		double total = 0;
		for (Map<String, String> line : basketLines(user)) {
			Map<String, String> product = data.first("product", "sku", get(line, "sku"));
			total += get(product, "supplier").equals(supplier) ? amount(price(product), get(line, "qty")) : 0;
		}
		return total;
	}

	/**
	 * PaymentAPI (SagePayResponseParser): the card holder's name, address line 1 and postcode are
	 * needed; starts an unpaid payment of the basket of the supplier that G_SUPP_ID names (the
	 * first supplier's when the basket has none of its lines) and gives the stand-in payment page
	 * with the vendor, the key and the payment text that the app encrypts for it.
	 */
	private String payment(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> gateway = data.all("gateway").isEmpty() ? null : data.all("gateway").get(0);
		List<String> suppliers = basketSuppliers(user);
		if (gateway == null || suppliers.isEmpty() || get(msg, "FIRST_NAME").trim().isEmpty()
				|| get(msg, "ADDRESS_LINE_1").trim().isEmpty() || get(msg, "POSTCODE").trim().isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "Please enter the card holder's name, address and postcode.").text();
		}
		String supplier = suppliers.contains(get(msg, "G_SUPP_ID").trim()) ? get(msg, "G_SUPP_ID").trim() : suppliers.get(0);
		Map<String, String> payment = new java.util.LinkedHashMap<String, String>();
		payment.put("user", get(user, "id"));
		payment.put("supplier", supplier);
		payment.put("code", get(user, "id") + "-" + (data.all("payment").size() + 1));
		payment.put("amount", money(supplierTotal(user, supplier)));
		payment.put("status", "unpaid");
		data.all("payment").add(payment);
		return new Reply("OK").open("SagePay")
				.add("VENDOR_NAME", get(gateway, "vendor"))
				.add("ENC_KEY", get(gateway, "key"))
				.add("CRYPT", "VendorTxCode=" + get(payment, "code") + "&Amount=" + get(payment, "amount") + "&Currency=GBP"
						+ "&BillingFirstnames=" + get(msg, "FIRST_NAME").trim() + "&BillingPostCode=" + get(msg, "POSTCODE").trim())
				.add("API_URL", get(service(), "paymentUrl"))
				.close("SagePay").text();
	}

	/**
	 * The stand-in payment page's answer to the app's encrypted payment: the path the page returns
	 * to, /failure unless paid, then the encrypted result. A payment that the key doesn't open or
	 * that names no open payment fails.
	 */
	String paymentResult(String crypt, boolean paid) {
		Map<String, String> gateway = data.all("gateway").isEmpty() ? null : data.all("gateway").get(0);
		String code = "";
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] key = get(gateway, "key").getBytes(java.nio.charset.StandardCharsets.UTF_8);
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(key));
			String text = new String(cipher.doFinal(java.util.HexFormat.of().parseHex(crypt.replaceFirst("^@", ""))), java.nio.charset.StandardCharsets.UTF_8);
			code = text.replaceFirst("^VendorTxCode=([^&]*).*$", "$1");
			Map<String, String> payment = data.first("payment", "code", code);
			paid &= payment != null && get(payment, "status").equals("unpaid");
			if (paid) {
				payment.put("status", "paid");
			}
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(key));
			byte[] result = cipher.doFinal(("Status=" + (paid ? "OK" : "NOTAUTHED") + "&VendorTxCode=" + code)
					.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return (paid ? "/success@" : "/failure@") + java.util.HexFormat.of().withUpperCase().formatHex(result);
		} catch (Exception e) {
			return "/failure@";
		}
	}

	/**
	 * InsertIntoCloudOrder (SessionResponseHandler): places the order of the SUPP_ID basket on the
	 * ACCOUNT_REF account, with the delivery chosen at checkout, or for collection from the
	 * DEPOT_CODE depot: writes the order and its lines and empties those basket lines. A card
	 * payment of that basket must have been paid first.
	 */
	private String placeOrder(Map<String, String> user, Map<String, String> msg) {
		String supplier = get(msg, "SUPP_ID").trim();
		double total = supplierTotal(user, supplier);
		Map<String, String> account = account(user, supplier);
		Map<String, String> payment = null;
		for (Map<String, String> p : data.where("payment", "user", get(user, "id"))) {
			payment = get(p, "supplier").equals(supplier) && !get(p, "status").equals("used") ? p : payment;
		}
		String refused = total == 0 ? "There is nothing to order from this supplier."
				: account == null ? "You have no account with this supplier."
				: payment != null && !get(payment, "status").equals("paid") ? "The payment has not been taken, so the order was not placed." : "";
		if (!refused.isEmpty()) {
			return new Reply("Fail").add("ACTION", "OrderFailed").add("MESSAGE_TITLE", "Order not placed").add("MESSAGE", refused)
					.add("BUTTON_1_LABEL", "OK").add("BUTTON_1_ACTION", "OrderFailed").text();
		}
		if (payment != null) {
			payment.put("status", "used");
		}
		Map<String, String> checkout = checkout(user, supplier);
		int id = 5001;
		for (Map<String, String> order : data.all("order")) {
			id = Math.max(id, Integer.parseInt(get(order, "id")) + 1);
		}
		Map<String, String> order = new java.util.LinkedHashMap<String, String>();
		String[][] fields = {{"id", String.valueOf(id)}, {"user", get(user, "id")}, {"company", get(user, "company")},
				{"supplier", supplier}, {"account", get(account, "ref")}, {"date", java.time.LocalDate.now().toString()},
				{"deliveryDate", deliveryDate(get(checkout, "deliveryDate"))}, {"status", "Placed"},
				{"reference", get(checkout, "reference")}, {"address", get(msg, "DEPOT_CODE").trim().isEmpty() ? get(checkout, "address")
				: get(msg, "DEPOT_CODE").trim()}, {"total", money(total)}};
		for (String[] field : fields) {
			order.put(field[0], field[1]);
		}
		data.all("order").add(order);
		for (Map<String, String> line : basketLines(user)) {
			Map<String, String> product = data.first("product", "sku", get(line, "sku"));
			if (get(product, "supplier").equals(supplier)) {
				Map<String, String> orderLine = new java.util.LinkedHashMap<String, String>();
				orderLine.put("order", String.valueOf(id));
				orderLine.put("sku", get(line, "sku"));
				orderLine.put("qty", get(line, "qty"));
				orderLine.put("price", price(product));
				data.all("orderLine").add(orderLine);
				data.all("basketLine").remove(line);
			}
		}
		data.all("checkout").remove(checkout);
		return new Reply("OK").add("ACTION", "OrderSubmitted").add("MESSAGE_TITLE", "Order placed")
				.add("MESSAGE", "Thank you, your order " + id + " has been placed.").add("BUTTON_1_LABEL", "OK").add("BUTTON_1_ACTION", "OrderSubmitted")
				.add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	/** A checkout date (e.g. 01 March 2027) as the orders keep it (2027-03-01). */
	private static String deliveryDate(String day) {
		try {
			return java.time.LocalDate.parse(day, java.time.format.DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.UK)).toString();
		} catch (RuntimeException e) {
			return day;
		}
	}

	/** DisplayLockerList (LockerListParser): the parcel lockers in FROM_POST_CODE's postcode district. */
	private String lockers(Map<String, String> msg) {
		String district = get(msg, "FROM_POST_CODE").trim().toUpperCase(Locale.UK).split("\\s+")[0];
		Reply reply = new Reply("OK").open("LockerList");
		int found = 0;
		for (Map<String, String> locker : data.all("locker")) {
			if (!district.isEmpty() && get(locker, "postcode").split(" ")[0].equals(district)) {
				reply.open("Lockers").add("LOCKER_CODE", get(locker, "code")).add("ADDRESS", get(locker, "address") + ", " + get(locker, "postcode"))
						.add("DISTANCE", get(locker, "distance")).close("Lockers");
				found++;
			}
		}
		return found == 0 ? new Reply("Fail").add("MESSAGE", "No lockers near " + get(msg, "FROM_POST_CODE").trim()).text() : reply.close("LockerList").text();
	}

	/** ListCollectionDates (CollectionDatesHandler): the depot's next five weekdays. */
	private String collectionDates(Map<String, String> msg) {
		if (data.first("depot", "code", get(msg, "DEPOT_CODE").trim()) == null) {
			return new Reply("Fail").add("MESSAGE", "No such depot").text();
		}
		Reply reply = new Reply("OK").open("CollectionDates");
		java.time.LocalDate day = java.time.LocalDate.now();
		for (int count = 0; count < 5; ) {
			day = day.plusDays(1);
			if (day.getDayOfWeek().getValue() < 6) {
				reply.add("COLLECT_DATE", day.toString())
						.add("DISPLAY_DATE", day.format(java.time.format.DateTimeFormatter.ofPattern("EEE d MMMM", Locale.UK)));
				count++;
			}
		}
		return reply.close("CollectionDates").text();
	}

	/** ListCollectionTimes (CollectionTimesHandler): the hours of the depot's time slot on COLLECT_DATE. */
	private String collectionTimes(Map<String, String> msg) {
		Map<String, String> depot = data.first("depot", "code", get(msg, "DEPOT_CODE").trim());
		String[] slot = get(depot, "timeSlot").split("-");
		if (depot == null || slot.length != 2 || get(msg, "COLLECT_DATE").trim().isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "No collection times").text();
		}
		Reply reply = new Reply("OK").open("CollectionTimes");
		for (int hour = Integer.parseInt(slot[0].substring(0, 2)); hour < Integer.parseInt(slot[1].substring(0, 2)); hour++) {
			String from = String.format(Locale.UK, "%02d:00", hour);
			String to = String.format(Locale.UK, "%02d:00", hour + 1);
			reply.add("COLLECT_DATE_TIME", get(msg, "COLLECT_DATE").trim() + " " + from).add("DISPLAY_TIME", from + " - " + to);
		}
		return reply.close("CollectionTimes").text();
	}
}
