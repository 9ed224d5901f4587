package dbservices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in's answers for browsing the catalogue and searching products. */
final class CatalogueArea extends Area {
	/** The code of a list's leading entry, which narrows nothing. */
	private static final String ALL = "-1";

	CatalogueArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			case "ListCompanyAccountSearch":
				return companyAccounts(user(usrId));
			case "SupplierListBrowse":
				return suppliers(user(usrId), msg);
			case "ProductCategoryList":
			case "ProductCategoryList1":
				return categories(user(usrId), msg);
			case "SubProductCategoryList":
				return subCategories(msg, "");
			case "SubProductCategoryList2":
				return subCategories(msg, get(msg, "SUB_CATEGORY_CODE_1"));
			case "SubProductCategoryList3":
				return subCategories(msg, get(msg, "SUB_CATEGORY_CODE_2"));
			case "ListProductRange":
				return codes(user(usrId), msg, "range", "Range", "RANGE_CODE", "All ranges");
			case "ListProductBrand":
				return codes(user(usrId), msg, "brand", "Brands", "BRAND_CODE", "All brands");
			case "ProductSearch":
			case "ProductSearchFilter":
			case "ProductSearchNoLogin":
				return productSearch(user(usrId), msg);
			case "CountFilters":
				return filterCount(user(usrId), msg);
			case "DisplayFilters":
				return filters(found(user(usrId), msg));
			case "ListFilterVariants":
				return filters(variants(msg));
			case "showVariantSkus":
				return variantSkus(user(usrId), msg);
			case "showDepotFreeStock":
				return depotStock(user(usrId), msg);
			default:
				return null;
		}
	}

	/**
	 * ListCompanyAccountSearch (CompanyListParser): the accounts of the user's company, the default
	 * one first, each as a Company with its supplier.
	 */
	private String companyAccounts(Map<String, String> user) {
		if (user == null) {
			return new Reply("Error").add("MESSAGE", "No such user").text();
		}
		Map<String, String> company = data.first("company", "id", get(user, "company"));
		List<Map<String, String>> accounts = new ArrayList<Map<String, String>>(data.where("account", "company", get(user, "company")));
		Map<String, String> account = defaultAccount(user);
		if (accounts.remove(account)) {
			accounts.add(0, account);
		}
		Reply reply = new Reply("OK");
		for (Map<String, String> each : accounts) {
			reply.open("Company")
					.add("CMP_ID", get(company, "id"))
					.add("COMPANY_NAME", get(company, "name") + " - " + get(each, "display"))
					.add("DEFAULT_COMPANY", each == account ? "Y" : "N")
					.add("ROLE_ID", get(user, "type"))
					.add("ACCOUNT_REF", get(each, "ref"))
					.add("B_SUPP_ID", get(each, "supplier"))
					.add("BACKGROUND_COLOR", "#FFFFFF")
					.close("Company");
		}
		return reply.text();
	}

	/**
	 * SupplierListBrowse (SupplierXmlHandler): "All suppliers" first, then the suppliers of the
	 * company's accounts with that ref (the account the browse is for).
	 */
	private String suppliers(Map<String, String> user, Map<String, String> msg) {
		Map<String, String> account = account(user, msg);
		if (account == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Reply reply = new Reply("OK").open("Suppliers").add("SUPP_ID", ALL).add("SUPPLIER_NAME", "All suppliers").close("Suppliers");
		for (Map<String, String> each : data.where("account", "company", get(account, "company"))) {
			if (get(each, "ref").equals(get(account, "ref"))) {
				reply.open("Suppliers")
						.add("SUPP_ID", get(each, "supplier"))
						.add("SUPPLIER_NAME", get(data.first("supplier", "id", get(each, "supplier")), "name"))
						.close("Suppliers");
			}
		}
		return reply.text();
	}

	/**
	 * ProductCategoryList and ProductCategoryList1 (CategoryXmlHandler): "All categories" first,
	 * then the supplier's categories with the count of their sub-categories.
	 */
	private String categories(Map<String, String> user, Map<String, String> msg) {
		String supplier = supplier(user, msg);
		if (supplier == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Reply reply = new Reply("OK").open("Categories").add("CATEGORY_CODE", ALL).add("DESCRIPTION", "All categories")
				.add("NEXT_LEVEL_CNT", "0").close("Categories");
		for (Map<String, String> category : data.where("category", "supplier", supplier)) {
			reply.open("Categories")
					.add("CATEGORY_CODE", get(category, "id"))
					.add("DESCRIPTION", get(category, "name"))
					.add("NEXT_LEVEL_CNT", String.valueOf(children(get(category, "id"), "").size()))
					.close("Categories");
		}
		return reply.text();
	}

	/**
	 * SubProductCategoryList, 2 and 3 (SubCategoryXmlHandler): "All" first, then the
	 * sub-categories of the category under the parent (none for the first level).
	 */
	private String subCategories(Map<String, String> msg, String parent) {
		String category = get(msg, "CATEGORY_CODE");
		if (data.first("category", "id", category) == null) {
			return new Reply("Error").add("MESSAGE", "No such category").text();
		}
		Reply reply = new Reply("OK").open("SubCategories").add("SUB_CATEGORY_CODE", ALL).add("DESCRIPTION", "All").close("SubCategories");
		for (Map<String, String> sub : children(category, parent)) {
			reply.open("SubCategories")
					.add("SUB_CATEGORY_CODE", get(sub, "code"))
					.add("DESCRIPTION", get(sub, "name"))
					.close("SubCategories");
		}
		return reply.text();
	}

	/**
	 * ListProductRange (RangeXmlHandler) and ListProductBrand (BrandXmlHandler): the leading
	 * entry, then the supplier's ranges or brands.
	 */
	private String codes(Map<String, String> user, Map<String, String> msg, String kind, String element, String codeTag, String all) {
		String supplier = supplier(user, msg);
		if (supplier == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Reply reply = new Reply("OK").open(element).add(codeTag, ALL).add("DESCRIPTION", all).close(element);
		for (Map<String, String> each : data.where(kind, "supplier", supplier)) {
			reply.open(element).add(codeTag, get(each, "code")).add("DESCRIPTION", get(each, "name")).close(element);
		}
		return reply.text();
	}

	/**
	 * ProductSearch, ProductSearchFilter and ProductSearchNoLogin (ProductListParser,
	 * ProductListHandler2): one page of the products found, "No results found" past the last page.
	 */
	private String productSearch(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> found = found(user, msg);
		if (found == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		Map<String, String> account = account(user, msg);
		String supplier = supplier(user, msg);
		int rows = number(get(msg, "P_ROWS_PER_PAGE"), 15);
		int page = number(get(msg, "P_PAGE_NO"), 1);
		int from = (page - 1) * rows;
		if (from >= found.size()) {
			return new Reply("OK").add("MESSAGE", "No results found").add("MESSAGE_TITLE", "Search").text();
		}
		Reply reply = new Reply("OK")
				.add("MESSAGE", found.size() + " products found")
				.add("MESSAGE_TITLE", "Search")
				.add("V_PAGE_NO", String.valueOf(page))
				.add("V_ROWS_PER_PAGE", String.valueOf(rows))
				.add("P_APP_PAGE_NO", String.valueOf(page))
				.add("PRE_IMAGE_URL", "");
		Map<String, String> company = data.first("company", "id", get(account, "company"));
		Map<String, String> supplierRecord = data.first("supplier", "id", supplier);
		for (Map<String, String> product : found.subList(from, Math.min(found.size(), from + rows))) {
			String display = get(data.first("productPlace", "sku", get(product, "sku")), "display");
			int variants = display.isEmpty() ? 0 : data.where("productPlace", "display", display).size();
			reply.open("Product")
					.add("SUPP_ID", supplier)
					.add("CMP_ID", get(company, "id"))
					.add("COMPANY_NAME", get(company, "name"))
					.add("ACCOUNT_REF", get(account, "ref"))
					.add("SKU_CODE", get(product, "sku"))
					.add("PRODUCT_NAME", get(product, "name"))
					.add("SUPPLIER_NAME", get(supplierRecord, "name"))
					.add("FREE_STOCK", get(product, "stock"))
					.add("IMAGE_URL", get(product, "image"))
					.add("STOCK_UNIT_CODE", get(product, "unit"))
					.add("BASE_PRICE", get(product, "price"))
					.add("BASE_UNIT", get(product, "unit"))
					.add("PRICE_DISPLAY", "£" + get(product, "price") + " / " + get(product, "unit"))
					.add("PROMO_TEXT", get(product, "offer").equals("Y") ? "On offer" : "")
					.add("BSK_COUNT", basketQty(user, get(product, "sku")))
					.add("COUNT_EXTRAS", "0")
					.add("COUNT_PREPLUS", "0")
					.add("DISPLAY_SKU", variants > 1 ? display : get(product, "sku"))
					.add("DISPLAY_NAME", get(product, "name"))
					.add("DEPOT_STOCK", data.where("depotStock", "sku", get(product, "sku")).isEmpty() ? "N" : "Y")
					.add("SHOW_VARIANTS", variants > 1 ? "See all " + variants + " options" : "")
					.add("HIDE_PLUS", "N")
					.add("HIDE_PRD_DETS", "N")
					.add("VSID", variants > 1 ? "Y" : "N")
					.close("Product");
		}
		return reply.text();
	}

	/**
	 * The account's supplier's products that hold the search text in their name or code and lie
	 * in the chosen category, sub-categories, range, brand and filter; null without an account.
	 */
	private List<Map<String, String>> found(Map<String, String> user, Map<String, String> msg) {
		String supplier = supplier(user, msg);
		if (account(user, msg) == null || supplier == null) {
			return null;
		}
		String text = get(msg, "P_SEARCH").trim().toLowerCase(Locale.UK);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : data.where("product", "supplier", supplier)) {
			Map<String, String> place = data.first("productPlace", "sku", get(product, "sku"));
			if ((get(product, "name").toLowerCase(Locale.UK).contains(text) || get(product, "sku").toLowerCase(Locale.UK).contains(text))
					&& in(get(product, "category"), get(msg, "P_CATEGORY")) && in(get(place, "sub1"), get(msg, "P_SUB_CATEGORY"))
					&& in(get(place, "sub2"), get(msg, "P_SUB_CATEGORY_2")) && in(get(place, "sub3"), get(msg, "P_SUB_CATEGORY_3"))
					&& in(get(place, "range"), get(msg, "P_RANGE")) && in(get(place, "brand"), get(msg, "P_BRAND"))
					&& passes(get(product, "sku"), msg)) {
				found.add(product);
			}
		}
		return found;
	}

	/**
	 * Whether a product has a value in each of the request's filters: each FILTER_VALUE a list such
	 * as ('1 litre','2 litres') of one filter that a FILTER_NAME names; a name without values (Any)
	 * lets every product by.
	 */
	private boolean passes(String sku, Map<String, String> msg) {
		List<String> names = java.util.Arrays.asList(get(msg, "FILTER_NAME[]").split("\n"));
		for (String values : get(msg, "FILTER_VALUE[]").split("\n")) {
			boolean has = values.isEmpty();
			for (Map<String, String> value : data.where("productFilter", "sku", sku)) {
				has |= names.contains(get(value, "name")) && values.contains("'" + get(value, "value") + "'");
			}
			if (!has) {
				return false;
			}
		}
		return true;
	}

	/**
	 * CountFilters (FilterResponseHandler): how many filters the products found have values for;
	 * SHOW_FILTERS Y when there is one.
	 */
	private String filterCount(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> found = found(user, msg);
		if (found == null) {
			return new Reply("Error").add("MESSAGE", "No such account").text();
		}
		int count = filterValues(found).size();
		return new Reply("OK").add("TOTAL_FILTERS", String.valueOf(count)).add("SHOW_FILTERS", count > 0 ? "Y" : "N").text();
	}

	/**
	 * DisplayFilters and ListFilterVariants (FilterListHandler): each filter that the products
	 * have values for, as a FILTER_NAME element with its name and description as attributes and
	 * its values as Value elements.
	 */
	private String filters(List<Map<String, String>> products) {
		if (products == null) {
			return new Reply("Error").add("MESSAGE", "No such products").text();
		}
		Reply reply = new Reply("OK").open("Filters");
		for (Map.Entry<Map<String, String>, List<String>> filter : filterValues(products).entrySet()) {
			reply.open("FILTER_NAME FILTER_NAME=\"" + attribute(get(filter.getKey(), "name"))
					+ "\" FILTER_DESCRIPTION=\"" + attribute(get(filter.getKey(), "description")) + "\"");
			for (String value : filter.getValue()) {
				reply.add("Value", value);
			}
			reply.close("FILTER_NAME");
		}
		return reply.close("Filters").text();
	}

	/** The filters, in file order, with the values that the products have for each. */
	private Map<Map<String, String>, List<String>> filterValues(List<Map<String, String>> products) {
		Map<Map<String, String>, List<String>> found = new LinkedHashMap<Map<String, String>, List<String>>();
		for (Map<String, String> filter : data.all("filter")) {
			List<String> values = new ArrayList<String>();
			for (Map<String, String> product : products) {
				for (Map<String, String> value : data.where("productFilter", "sku", get(product, "sku"))) {
					if (get(value, "name").equals(get(filter, "name")) && !values.contains(get(value, "value"))) {
						values.add(get(value, "value"));
					}
				}
			}
			if (!values.isEmpty()) {
				found.put(filter, values);
			}
		}
		return found;
	}

	/** The products shown as one with the request's DISPLAY_SKU that have its filter value; null when none has it. */
	private List<Map<String, String>> variants(Map<String, String> msg) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> place : data.where("productPlace", "display", get(msg, "DISPLAY_SKU"))) {
			Map<String, String> product = data.first("product", "sku", get(place, "sku"));
			if (product != null && passes(get(product, "sku"), msg)) {
				found.add(product);
			}
		}
		return found.isEmpty() && data.where("productPlace", "display", get(msg, "DISPLAY_SKU")).isEmpty() ? null : found;
	}

	/**
	 * showVariantSkus (ProductCatalogHandler): the variants of a display SKU, each with its unit
	 * of sale and its filter values as options.
	 */
	private String variantSkus(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> variants = variants(msg);
		if (variants == null) {
			return new Reply("Error").add("MESSAGE", "No variants of " + get(msg, "DISPLAY_SKU")).text();
		}
		Reply reply = new Reply("OK").add("PRE_IMAGE_URL", "").add("OPT_LABEL", "More options").add("OPT_DISPLAY_NO", "2")
				.add("LAYOUT", "4").open("VariantsList");
		for (Map<String, String> product : variants) {
			List<Map<String, String>> options = data.where("productFilter", "sku", get(product, "sku"));
			reply.open("Variants")
					.add("SKU_CODE", get(product, "sku"))
					.add("DISPLAY_SKU", get(msg, "DISPLAY_SKU"))
					.add("PRODUCT_NAME", get(product, "name"))
					.add("FREE_STOCK", get(product, "stock"))
					.add("PRICE", "£" + get(product, "price"))
					.add("SUPP_ID", get(product, "supplier"))
					.add("IMAGE_URL", get(product, "image"))
					.add("BSK_COUNT", basketQty(user, get(product, "sku")))
					.add("IS_FAVOURITE", isFavourite(user, get(product, "sku")) ? "Y" : "N")
					.add("IMAGE_OP", "C")
					.add("ALT_DISP_SKU_CODE", get(product, "sku"))
					.add("PROMO_TEXT", get(product, "offer").equals("Y") ? "On offer" : "")
					.add("ALLOW_PURCHASE", "Y")
					.add("NO_OF_OPTIONS", String.valueOf(options.size()))
					.open("UnitsOfSale").add("SELLING_UNIT", get(product, "unit")).close("UnitsOfSale")
					.open("ProductOptions");
			for (Map<String, String> option : options) {
				reply.open("OPTIONS")
						.add("OPTION", get(data.first("filter", "name", get(option, "name")), "description"))
						.add("OPTION_VALUE", get(option, "value"))
						.close("OPTIONS");
			}
			reply.close("ProductOptions").close("Variants");
		}
		return reply.close("VariantsList").text();
	}

	/**
	 * showDepotFreeStock (DepotStockParser): the product's free stock at each depot that holds
	 * it, the user's collection depot marked.
	 */
	private String depotStock(Map<String, String> user, Map<String, String> msg) {
		List<Map<String, String>> stocks = data.where("depotStock", "sku", get(msg, "SKU_CODE"));
		if (stocks.isEmpty()) {
			return new Reply("Error").add("MSG", "No depot holds stock of " + get(msg, "SKU_CODE")).text();
		}
		Reply reply = new Reply("OK").add("MSG", "Free stock by depot").open("DepotFreeStock");
		for (Map<String, String> stock : stocks) {
			reply.open("FreeStock")
					.add("DEPOT_CODE", get(stock, "depot"))
					.add("DEPOT_NAME", get(data.first("depot", "code", get(stock, "depot")), "name"))
					.add("FREE_STOCK", get(stock, "stock"))
					.add("SELECTED_DEPOT", get(stock, "depot").equals(get(user, "depot")) ? "Y" : "N")
					.close("FreeStock");
		}
		return reply.close("DepotFreeStock").text();
	}

	private boolean isFavourite(Map<String, String> user, String sku) {
		for (Map<String, String> favourite : data.where("favourite", "user", get(user, "id"))) {
			if (get(favourite, "sku").equals(sku)) {
				return true;
			}
		}
		return false;
	}

	private static String attribute(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** The sub-categories of a category right under the parent ("" for the first level). */
	private List<Map<String, String>> children(String category, String parent) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> sub : data.where("subCategory", "category", category)) {
			if (get(sub, "parent").equals(parent)) {
				found.add(sub);
			}
		}
		return found;
	}

	/** The user's company account with the request's ACCOUNT_REF (else the default account). */
	private Map<String, String> account(Map<String, String> user, Map<String, String> msg) {
		if (user == null || get(msg, "ACCOUNT_REF").isEmpty()) {
			return defaultAccount(user);
		}
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "ref").equals(get(msg, "ACCOUNT_REF"))) {
				return account;
			}
		}
		return null;
	}

	/** The request's supplier, or its account's when it names none. */
	private String supplier(Map<String, String> user, Map<String, String> msg) {
		String supplier = get(msg, "P_SUPP_ID").isEmpty() ? get(msg, "SUPP_ID") : get(msg, "P_SUPP_ID");
		if (!supplier.isEmpty() && !supplier.equals(ALL)) {
			return data.first("supplier", "id", supplier) == null ? null : supplier;
		}
		Map<String, String> account = account(user, msg);
		return account == null ? null : get(account, "supplier");
	}

	/** Whether a value passes a code filter: an empty or leading-entry code lets every value by. */
	private static boolean in(String value, String code) {
		return code.isEmpty() || code.equals(ALL) || code.equals(value);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
