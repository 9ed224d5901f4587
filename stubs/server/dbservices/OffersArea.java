package dbservices;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for special offers. A product is on offer when its record says offer Y
 * and an offerPrice (keyed by sku) gives its offer category and offer price; a user sees the
 * offers of the suppliers that the user's company has an account with.
 */
final class OffersArea extends Area {
	OffersArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "DisplayOffersBySupplier":
			case "Summaryoffers":
				return offerSuppliers(user(usrId));
			case "OffersCategory":
				return offerCategories(user(usrId), msg);
			case "OffersProduct":
				return offerProducts(user(usrId), msg);
			case "DetailOffers":
				return offerDetails(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * DisplayOffersBySupplier (OffersHandler) and Summaryoffers (OfferListHandler): an Offers
	 * element for each supplier of the user's accounts that has products on offer.
	 */
	private String offerSuppliers(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> supplier : data.all("supplier")) {
			int offers = offers(get(supplier, "id"), null).size();
			if (account(user, get(supplier, "id")) != null && offers > 0) {
				reply.open("Offers")
						.add("SUPP_ID", get(supplier, "id"))
						.add("SUPPLIER_NAME", get(supplier, "name"))
						.add("ADDRESS_LINE_3", town(supplier))
						.add("POSTCODE", get(supplier, "postcode"))
						.add("SUPPLIER_LOGO", get(supplier, "logo"))
						.add("NO_OF_OFFERS", String.valueOf(offers))
						.close("Offers");
			}
		}
		return reply.text();
	}

	/**
	 * OffersCategory (CategoriesHandler): the offer categories of the supplier SUPP_ID that hold a
	 * product on offer; a supplier the user has no account with gets an error.
	 */
	private String offerCategories(Map<String, String> user, Map<String, String> msg) {
		String supplierId = get(msg, "SUPP_ID");
		if (account(user, supplierId) == null) {
			return noSupplier(supplierId);
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> category : data.where("offerCategory", "supplier", supplierId)) {
			if (!offers(supplierId, get(category, "code")).isEmpty()) {
				reply.open("Categories")
						.add("PCT_CODE", get(category, "code"))
						.add("DESCRIPTION", get(category, "name"))
						.add("SUPP_ID", supplierId)
						.close("Categories");
			}
		}
		return reply.text();
	}

	/**
	 * OffersProduct (ProductListHandler): the products on offer in the offer category PCT_CODE of
	 * the supplier SUPP_ID, each at its offer price, with the account they are ordered on.
	 */
	private String offerProducts(Map<String, String> user, Map<String, String> msg) {
		String supplierId = get(msg, "SUPP_ID");
		Map<String, String> account = account(user, supplierId);
		if (account == null) {
			return noSupplier(supplierId);
		}
		Map<String, String> category = data.first("offerCategory", "code", get(msg, "PCT_CODE"));
		if (category == null || !get(category, "supplier").equals(supplierId)) {
			return new Reply("Error").add("MESSAGE", "No offer category " + get(msg, "PCT_CODE")).text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> product : offers(supplierId, get(category, "code"))) {
			Map<String, String> offer = data.first("offerPrice", "sku", get(product, "sku"));
			offer(reply.open("Products"), user, account, product)
					.add("PRODUCT_GROUP", get(category, "name"))
					.add("PROMO_TEXT", promoText(product, offer))
					.close("Products");
		}
		return reply.text();
	}

	/**
	 * DetailOffers (ProductOffersHandler): every product on offer of the supplier SUPP_ID, in a
	 * ProductOffersDetail element, with the offer's code and the percent it saves.
	 */
	private String offerDetails(Map<String, String> user, Map<String, String> msg) {
		String supplierId = get(msg, "SUPP_ID");
		Map<String, String> account = account(user, supplierId);
		if (account == null) {
			return noSupplier(supplierId);
		}
		Map<String, String> supplier = data.first("supplier", "id", supplierId);
		Reply reply = new Reply("OK").open("ProductOffersDetail");
		for (Map<String, String> product : offers(supplierId, null)) {
			Map<String, String> offer = data.first("offerPrice", "sku", get(product, "sku"));
			BigDecimal was = new BigDecimal(get(product, "price"));
			BigDecimal saved = was.subtract(new BigDecimal(get(offer, "price")));
			offer(reply.open("Offers"), user, account, product)
					.add("STOCK_UNIT_CODE", get(product, "unit"))
					.add("PRICE_LIST_CODE", get(offer, "category"))
					.add("SUPP_ADDRESS_LINE_3", town(supplier))
					.add("POSTCODE", get(supplier, "postcode"))
					.add("SUPPLIER_LOGO", get(supplier, "logo"))
					.add("DESCRIPTION", promoText(product, offer))
					.add("DISCOUNT_CODE", get(offer, "category"))
					.add("DISCOUNT_PERCENT", saved.multiply(BigDecimal.valueOf(100)).divide(was, 0, RoundingMode.HALF_UP).toString())
					.close("Offers");
		}
		return reply.close("ProductOffersDetail").text();
	}

	/**
	 * Adds the elements that both offer product lists give: the product at its offer price, its
	 * supplier, and the user's company and account that it is ordered for (Order's extras).
	 */
	private Reply offer(Reply reply, Map<String, String> user, Map<String, String> account, Map<String, String> product) {
		Map<String, String> company = data.first("company", "id", get(user, "company"));
		return reply.add("SUPP_ID", get(product, "supplier"))
				.add("SUPPLIER_NAME", get(data.first("supplier", "id", get(product, "supplier")), "name"))
				.add("CMP_ID", get(company, "id"))
				.add("COMPANY_NAME", get(company, "name"))
				.add("ACCOUNT_REF", get(account, "ref"))
				.add("SKU_CODE", get(product, "sku"))
				.add("PRODUCT_NAME", get(product, "name"))
				.add("FREE_STOCK", stock(product))
				.add("IMAGE_URL", get(product, "image"))
				.add("BASE_PRICE", get(data.first("offerPrice", "sku", get(product, "sku")), "price"))
				.add("BASE_UNIT", get(product, "unit"));
	}

	/** The supplier's products on offer that have an offer price, those of one category if given. */
	private List<Map<String, String>> offers(String supplierId, String categoryCode) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : data.where("product", "supplier", supplierId)) {
			Map<String, String> offer = data.first("offerPrice", "sku", get(product, "sku"));
			if (get(product, "offer").equals("Y") && offer != null
					&& (categoryCode == null || get(offer, "category").equals(categoryCode))) {
				found.add(product);
			}
		}
		return found;
	}

	/** The account of the user's company at the supplier, or null. */
	private Map<String, String> account(Map<String, String> user, String supplierId) {
		for (Map<String, String> account : data.where("account", "supplier", supplierId)) {
			if (user != null && get(account, "company").equals(get(user, "company"))) {
				return account;
			}
		}
		return null;
	}

	private static String noSupplier(String supplierId) {
		return new Reply("Error").add("MESSAGE", "You have no account with supplier " + supplierId + ".").text();
	}

	private String town(Map<String, String> supplier) {
		return get(data.first("offerSupplier", "supplier", get(supplier, "id")), "address3");
	}

	/** The free stock, or Not Available (which the offer rows refuse to order) when there is none. */
	private static String stock(Map<String, String> product) {
		return Integer.parseInt(get(product, "stock")) > 0 ? get(product, "stock") : "Not Available";
	}

	private static String promoText(Map<String, String> product, Map<String, String> offer) {
		return "Now " + get(offer, "price") + ", was " + get(product, "price") + ", until " + get(offer, "until");
	}
}
