package dbservices;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's answers for the product screens: ordering a product, its details, options, images, stock and prices. */
final class ProductArea extends Area {
	ProductArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "ListSellingUnits":
				return sellingUnits(msg);
			case "GetDefaultDelivery":
				return defaultDelivery(user(usrId), msg);
			case "PrePlus1":
				return features(msg);
			case "CalculatePrice":
				return calculatePrice(user(usrId), msg);
			case "InsertIntoBasket":
				return insertIntoBasket(user(usrId), msg);
			case "MultiBasket":
				return multiBasket(user(usrId), msg);
			case "AddToFavourites":
				return addToFavourites(user(usrId), msg);
			case "DeleteFavourites":
				return deleteFavourites(user(usrId), msg);
			case "DisplayTechSheet":
				return techSheets(msg);
			case "EmailTechSheet":
				return emailTechSheet(user(usrId), msg);
			case "PriceMatrix":
				return priceMatrix(msg);
			case "DisplayProductDetails":
				return productDetails(msg);
			case "OverrideTypes":
				return overrideTypes(user(usrId));
			case "DisplayRelatedItems":
				return relatedItems(user(usrId), msg);
			case "setDeliveryDepotCC":
				return setDepot(user(usrId), msg);
			case "CountProductOptions1":
				return productOptions(msg);
			case "ListOptionValues":
				return optionValues(msg);
			case "FetchChildSKu":
				return childSku(msg);
			default:
				return null;
		}
	}

	/** The product that SKU_CODE (P_SKU_CODE in DisplayProductDetails) names. */
	private Map<String, String> product(Map<String, String> msg) {
		return data.first("product", "sku", sku(msg));
	}

	private static String sku(Map<String, String> msg) {
		return msg.containsKey("P_SKU_CODE") ? get(msg, "P_SKU_CODE") : get(msg, "SKU_CODE");
	}

	private static String noProduct(Map<String, String> msg) {
		return new Reply("Fail").add("MESSAGE_TITLE", "Product")
				.add("MESSAGE", "Product " + sku(msg) + " is not in the catalogue.")
				.add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "").text();
	}

	/** ListSellingUnits (UnitsHandler): the units the product is sold in. */
	private String sellingUnits(Map<String, String> msg) {
		if (product(msg) == null) {
			return noProduct(msg);
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> unit : data.where("sellingUnit", "sku", get(msg, "SKU_CODE"))) {
			reply.open("Units").add("SELLING_UNIT", get(unit, "code")).add("UNITS_DESCRIPTION", get(unit, "name")).close("Units");
		}
		return reply.text();
	}

	/** GetDefaultDelivery (DeliveryAddressParser): the first delivery address of the user's company. */
	private String defaultDelivery(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> address = user == null ? null : data.first("address", "company", get(user, "company"));
		if (address == null) {
			return new Reply("Fail").add("MESSAGE", "No delivery address").text();
		}
		return new Reply("OK").add("ADDRESS_NAME", get(address, "name"))
				.add("ADDRESS_LINE_1", get(address, "address1")).add("ADDRESS_LINE_2", get(address, "address2"))
				.add("ADDRESS_LINE_3", get(address, "address3")).add("ADDRESS_LINE_4", get(address, "address4"))
				.add("POSTCODE", get(address, "postcode")).add("CONTACT_NAME", fullName(user))
				.add("CONTACT_PHONE", get(user, "phone")).add("ACCOUNT_REF", get(msg, "ACCOUNT_REF")).text();
	}

	/** PrePlus1 (FeaturesValuesHandler): the products here have no features, so FIELD_TYPE is empty. */
	private String features(Map<String, String> msg) {
		if (product(msg) == null) {
			return noProduct(msg);
		}
		return new Reply("Ok").add("CASCADE_LIST", "N").add("FTT_CODE", "").add("FIELD_TYPE", "").text();
	}

	/** The unit's factor (base units in one), or null when the product isn't sold in that unit. */
	private BigDecimal factor(String sku, String unitCode) {
		for (Map<String, String> unit : data.where("sellingUnit", "sku", sku)) {
			if (get(unit, "code").equals(unitCode)) {
				return new BigDecimal(get(unit, "factor"));
			}
		}
		return null;
	}

	/** The unit price of the product at a quantity of base units: its offer price while on offer, else the highest price break reached. */
	private BigDecimal unitPrice(Map<String, String> product, BigDecimal baseQty) {
		BigDecimal price = new BigDecimal(get(product, "price"));
		BigDecimal reached = BigDecimal.ZERO;
		for (Map<String, String> level : data.where("priceBreak", "sku", get(product, "sku"))) {
			BigDecimal from = new BigDecimal(get(level, "minQty"));
			if (baseQty.compareTo(from) >= 0 && from.compareTo(reached) >= 0) {
				reached = from;
				price = new BigDecimal(get(level, "price"));
			}
		}
		return price(product).equals(get(product, "price")) ? price : new BigDecimal(price(product));
	}

	/**
	 * The unit price after a seller's override: OVERRIDE_PRICE as the price (SLCODE PRICE) or as a
	 * percentage off it (SLCODE DISC); the price as it is without a valid override.
	 */
	private static BigDecimal overridden(Map<String, String> msg, BigDecimal price) {
		try {
			BigDecimal value = new BigDecimal(get(msg, "OVERRIDE_PRICE").trim());
			if (get(msg, "SLCODE").equals("PRICE")) {
				return value;
			}
			if (get(msg, "SLCODE").equals("DISC")) {
				return price.multiply(BigDecimal.valueOf(100).subtract(value)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
			}
		} catch (NumberFormatException e) {
			// no override typed
		}
		return price;
	}

	/** The quantity as a whole number above 0, or null. */
	private static BigDecimal quantity(String text) {
		try {
			BigDecimal qty = new BigDecimal(text.trim());
			return qty.signum() > 0 && qty.stripTrailingZeros().scale() <= 0 ? qty : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String money(BigDecimal value) {
		return "\u00a3" + value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * CalculatePrice (PriceXmlHandler): the unit price reached by QUANTITY of SELLING_UNIT, the
	 * line's total, the favourite flag and the count of tech sheets.
	 */
	private String calculatePrice(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> product = product(msg);
		if (product == null) {
			return noProduct(msg);
		}
		BigDecimal factor = factor(get(product, "sku"), get(msg, "SELLING_UNIT"));
		BigDecimal qty = quantity(get(msg, "QUANTITY"));
		if (factor == null || qty == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Price")
					.add("MESSAGE", factor == null ? "Please choose a selling unit." : "Please enter a whole quantity above 0.")
					.add("IS_FAVOURITE", "").add("COUNT_TECH_SHEETS", "0").add("SHOW_PRICE_MATRIX_BUTTON", "N")
					.add("STOCK_CHECK_FLAG", get(product, "stock")).add("U_ACTUAL_UNIT_PRICE", get(product, "category")).text();
		}
		BigDecimal base = qty.multiply(factor);
		BigDecimal each = overridden(msg, unitPrice(product, base));
		BigDecimal total = each.multiply(base);
		boolean favourite = user != null && favourite(user, get(product, "sku")) != null;
		return new Reply("Ok").add("BASE_PRICE", money(new BigDecimal(get(product, "price"))) + " " + get(product, "unit"))
				.add("BASE_UNIT", get(product, "unit")).add("ACTUAL_UNIT_PRICE", money(each))
				.add("TOTAL_VALUE", total.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.add("IS_FAVOURITE", favourite ? "Y" : "N").add("PROMO_PERCENT_1", "")
				.add("STOCK_CHECK_FLAG", get(product, "stock")).add("U_ACTUAL_UNIT_PRICE", get(product, "category"))
				.add("COUNT_TECH_SHEETS", String.valueOf(data.where("techSheet", "sku", get(product, "sku")).size()))
				.add("TOTAL_LABEL_1", "Unit price").add("TOTAL_VALUE_1", money(each))
				.add("TOTAL_LABEL_2", "Quantity").add("TOTAL_VALUE_2", base.toPlainString() + " x " + get(product, "unit"))
				.add("TOTAL_LABEL_3", "Total").add("TOTAL_VALUE_3", money(total))
				.add("SHOW_PRICE_MATRIX_BUTTON", data.where("priceBreak", "sku", get(product, "sku")).size() > 1 ? "Y" : "N")
				.text();
	}

	/** OverrideTypes (OverrideTypesHandler2): the ways a user who may override prices can set one. */
	private String overrideTypes(Map<String, String> user) {
		if (user == null || !get(user, "priceOverride").equals("Y")) {
			return new Reply("Fail").add("MESSAGE", "You may not override prices.").text();
		}
		Reply reply = new Reply("Ok").open("OverrideTypes");
		for (Map<String, String> type : data.all("overrideType")) {
			reply.open("Types").add("SLCODE", get(type, "code")).add("SLDESCRIPTION", get(type, "description")).close("Types");
		}
		return reply.close("OverrideTypes").text();
	}

	/** Adds the base quantity to the user's basket line of the sku, or a new line; null when it is fine, else the failure reply. */
	private String addToBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> product = product(msg);
		if (user == null || product == null) {
			return noProduct(msg);
		}
		BigDecimal factor = factor(get(product, "sku"), get(msg, "QUANTITY_UNITS"));
		BigDecimal qty = quantity(get(msg, "QUANTITY"));
		if (factor == null || qty == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Basket")
					.add("MESSAGE", factor == null ? "Please choose a selling unit." : "Please enter a whole quantity above 0.")
					.add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "").text();
		}
		if (!get(msg, "ID").trim().isEmpty()) {
			// The basket's own re-insert names the line by its ID: the quantity and unit replace the line's.
			for (Map<String, String> line : basketLines(user)) {
				if (get(line, "sku").equals(get(product, "sku"))) {
					line.put("qty", "0");
					line.put("unit", get(msg, "QUANTITY_UNITS"));
				}
			}
		}
		addBasketQty(user, get(product, "sku"), qty.multiply(factor).toPlainString());
		return null;
	}

	/**
	 * InsertIntoBasket (SessionResponseHandler): QUANTITY of QUANTITY_UNITS of SKU_CODE go into the
	 * user's basket, as base units on the basketLine of that sku.
	 */
	private String insertIntoBasket(Map<String, String> user, Map<String, String> msg) {
		String failed = addToBasket(user, msg);
		return failed != null ? failed : new Reply("OK").add("MESSAGE_TITLE", "Basket")
				.add("MESSAGE", get(product(msg), "name") + " added to your basket.").add("BUTTON_1_LABEL", "OK").text();
	}

	/**
	 * MultiBasket (SessionResponseHandler): as InsertIntoBasket, into the basket of the account that
	 * ACCOUNT_REF names, which must be one of the user's company's accounts at the product's supplier.
	 */
	private String multiBasket(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> product = product(msg);
		boolean known = false;
		if (user != null && product != null) {
			for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
				known |= get(account, "ref").equals(get(msg, "ACCOUNT_REF")) && get(account, "supplier").equals(get(product, "supplier"));
			}
		}
		if (product != null && !known) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Basket")
					.add("MESSAGE", "Account " + get(msg, "ACCOUNT_REF") + " can't order " + get(product, "name") + ".")
					.add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "").text();
		}
		String failed = addToBasket(user, msg);
		return failed != null ? failed : new Reply("OK").add("MESSAGE_TITLE", "Basket")
				.add("MESSAGE", get(product, "name") + " added to the basket of account " + get(msg, "ACCOUNT_REF") + ".")
				.add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "").add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	private Map<String, String> favourite(Map<String, String> user, String sku) {
		for (Map<String, String> favourite : data.where("favourite", "user", get(user, "id"))) {
			if (get(favourite, "sku").equals(sku)) {
				return favourite;
			}
		}
		return null;
	}

	/** AddToFavourites (SessionResponseHandler): SKU_CODE becomes one of the user's favourites. */
	private String addToFavourites(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> product = product(msg);
		if (user == null || product == null) {
			return noProduct(msg);
		}
		if (favourite(user, get(product, "sku")) == null) {
			Map<String, String> favourite = new LinkedHashMap<String, String>();
			favourite.put("user", get(user, "id"));
			favourite.put("sku", get(product, "sku"));
			data.all("favourite").add(favourite);
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Favourites")
				.add("MESSAGE", get(product, "name") + " is in your favourites.").add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "").text();
	}

	/** DeleteFavourites (SessionResponseHandler): SKU_CODE is no longer one of the user's favourites. */
	private String deleteFavourites(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> favourite = user == null ? null : favourite(user, get(msg, "SKU_CODE"));
		if (favourite == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Favourites")
					.add("MESSAGE", "Product " + get(msg, "SKU_CODE") + " is not one of your favourites.").add("BUTTON_1_LABEL", "OK").text();
		}
		data.all("favourite").remove(favourite);
		return new Reply("OK").add("MESSAGE_TITLE", "Favourites")
				.add("MESSAGE", "Removed from your favourites.").add("BUTTON_1_LABEL", "OK").text();
	}

	/** DisplayTechSheet (TechSheetParser): the product's documents under PRE_IMAGE_URL. */
	private String techSheets(Map<String, String> msg) {
		List<Map<String, String>> sheets = data.where("techSheet", "sku", get(msg, "SKU_CODE"));
		if (sheets.isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "There is no tech sheet for " + get(msg, "SKU_CODE") + ".").text();
		}
		Reply reply = new Reply("Ok").add("PRE_IMAGE_URL", get(sheets.get(0), "baseUrl")).open("TechSheet");
		for (Map<String, String> sheet : sheets) {
			reply.open("Detail").add("DESCRIPTION", get(sheet, "description")).add("FILE_NAME", get(sheet, "file"))
					.add("DISPLAY_FILE_NAME", get(sheet, "name")).close("Detail");
		}
		return reply.close("TechSheet").text();
	}

	/** EmailTechSheet (SessionResponseHandler): the document FILENAME goes to EMAIL. */
	private String emailTechSheet(Map<String, String> user, Map<String, String> msg) {
		String email = get(msg, "EMAIL");
		Map<String, String> sheet = data.first("techSheet", "file", get(msg, "FILENAME"));
		if (user == null || sheet == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Tech sheet")
					.add("MESSAGE", sheet == null ? "No such tech sheet." : "Please enter a valid email address.").add("BUTTON_1_LABEL", "OK").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Tech sheet")
				.add("MESSAGE", get(sheet, "name") + " has been sent to " + email + ".").add("BUTTON_1_LABEL", "OK").text();
	}

	/** PriceMatrix (MatrixProductParser): the product's price breaks, one Matrix row each. */
	private String priceMatrix(Map<String, String> msg) {
		Map<String, String> product = product(msg);
		if (product == null) {
			return noProduct(msg);
		}
		Reply reply = new Reply("Ok").add("HEADING_1", "From quantity").add("HEADING_2", "Unit").add("HEADING_3", "Unit price")
				.add("HEADING_4", "Case price").add("HEADING_5", "Sold by");
		for (Map<String, String> level : data.where("priceBreak", "sku", get(product, "sku"))) {
			BigDecimal price = new BigDecimal(get(level, "price"));
			BigDecimal caseFactor = BigDecimal.ONE;
			for (Map<String, String> unit : data.where("sellingUnit", "sku", get(product, "sku"))) {
				caseFactor = caseFactor.max(new BigDecimal(get(unit, "factor")));
			}
			reply.open("Matrix").add("SUPP_ID", get(product, "supplier")).add("ACCOUNT_REF", get(msg, "ACCOUNT_REF"))
					.add("SKU_CODE", get(product, "sku")).add("QUANTITY", get(level, "minQty"))
					.add("SELLING_UNIT", get(product, "unit")).add("PRICE", money(price))
					.add("PRICE2", money(price.multiply(caseFactor))).add("QTY_UNITS", get(product, "unit")).close("Matrix");
		}
		return reply.text();
	}

	/** DisplayProductDetails (RelatedItemsParser): the description, pictures, tech sheet count and related items. */
	private String productDetails(Map<String, String> msg) {
		Map<String, String> product = product(msg);
		if (product == null) {
			return noProduct(msg);
		}
		Map<String, String> detail = data.first("productDetail", "sku", get(product, "sku"));
		Reply reply = new Reply("Ok").add("SKU_CODE", get(product, "sku")).add("DESCRIPTION", get(detail, "description"));
		for (int i = 1; i <= 3; i++) {
			String image = get(detail, "image" + i);
			reply.add("IMAGE_URL_" + i, image.isEmpty() ? "" : get(detail, "imageBase") + image);
		}
		reply.add("TECH_SHEET", String.valueOf(data.where("techSheet", "sku", get(product, "sku")).size())).open("Related");
		List<String> types = new ArrayList<String>();
		for (Map<String, String> related : data.where("related", "sku", get(product, "sku"))) {
			if (!types.contains(get(related, "type"))) {
				types.add(get(related, "type"));
				reply.open("RelatedItems").add("REL_DESCRIPTION", get(related, "label")).add("REL_TYPE", get(related, "type")).close("RelatedItems");
			}
		}
		return reply.close("Related").text();
	}

	/** DisplayRelatedItems (ProductCatalogHandler): the products related to SKU_CODE as REL_TYPE, with their units. */
	private String relatedItems(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Map<String, String> related : data.where("related", "sku", get(msg, "SKU_CODE"))) {
			if (get(related, "type").equals(get(msg, "REL_TYPE"))) {
				items.add(data.first("product", "sku", get(related, "item")));
			}
		}
		if (items.isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "No related items.").text();
		}
		Reply reply = new Reply("Ok").add("PRE_IMAGE_URL", "").add("OPT_LABEL", "").add("OPT_DISPLAY_NO", "0").add("LAYOUT", "1").open("VariantsList");
		for (Map<String, String> item : items) {
			reply.open("Variants").add("SKU_CODE", get(item, "sku")).add("DISPLAY_SKU", get(item, "sku"))
					.add("PRODUCT_NAME", get(item, "name")).add("FREE_STOCK", get(item, "stock"))
					.add("PRICE", money(new BigDecimal(get(item, "price"))) + " " + get(item, "unit")).add("SUPP_ID", get(item, "supplier"))
					.add("IMAGE_URL", get(item, "image")).add("BSK_COUNT", basketQty(user, get(item, "sku")))
					.add("IS_FAVOURITE", user != null && favourite(user, get(item, "sku")) != null ? "Y" : "N")
					.add("IMAGE_OP", "C").add("ALT_DISP_SKU_CODE", get(item, "sku"))
					.add("ALLOW_PURCHASE", "Y").add("NO_OF_OPTIONS", "0").open("UnitsOfSale");
			for (Map<String, String> unit : data.where("sellingUnit", "sku", get(item, "sku"))) {
				reply.add("SELLING_UNIT", get(unit, "code"));
			}
			reply.close("UnitsOfSale").open("ProductOptions").close("ProductOptions").close("Variants");
		}
		return reply.close("VariantsList").text();
	}

	/** setDeliveryDepotCC (SessionResponseHandler): DEPOT_CODE becomes the user's collection depot. */
	private String setDepot(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> depot = data.first("depot", "code", get(msg, "DEPOT_CODE"));
		if (user == null || depot == null) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Depot").add("MESSAGE", "No such depot: " + get(msg, "DEPOT_CODE"))
					.add("BUTTON_1_LABEL", "OK").text();
		}
		user.put("depot", get(depot, "code"));
		return new Reply("OK").add("MESSAGE_TITLE", "Depot")
				.add("MESSAGE", get(depot, "name") + " is now your collection depot.").add("BUTTON_1_LABEL", "OK").text();
	}

	/** CountProductOptions1 (OptionsResponseHandler): the options SKU_CODE is chosen by, none for a product without. */
	private String productOptions(Map<String, String> msg) {
		if (product(msg) == null) {
			return noProduct(msg);
		}
		List<Map<String, String>> options = data.where("productOption", "sku", sku(msg));
		Reply reply = new Reply("Ok").add("NO_OF_OPTIONS", String.valueOf(options.size()));
		for (Map<String, String> option : options) {
			reply.open("OPTIONS").add("OPTION", get(option, "name")).add("VALUE", "").close("OPTIONS");
		}
		return reply.text();
	}

	/** The variants of SKU_CODE whose options OPTION_1.. (as far as the message gives them) match. */
	private List<Map<String, String>> variants(Map<String, String> msg, int count) {
		List<Map<String, String>> variants = new ArrayList<Map<String, String>>();
		for (Map<String, String> variant : data.where("productVariant", "sku", sku(msg))) {
			boolean matches = true;
			for (int i = 1; i <= count; i++) {
				matches &= get(variant, "option" + i).equals(get(msg, "OPTION_" + i));
			}
			if (matches) {
				variants.add(variant);
			}
		}
		return variants;
	}

	/** ListOptionValues (ValuesParser): the values of option OPTION_NO among the variants that match the options before it. */
	private String optionValues(Map<String, String> msg) {
		int number;
		try {
			number = Integer.parseInt(get(msg, "OPTION_NO").trim());
		} catch (NumberFormatException e) {
			number = 0;
		}
		List<String> values = new ArrayList<String>();
		for (Map<String, String> variant : variants(msg, number - 1)) {
			if (!get(variant, "option" + number).isEmpty() && !values.contains(get(variant, "option" + number))) {
				values.add(get(variant, "option" + number));
			}
		}
		if (values.isEmpty()) {
			return new Reply("Fail").add("MESSAGE", "No values for option " + number + " of " + sku(msg) + ".").text();
		}
		Reply reply = new Reply("Ok").open("Values");
		for (String value : values) {
			reply.add("OPTION_VALUE", value);
		}
		return reply.close("Values").text();
	}

	/** FetchChildSKu (ProductHandler): the product that the chosen options of SKU_CODE make. */
	private String childSku(Map<String, String> msg) {
		int count = data.where("productOption", "sku", sku(msg)).size();
		List<Map<String, String>> variants = variants(msg, count);
		Map<String, String> child = count == 0 || variants.isEmpty() ? null : data.first("product", "sku", get(variants.get(0), "child"));
		if (child == null) {
			return new Reply("Fail").add("MESSAGE", "No product of " + sku(msg) + " has these options.").text();
		}
		return new Reply("Ok").add("SKU_CODE", get(child, "sku")).add("PRODUCT_NAME", get(child, "name"))
				.add("BASE_PRICE", money(new BigDecimal(get(child, "price")))).add("BASE_UNIT", get(child, "unit"))
				.add("FREE_STOCK", get(child, "stock")).text();
	}
}
