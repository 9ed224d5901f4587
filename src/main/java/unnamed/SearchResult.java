/*
 * One page of search results: an optional message with its title, paging values, preImageUrl, the
 * query that produced the page and the product list.
 */
package unnamed;

import java.util.ArrayList;

public class SearchResult {
	private String message;
	private String messageTitle;
	/**
	 * Paging values are kept as text, not numbers, so a caller must parse them before doing
	 * arithmetic.
	 */
	private String pageNo;
	private String preImageUrl;
	private String rowsPerPage;
	private String appPageNo;
	/**
	 * Null until setProducts is called; getProducts returns this list itself, so callers share it
	 * and can change it.
	 */
	private ArrayList<ProductItem2> products;
	private String query;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public void setPreImageUrl(String preImageUrl) {
		this.preImageUrl = preImageUrl;
	}

	public String getPreImageUrl() {
		return preImageUrl;
	}

	public void setRowsPerPage(String rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void setAppPageNo(String appPageNo) {
		this.appPageNo = appPageNo;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public ArrayList<ProductItem2> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductItem2> products) {
		this.products = products;
	}
}
