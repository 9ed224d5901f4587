package dbservices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for favourites and shopping lists (re-order templates). A shopping list's
 * line is named by its template's id and its sku ("T1:MLK-1L"); its qty is in base units, shown in
 * the unit the user last chose for it (a templateUnit record) when that unit divides it.
 */
final class FavouritesArea extends Area {
	FavouritesArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		Map<String, String> user = user(usrId);
		if (user == null && module.matches("FavouriteDetail|DisplayTemplateDetails|DeleteFromTemplate|TemplateBasketAdd|UpdateTemplateQty")) {
			return new Reply("Fail").add("MESSAGE_TITLE", "Shopping lists").add("MESSAGE", "No such user").add("BUTTON_1_LABEL", "OK").text();
		}
		switch (module) {
			case "FavouriteDetail":
				return favourites(user, msg);
			case "DisplayTemplateDetails":
				return templateDetails(user, msg);
			case "DeleteFromTemplate":
				return deleteFromTemplate(user, msg);
			case "TemplateBasketAdd":
				return templateBasketAdd(user, msg);
			case "UpdateTemplateQty":
				return updateTemplateQty(user, msg);
			default:
				return null;
		}
	}

	private static Reply fail(String message) {
		return new Reply("Fail").add("MESSAGE_TITLE", "Shopping lists").add("MESSAGE", message).add("BUTTON_1_LABEL", "OK").add("BUTTON_2_LABEL", "");
	}

	/** The user's company's account at the supplier: the default one when it is there, else the first. */
	private Map<String, String> account(Map<String, String> user, String supplier) {
		Map<String, String> found = null;
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "supplier").equals(supplier) && (found == null || get(account, "ref").equals(get(user, "account")))) {
				found = account;
			}
		}
		return found;
	}

	private boolean inBasket(Map<String, String> user, String sku) {
		for (Map<String, String> line : basketLines(user)) {
			if (get(line, "sku").equals(sku)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * FavouriteDetail (SupplierDetailsHandler): the user's favourite products, grouped by supplier
	 * (only those of SUPP_ID when it is given), each with the account it is ordered on.
	 */
	private String favourites(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		for (Map<String, String> favourite : data.where("favourite", "user", get(user, "id"))) {
			Map<String, String> product = data.first("product", "sku", get(favourite, "sku"));
			if (product != null && (get(msg, "SUPP_ID").isEmpty() || get(product, "supplier").equals(get(msg, "SUPP_ID")))) {
				products.add(product);
			}
		}
		products.sort(Comparator.comparing((Map<String, String> p) -> get(data.first("supplier", "id", get(p, "supplier")), "name"))
				.thenComparing(p -> get(p, "name")));
		Reply reply = new Reply("OK");
		for (Map<String, String> product : products) {
			Map<String, String> supplier = data.first("supplier", "id", get(product, "supplier"));
			Map<String, String> account = account(user, get(product, "supplier"));
			reply.open("Details").add("SUPP_ID", get(product, "supplier")).add("CMP_ID", get(user, "company"))
					.add("COMPANY_NAME", get(account, "customer")).add("ACCOUNT_REF", get(account, "ref"))
					.add("SKU_CODE", get(product, "sku")).add("PRODUCT_NAME", get(product, "name"))
					.add("SUPPLIER_NAME", get(supplier, "name")).add("FREE_STOCK", get(product, "stock"))
					.add("IMAGE_URL", "").add("BASE_PRICE", "\u00a3" + get(product, "price") + " " + get(product, "unit"))
					.add("BASE_UNIT", get(product, "unit")).add("POSTCODE", get(supplier, "postcode"))
					.add("BSK_COUNT", inBasket(user, get(product, "sku")) ? "1" : "0").close("Details");
		}
		return reply.text();
	}

	private Map<String, String> template(Map<String, String> user, String name) {
		for (Map<String, String> template : data.where("template", "user", get(user, "id"))) {
			if (get(template, "name").equalsIgnoreCase(name.trim())) {
				return template;
			}
		}
		return null;
	}

	/** The user's template line that a P_TEMPLATE_ID ("T1:MLK-1L") names, or null. */
	private Map<String, String> line(Map<String, String> user, String id) {
		for (Map<String, String> template : data.where("template", "user", get(user, "id"))) {
			for (Map<String, String> line : data.where("templateLine", "template", get(template, "id"))) {
				if ((get(template, "id") + ":" + get(line, "sku")).equals(id.trim())) {
					return line;
				}
			}
		}
		return null;
	}

	private Map<String, String> chosenUnit(Map<String, String> line) {
		for (Map<String, String> unit : data.where("templateUnit", "template", get(line, "template"))) {
			if (get(unit, "sku").equals(get(line, "sku"))) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * DisplayTemplateDetails (DetailsHandler): the lines of the user's template that
	 * P_TEMPLATE_NAME names, each with its quantity in the unit chosen for it.
	 */
	private String templateDetails(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> template = template(user, get(msg, "P_TEMPLATE_NAME"));
		if (template == null) {
			return fail("There is no shopping list called " + get(msg, "P_TEMPLATE_NAME") + ".").text();
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> line : data.where("templateLine", "template", get(template, "id"))) {
			Map<String, String> product = data.first("product", "sku", get(line, "sku"));
			Map<String, String> supplier = data.first("supplier", "id", get(product, "supplier"));
			BigDecimal qty = new BigDecimal(get(line, "qty"));
			Map<String, String> unit = shownUnit(get(line, "sku"), get(chosenUnit(line), "unit"), qty);
			String shown = unit == null ? qty.toPlainString() : qty.divide(new BigDecimal(get(unit, "factor"))).toPlainString();
			reply.open("Details").add("TEMPLATE_ID", get(template, "id") + ":" + get(line, "sku"))
					.add("SUPPLIER_NAME", get(supplier, "name")).add("SUPP_ID", get(product, "supplier"))
					.add("SKU_CODE", get(line, "sku")).add("PRODUCT_NAME", product == null ? get(line, "sku") : get(product, "name"))
					.add("QUANTITY", shown).add("QUANTITY_UNITS", get(unit, "code"))
					.add("UNITS_DESCRIPTION", unit == null ? get(product, "unit") : get(unit, "name"))
					.add("FREE_STOCK", get(product, "stock")).add("COMPANY_NAME", get(account(user, get(product, "supplier")), "customer"))
					.add("BSK_COUNT", inBasket(user, get(line, "sku")) ? "1" : "0").close("Details");
		}
		return reply.text();
	}

	/** DeleteFromTemplate (SessionResponseHandler): P_TEMPLATE_ID's line leaves its list; an emptied list goes too. */
	private String deleteFromTemplate(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> line = line(user, get(msg, "P_TEMPLATE_ID"));
		if (line == null) {
			return fail("Item " + get(msg, "P_TEMPLATE_ID") + " is not on your shopping lists.").text();
		}
		data.all("templateLine").remove(line);
		data.all("templateUnit").remove(chosenUnit(line));
		if (data.where("templateLine", "template", get(line, "template")).isEmpty()) {
			data.all("template").remove(data.first("template", "id", get(line, "template")));
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Shopping lists").add("MESSAGE", "The item was removed from the list.")
				.add("BUTTON_1_LABEL", "OK").text();
	}

	/** TemplateBasketAdd (SessionResponseHandler): each Template element's P_TEMPLATE_ID line goes into the basket. */
	private String templateBasketAdd(Map<String, String> user, Map<String, String> msg) {
		int added = 0;
		for (String id : get(msg, "P_TEMPLATE_ID[]").split("\n")) {
			Map<String, String> line = line(user, id);
			if (line == null) {
				continue;
			}
			addBasketQty(user, get(line, "sku"), get(line, "qty"));
			added++;
		}
		if (added == 0) {
			return fail("No items were added to the basket.").text();
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Basket").add("MESSAGE", added + " item(s) added to your basket.")
				.add("BUTTON_1_LABEL", "OK").add("BASKET_COUNT", String.valueOf(basketLines(user).size())).text();
	}

	/**
	 * UpdateTemplateQty (SessionResponseHandler): P_TEMPLATE_ID's line becomes QUANTITY of the
	 * selling unit QUANTITY_UNITS (none for a product sold in no units).
	 */
	private String updateTemplateQty(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> line = line(user, get(msg, "P_TEMPLATE_ID"));
		if (line == null) {
			return fail("Item " + get(msg, "P_TEMPLATE_ID") + " is not on your shopping lists.").text();
		}
		boolean sold = !data.where("sellingUnit", "sku", get(line, "sku")).isEmpty();
		Map<String, String> unit = sellingUnit(get(line, "sku"), get(msg, "QUANTITY_UNITS"));
		BigDecimal qty;
		try {
			qty = new BigDecimal(get(msg, "QUANTITY").trim());
		} catch (NumberFormatException e) {
			qty = BigDecimal.ZERO;
		}
		if ((sold && unit == null) || qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0) {
			return fail(sold && unit == null ? "Please choose a selling unit." : "Please enter a whole quantity above 0.").text();
		}
		line.put("qty", unit == null ? qty.toPlainString() : qty.multiply(new BigDecimal(get(unit, "factor"))).toPlainString());
		data.all("templateUnit").remove(chosenUnit(line));
		if (unit != null) {
			Map<String, String> chosen = new LinkedHashMap<String, String>();
			chosen.put("template", get(line, "template"));
			chosen.put("sku", get(line, "sku"));
			chosen.put("unit", get(unit, "code"));
			data.all("templateUnit").add(chosen);
		}
		return new Reply("OK").add("MESSAGE_TITLE", "Shopping lists").add("MESSAGE", "The quantity was updated.").add("BUTTON_1_LABEL", "OK").text();
	}
}
