package dbservices;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for one area of the app's screens, over the data that all areas share,
 * with the lookups that the areas have in common.
 */
abstract class Area {
	final StubData data;

	Area(StubData data) {
		this.data = data;
	}

	/** The reply to the module, or null when the module is not this area's. */
	abstract String answer(String module, String usrId, Map<String, String> msg);

	Map<String, String> user(String id) {
		return id == null || id.isEmpty() ? null : data.first("user", "id", id);
	}

	Map<String, String> userByEmail(String email) {
		for (Map<String, String> user : data.all("user")) {
			if (!email.trim().isEmpty() && get(user, "email").equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		return null;
	}

	Map<String, String> defaultAccount(Map<String, String> user) {
		if (user == null) {
			return null;
		}
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "ref").equals(get(user, "account"))) {
				return account;
			}
		}
		return null;
	}

	List<Map<String, String>> basketLines(Map<String, String> user) {
		return data.where("basketLine", "user", get(user, "id"));
	}

	/** The quantity of the sku on the user's basket line, "0" when there is none. */
	String basketQty(Map<String, String> user, String sku) {
		for (Map<String, String> line : basketLines(user)) {
			if (get(line, "sku").equals(sku)) {
				return get(line, "qty");
			}
		}
		return "0";
	}

	/** Adds qty base units of the sku to the user's basket line of it, made when there is none. */
	void addBasketQty(Map<String, String> user, String sku, String qty) {
		Map<String, String> basketLine = null;
		for (Map<String, String> existing : basketLines(user)) {
			basketLine = get(existing, "sku").equals(sku) ? existing : basketLine;
		}
		if (basketLine == null) {
			basketLine = new java.util.LinkedHashMap<String, String>();
			basketLine.put("user", get(user, "id"));
			basketLine.put("sku", sku);
			basketLine.put("qty", "0");
			data.all("basketLine").add(basketLine);
		}
		basketLine.put("qty", new java.math.BigDecimal("0" + get(basketLine, "qty")).add(new java.math.BigDecimal(qty)).toPlainString());
	}

	/** The selling unit of the sku with that code, or with factor 1 when the code is null. */
	Map<String, String> sellingUnit(String sku, String code) {
		for (Map<String, String> unit : data.where("sellingUnit", "sku", sku)) {
			if (code == null ? new BigDecimal(get(unit, "factor")).compareTo(BigDecimal.ONE) == 0 : get(unit, "code").equals(code)) {
				return unit;
			}
		}
		return null;
	}

	/** The unit that qty base units of the sku are shown in: the one with that code when it divides them, else the base unit. */
	Map<String, String> shownUnit(String sku, String code, BigDecimal qty) {
		Map<String, String> unit = sellingUnit(sku, code);
		return unit == null || qty.remainder(new BigDecimal(get(unit, "factor"))).signum() != 0 ? sellingUnit(sku, null) : unit;
	}

	/** The product's unit price: its offer price until the offer's last day, else its list price. */
	String price(Map<String, String> product) {
		Map<String, String> offer = data.first("offerPrice", "sku", get(product, "sku"));
		return get(product, "offer").equals("Y") && offer != null && !java.time.LocalDate.now().isAfter(
				java.time.LocalDate.parse(get(offer, "until"), java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))) ? get(offer, "price") : get(product, "price");
	}

	Map<String, String> service() {
		return data.all("service").isEmpty() ? null : data.all("service").get(0);
	}

	static String fullName(Map<String, String> user) {
		return (get(user, "firstName") + " " + get(user, "lastName")).trim();
	}

	static String get(Map<String, String> record, String field) {
		return StubData.get(record, field);
	}
}
