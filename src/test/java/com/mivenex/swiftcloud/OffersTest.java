/*
 * Walks special offers from the main menu to a supplier's offer categories, then to a category's
 * products, and then to the intent that opens Order, checking names, prices and extras taken from
 * the stub service. The local open helper checks the class of the intent that settle returned,
 * builds that activity, and expects a second settle to start nothing. texts joins row texts with
 * ", " so that a whole list can be compared in one string. Other tests build Offers,
 * OffersCategories, OffersProducts and SearchAndOffer directly or from other rows to cover the
 * error replies and the supplier lists.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Special offers against the web service stand-in: from MainMenu's Special offers row to the
 * supplier's offer categories, a category's offer products, and a product's order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	/**
	 * JUnit wraps every test in this rule; no test in this class reads the field.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void specialOffersShowsTheDefaultSuppliersOfferCategories() throws Exception {
		OffersCategories categories = categories();

		ListView list = categories.findViewById(R.id.lstCategories);
		// texts joins the row texts with a comma and a space, so the expected value lists
		// categories in row order.
		assertEquals("Dairy savers, Cheese of the week", texts(list, R.id.txtOfferCategory));
	}

	@Test
	public void aCategoryShowsItsProductsAtTheirOfferPrices() throws Exception {
		OffersProducts products = products(categories(), 0);

		ListView list = products.findViewById(R.id.lstProducts);
		assertEquals("Semi-skimmed milk 2 litres, Unsalted butter 250g, Double cream 1 litre", texts(list, R.id.txtProductName));
		// Offer prices show with no currency sign, while the offer line adds the old price and an
		// end date.
		assertEquals("1.60, 1.35, 2.99", texts(list, R.id.txtPriceValue));
		assertEquals("Now 1.60, was 1.85, until 31/12/2026", text(list, 0, R.id.txtOfferValue));
	}

	@Test
	public void aProductOpensOrderWithItsOffer() throws Exception {
		OffersProducts products = products(categories(), 1);
		// The row container is the tap target; category 1's first product is the one checked
		// below.
		StubHost.row(products.findViewById(R.id.lstProducts), 0).findViewById(R.id.relComanyRow).performClick();

		Intent order = StubHost.settle();
		// Every detail the Order screen needs travels as a string extra, including the supplier
		// id, account reference, campaign id and stock.
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		assertEquals("Red Leicester 2kg block", order.getStringExtra("pName"));
		assertEquals("CHS-RLC", order.getStringExtra("sku"));
		assertEquals("14.95", order.getStringExtra("bPrice"));
		assertEquals("Block", order.getStringExtra("bUnit"));
		assertEquals("3001", order.getStringExtra("sID"));
		assertEquals("Cheshire Farm Dairy", order.getStringExtra("suppName"));
		assertEquals("BK001", order.getStringExtra("accRef"));
		assertEquals("2001", order.getStringExtra("campID"));
		assertEquals("12", order.getStringExtra("stock"));
	}

	@Test
	public void aProductOpensAFreshOrderAfterABasketLineWasOpenedToEdit() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		Basket basket = StubHost.open(menu, R.id.relBasketCount, Basket.class);
		ExpandableListView lines = basket.findViewById(R.id.listOrders);
		// Opening a basket line to edit comes first, so that any state it leaves behind is in
		// place before the offer product is tapped.
		lines.getExpandableListAdapter().getChildView(0, 0, false, null, lines).findViewById(R.id.btnEdit).performClick();
		StubHost.settle();
		menu.findViewById(R.id.relOffers).performClick();
		OffersProducts products = products(open(OffersCategories.class), 0);
		StubHost.row(products.findViewById(R.id.lstProducts), 0).findViewById(R.id.relComanyRow).performClick();

		Order order = StubHost.open(Order.class, StubHost.settle());
		// The new order starts at quantity 1 rather than taking the edited line's quantity.
		assertEquals("1", StubHost.text(order, R.id.edtQuantity));
	}

	@Test
	public void aProductOutOfStockIsNotOrdered() throws Exception {
		OffersProducts products = products(categories(), 0);
		StubHost.row(products.findViewById(R.id.lstProducts), 2).findViewById(R.id.relComanyRow).performClick();

		// A null from settle means no activity was started, and a toast explains why instead.
		assertNull(StubHost.settle());
		assertEquals(products.getString(R.string.product_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSearchKeepsTheMatchingProducts() throws Exception {
		OffersProducts products = products(categories(), 0);
		// The filter is expected to act as the text is typed, with no search button pressed; CRM
		// matches only the cream.
		products.findViewById(R.id.relSearch).performClick();
		((TextView) products.findViewById(R.id.edtOffersSearch)).setText("CRM");

		assertEquals("Double cream 1 litre", texts(products.findViewById(R.id.lstProducts), R.id.txtProductName));
		assertEquals(View.VISIBLE, products.findViewById(R.id.ibtnOffersSearch).getVisibility());
	}

	@Test
	public void theServicesErrorLeavesTheListsEmpty() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// Supplier 3999 is unknown to the service, and its error reply leaves no categories, with
		// the no-data text shown.
		OffersCategories categories = Robolectric.buildActivity(OffersCategories.class,
				new Intent().putExtra("sid", "3999")).setup().get();
		assertNull(StubHost.settle());
		assertEquals(0, ((ListView) categories.findViewById(R.id.lstCategories)).getCount());
		assertEquals(View.VISIBLE, categories.findViewById(R.id.txtNoDataFound).getVisibility());

		// A known supplier with a category code the service lacks also leaves the product list
		// empty.
		OffersProducts products = Robolectric.buildActivity(OffersProducts.class,
				new Intent().putExtra("sid", "3001").putExtra("pct", "BAKE-FRESH")).setup().get();
		assertNull(StubHost.settle());
		assertEquals(0, ((ListView) products.findViewById(R.id.lstProducts)).getCount());
	}

	@Test
	public void offersListsTheSuppliersWithOffersEachOpeningItsCategories() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12");
		Offers offers = Robolectric.buildActivity(Offers.class).setup().get();
		assertNull(StubHost.settle());

		ListView list = offers.findViewById(R.id.lstOffers);
		assertEquals("Cheshire Farm Dairy, Valley Bakery", texts(list, R.id.txtSupplierName));
		// The count is read from the first supplier's row.
		assertEquals("4 Offers Available", text(list, 0, R.id.txtOffers));
		StubHost.row(list, 1).findViewById(R.id.relSupplier).performClick();
		// Tapping the second supplier starts an intent that carries its id as sid.
		assertEquals("3002", StubHost.settle().getStringExtra("sid"));
	}

	@Test
	public void theSearchScreenListsTheSuppliersOffers() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12").findViewById(R.id.relSearch).performClick();
		SearchAndOffer search = open(SearchAndOffer.class);

		ExpandableListView list = search.findViewById(R.id.listSuppliers);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Clicking a group header loads that supplier's offers into the same list, and starts no
		// new screen.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.relSupplier).performClick();
		assertNull(StubHost.settle());
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
	}

	/** Signs in and opens Special offers from the main menu. */
	private static OffersCategories categories() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12").findViewById(R.id.relOffers).performClick();
		return open(OffersCategories.class);
	}

	/** Opens the category in the row given. */
	private static OffersProducts products(OffersCategories categories, int row) throws Exception {
		StubHost.row(categories.findViewById(R.id.lstCategories), row).findViewById(R.id.txtOfferCategory).performClick();
		return open(OffersProducts.class);
	}

	/** Opens the activity that was started, which must be of the class given, and lets it load. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent next = StubHost.settle();
		// A wrong screen fails here with a class mismatch, before it is built.
		assertEquals(type.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().get();
		// The second settle must start nothing, which shows that loading the screen did not move
		// on to another.
		assertNull(StubHost.settle());
		return activity;
	}

	private static String text(ListView list, int position, int id) {
		// Goes through StubHost.row, so the list is laid out and the real child is read.
		return ((TextView) StubHost.row(list, position).findViewById(id)).getText().toString();
	}

	private static String texts(ListView list, int id) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// The separator goes before every item after the first, so nothing trails at the end.
			texts.append(i == 0 ? "" : ", ").append(text(list, i, id));
		}
		return texts.toString();
	}
}
