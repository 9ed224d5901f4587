/*
 * Each test signs in or starts at Login through StubHost helpers, then drives screens by clicking
 * views. Every click is followed by StubHost.settle, which returns the Intent the click started,
 * or null. The next screen is then built from that Intent with StubHost.open. Results are read
 * from the list's ProductListAdapter through products() and compared in order.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DepotStockResponse;
import unnamed.LoadingDialogHelper;
import unnamed.OrderRecord;
import unnamed.Product3;
import unnamed.ProductItem2;
import unnamed.ProductListAdapter;

/**
 * Browsing the catalogue and searching products against the web service stand-in, from the main
 * menu and from Login: Browse, ProductSearch, SearchAndOffer, FilterOptionsList,
 * VariantListActivity, ProductSearchNoLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	/**
	 * JUnit applies this rule around every test method, so each test gets the server it holds.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void browseDownThroughTheCategoriesListsTheirProducts() throws Exception {
		Browse browse = StubHost.open(Browse.class, click(menu(), R.id.relBrowse));
		// select settles after each choice, so the next spinner has its entries before it is set.
		select(browse, R.id.spnCategory, 1);
		select(browse, R.id.spnSubCategory, 1);
		select(browse, R.id.spnSubCategory2, 2);
		select(browse, R.id.spnSubCategory3, 1);

		Intent next = click(browse, R.id.btnBrowse);
		// These extras are what the product list receives; they follow from the spinner positions
		// chosen above.
		assertEquals("C1", next.getStringExtra("cat"));
		assertEquals("LOWFAT", next.getStringExtra("subcat2"));
		assertEquals("SEMI", next.getStringExtra("subcat3"));
		// Exactly one product is expected for the deepest subcategory chosen.
		assertEquals(names("Semi-skimmed milk 2 litres"), names(products(StubHost.open(ProductSearch.class, next))));
	}

	@Test
	public void aLastBrowsedCompanyThatIsNotTheUsersBrowsesTheFirstCompanysAccount() throws Exception {
		MainMenu menu = menu();
		// Saves a company id that is none of the user's before Browse opens. Browse should then
		// fall back to the first company, giving the 2001, BK001 and 3001 extras checked below.
		new LoadingDialogHelper(menu).setValue("browseCmpId", "NOPE");
		Browse browse = StubHost.open(Browse.class, click(menu, R.id.relBrowse));

		Intent next = click(browse, R.id.btnBrowse);
		assertEquals("2001", next.getStringExtra("cmpID"));
		assertEquals("BK001", next.getStringExtra("accountRef"));
		assertEquals("3001", next.getStringExtra("bSuppId"));
	}

	@Test
	public void theListLoadsItsNextPageUntilTheLastProduct() throws Exception {
		// With no spinner set, Browse lists every category; a count of 17, not 15, shows that the
		// second page was appended to the first.
		Browse browse = StubHost.open(Browse.class, click(menu(), R.id.relBrowse));

		// All categories of the dairy: 17 products, on two pages of 15.
		assertEquals(17, products(StubHost.open(ProductSearch.class, click(browse, R.id.btnBrowse))).size());
	}

	@Test
	public void searchByTextListsTheMatchingProducts() throws Exception {
		SearchAndOffer search = search("cheddar");

		// List equality is ordered, so the products must also come back in this order.
		assertEquals(names("Grated mild cheddar 1kg", "Mature cheddar 2.5kg block"), names(products(search)));
	}

	@Test
	public void searchThatFindsNothingSaysSo() throws Exception {
		SearchAndOffer search = search("gorgonzola");

		// products() returns an empty list when no adapter is set, so zero holds whether the
		// screen set an empty adapter or none.
		assertEquals(0, products(search).size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No results found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void productRowOpensOrderWithTheProduct() throws Exception {
		SearchAndOffer search = search("cheddar");

		// Row 1 is the second match of the cheddar search, the 2.5kg block checked in the extras
		// below.
		Intent order = clickRow(search, 1, R.id.relComanyRow);
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		assertEquals("CHS-CHD", order.getStringExtra("sku"));
		assertEquals("Mature cheddar 2.5kg block", order.getStringExtra("pName"));
		assertEquals("18.50", order.getStringExtra("bPrice"));
		assertEquals("Block", order.getStringExtra("bUnit"));
		assertEquals("3001", order.getStringExtra("sID"));
		assertEquals("BK001", order.getStringExtra("accRef"));
		assertEquals("Cheshire Farm Dairy", order.getStringExtra("suppName"));
	}

	@Test
	public void filterNarrowsTheOtherFiltersAndTheProducts() throws Exception {
		Browse browse = StubHost.open(Browse.class, click(menu(), R.id.relBrowse));
		select(browse, R.id.spnCategory, 1);
		ProductSearch list = StubHost.open(ProductSearch.class, click(browse, R.id.btnBrowse));
		// Choosing category 1 leaves five products before any filter is set.
		assertEquals(5, products(list).size());

		// Pack size: 1 litre, then Done.
		Intent options = clickItem(list, R.id.list_filterNames, 0);
		FilterOptionsList pack = StubHost.open(FilterOptionsList.class, options);
		// The options screen shows a result count for its filter before anything is ticked.
		assertEquals("4 Results", ((TextView) pack.findViewById(R.id.txtCount)).getText().toString());
		ListView packs = pack.findViewById(R.id.listProductOptions);
		// Builds row 1 from the adapter and clicks its checked text to tick that option.
		packs.getAdapter().getView(1, null, packs).findViewById(R.id.checked_text).performClick();
		pack.findViewById(R.id.txtDone).performClick();
		// Robolectric does not deliver results between activities on its own, so the options
		// screen's result is handed back to the list under the Intent that opened it.
		shadowOf(list).receiveResult(options, Activity.RESULT_OK, shadowOf(pack).getResultIntent());
		StubHost.settle();

		assertEquals("Filter (1)", ((TextView) list.findViewById(R.id.txtFilters)).getText().toString());
		options = clickItem(list, R.id.list_filterNames, 1);
		FilterOptionsList fat = StubHost.open(FilterOptionsList.class, options);
		// With pack size already set, the fat filter counts only 3 of the 4 products.
		assertEquals("3 Results", ((TextView) fat.findViewById(R.id.txtCount)).getText().toString());
		// Fat: Skimmed as well; both filters count.
		ListView fats = fat.findViewById(R.id.listProductOptions);
		fats.getAdapter().getView(2, null, fats).findViewById(R.id.checked_text).performClick();
		fat.findViewById(R.id.txtDone).performClick();
		shadowOf(list).receiveResult(options, Activity.RESULT_OK, shadowOf(fat).getResultIntent());
		StubHost.settle();
		// Filters ticked on the options screens apply to the list only after this Done button is
		// clicked and settled.
		list.findViewById(R.id.btn_filterDone).performClick();
		StubHost.settle();
		assertEquals("Filter (2)", ((TextView) list.findViewById(R.id.txtFilters)).getText().toString());
		// Both filters together leave a single product.
		assertEquals(names("Skimmed milk 1 litre"), names(products(list)));
	}

	@Test
	public void productWithVariantsOpensTheirList() throws Exception {
		SearchAndOffer search = search("whole milk 1");

		Intent next = clickRow(search, 0, R.id.relComanyRow);
		assertEquals(VariantListActivity.class.getName(), next.getComponent().getClassName());
		// The variant list travels as a serialized OrderRecord extra; its four items match the
		// four rows shown.
		assertEquals(4, ((OrderRecord) next.getSerializableExtra("VariantListbean")).getItems().size());
		VariantListActivity variants = StubHost.open(VariantListActivity.class, next);
		assertEquals(4, ((ListView) variants.findViewById(R.id.lstVariantList)).getAdapter().getCount());
	}

	@Test
	public void aQuantityTypedIntoARecycledVariantRowLeavesTheVariantItShowedBefore() throws Exception {
		VariantListActivity variants = StubHost.open(VariantListActivity.class, clickRow(search("whole milk 1"), 0, R.id.relComanyRow));
		ListView list = variants.findViewById(R.id.lstVariantList);
		Product3 first = (Product3) list.getAdapter().getItem(0);
		String quantity = first.getQuantity();

		// Passing row 0's view as the convert view for position 1 is how ListView recycles rows.
		// The quantity typed must land on item 1 only and leave item 0 untouched.
		View recycled = list.getAdapter().getView(1, StubHost.row(list, 0), list);
		((EditText) recycled.findViewById(R.id.edtQuantity)).setText("7");
		assertEquals(quantity, first.getQuantity());
		assertEquals("7", ((Product3) list.getAdapter().getItem(1)).getQuantity());
	}

	@Test
	public void stockOfARowShowsTheDepots() throws Exception {
		Browse browse = StubHost.open(Browse.class, click(menu(), R.id.relBrowse));
		select(browse, R.id.spnCategory, 2);
		ProductSearch list = StubHost.open(ProductSearch.class, click(browse, R.id.btnBrowse));

		// Mature cheddar is held at both depots, Red Leicester at none (its stock is no link).
		assertTrue(!row(list, 3).findViewById(R.id.txtStockValue).isClickable());
		// Row 2 of category 2 opens a stock check listing two depots.
		assertEquals(2, depots(list, 2));
	}

	@Test
	public void backFromChoosingADepotOnTheStockCheckTheListHasItsProductsAgain() throws Exception {
		Browse browse = StubHost.open(Browse.class, click(menu(), R.id.relBrowse));
		select(browse, R.id.spnCategory, 1);
		ProductSearch list = StubHost.open(ProductSearch.class, click(browse, R.id.btnBrowse));
		Intent next = clickRow(list, 1, R.id.txtStockValue);
		StockCheckActivity check = StubHost.open(StockCheckActivity.class, next);
		// Picks the depot in row 1 of the free stock list.
		StubHost.row(check.findViewById(R.id.lstFreeStock), 1).findViewById(R.id.checkableRelativeLayout).performClick();
		StubHost.settle();
		check.onBackPressed();
		// The stock check's own result code and Intent are passed back, the same way Robolectric
		// needs for the filters.
		shadowOf(list).receiveResult(next, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		StubHost.settle();

		// The list still holds its five products after the stock check returns.
		assertEquals(5, products(list).size());
	}

	@Test
	public void stockOfASearchRowShowsTheDepots() throws Exception {
		// Row 1 of the cheddar search is the same block that row 2 of the category list showed,
		// again with two depots.
		assertEquals(2, depots(search("cheddar"), 1));
	}

	@Test
	public void searchWithoutSigningInFromLogin() throws Exception {
		Login login = StubHost.login();
		assertEquals("Browse products without signing in",
				((TextView) login.findViewById(R.id.txtBrowseProducts)).getText().toString());

		ProductSearchNoLogin search = StubHost.open(ProductSearchNoLogin.class, click(login, R.id.txtBrowseProducts));
		EditText field = search.findViewById(R.id.edtSearch);
		field.setText("yogurt");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A null Intent means the search started no new activity; results appear on this same
		// screen.
		assertNull(StubHost.settle());
		assertEquals(4, ((ListView) search.findViewById(R.id.listProducts)).getAdapter().getCount());
	}

	private static MainMenu menu() throws Exception {
		// Every main-menu test signs in with the same account that the stub service knows.
		return StubHost.mainMenu("anna.baker@example.com", "Orange12");
	}

	private static SearchAndOffer search(String text) throws Exception {
		SearchAndOffer search = StubHost.open(SearchAndOffer.class, click(menu(), R.id.relSearch));
		EditText field = search.findViewById(R.id.edtSearch);
		field.setText(text);
		// Sends the keyboard's search action to the field, which runs the search without a button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search must stay on this screen, so settle returns no Intent.
		assertNull(StubHost.settle());
		return search;
	}

	private static Intent click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// Returns the Intent of the activity the click started, or null when none was started.
		return StubHost.settle();
	}

	private static Intent clickItem(Activity screen, int listId, int position) throws Exception {
		ListView list = screen.findViewById(listId);
		// A row built by getView is passed in as the clicked view, and the position doubles as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return StubHost.settle();
	}

	private static Intent clickRow(Activity screen, int position, int viewId) throws Exception {
		row(screen, position).findViewById(viewId).performClick();
		return StubHost.settle();
	}

	/** Taps the row's stock and gives the depot count of the stock check that the screen opens for a result. */
	private static int depots(Activity screen, int position) throws Exception {
		Intent next = clickRow(screen, position, R.id.txtStockValue);
		assertEquals(StockCheckActivity.class.getName(), next.getComponent().getClassName());
		// Checks that the stock check was started for a result with request code 223.
		assertEquals(223, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		// The count comes from the stock list in the serialized extra, not from rows on screen.
		return ((DepotStockResponse) next.getSerializableExtra("freeStockListbean")).getStockList().size();
	}

	private static View row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.listProducts);
		// Each call builds a fresh row with no view to recycle, so one row cannot carry over
		// another's state.
		return list.getAdapter().getView(position, null, list);
	}

	private static void select(Activity screen, int spinnerId, int position) throws Exception {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		StubHost.settle();
	}

	private static List<ProductItem2> products(Activity screen) {
		ListView list = screen.findViewById(R.id.listProducts);
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added, so the wrapper is unwrapped to reach the ProductListAdapter.
		Object adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		// A screen with no adapter yet yields an empty list instead of a NullPointerException.
		return adapter == null ? new ArrayList<ProductItem2>() : ((ProductListAdapter) adapter).getProducts();
	}

	private static List<String> names(List<ProductItem2> products) {
		List<String> names = new ArrayList<String>();
		for (ProductItem2 product : products) {
			names.add(product.getProductName());
		}
		return names;
	}

	private static List<String> names(String... names) {
		// Arrays.asList gives a fixed-size list; List.equals compares it element by element with
		// the ArrayList from the other names method.
		return java.util.Arrays.asList(names);
	}
}
