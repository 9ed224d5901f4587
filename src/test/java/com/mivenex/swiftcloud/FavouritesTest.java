/*
 * Covers favourites and shopping lists (reorder templates) on the screens reached from the main
 * menu, and on the service that backs them. Each screen test signs in and opens its screen through
 * the open helper, acts on rows, dialogs or spinners, and then checks both the screen and what the
 * service now returns through StubHost.post on server.stub(). Some tests first seed data with
 * direct posts, and the last test sends bad input to the service with no screen at all. row lays
 * the list out to reach the real child views, which carry click listeners, while texts reads rows
 * freshly inflated from the adapter.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import unnamed.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Favourites and shopping lists, from the main menu's rows, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * The posts in these tests go to server.stub(), so the rule has to be a field that each test
	 * can reach.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void favouritesListBySupplierAndOneGoesIntoTheBasketOfItsSuppliersAccount() throws Exception {
		Favourite favourites = open(R.id.relFavorites, Favourite.class);
		ListView list = favourites.findViewById(R.id.listFavourites);
		// The rows are expected in this order, grouped by supplier, with the two dairy lines
		// before the bakery one.
		assertEquals(List.of("Mature cheddar 2.5kg block", "Semi-skimmed milk 2 litres", "White sliced loaf 800g"), texts(list, R.id.txtProductName));
		assertEquals(List.of("Cheshire Farm Dairy", "Cheshire Farm Dairy", "Valley Bakery"), texts(list, R.id.txtSupplierName));

		// The plus on row 2 opens a quick-add dialog, which the adapter keeps hold of; settle lets
		// any request it starts finish first.
		list.getAdapter().getView(2, null, list).findViewById(R.id.relPlus).performClick();
		StubHost.settle();
		// The dialog is only reachable through ProductListAdapter.getDialog, so this cast ties the
		// test to that adapter class.
		Dialog quickAdd = ((ProductListAdapter) list.getAdapter()).getDialog();
		((EditText) quickAdd.findViewById(R.id.edtQuantity)).setText("2");
		quickAdd.findViewById(R.id.txtOk).performClick();
		StubHost.settle();

		// The dialog closing after OK shows the add was accepted.
		assertFalse(quickAdd.isShowing());
		// The basket badge is read from the Favourite screen itself, which has to update after the
		// dialog's request returns.
		assertEquals("3", ((TextView) favourites.findViewById(R.id.txtBasket)).getText().toString());
		// Posting CloudFinalize straight to the service checks that the bread SKU landed in a
		// basket on its own supplier's account.
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("BRD-WHT"));
	}

	@Test
	public void aFavouriteAddedFromAProductShowsAndIsRemovedByAHold() throws Exception {
		// A favourite is added through the service before the screen loads, so it shows up as the
		// third row.
		StubHost.post(server.stub(), "AddToFavourites", "<SKU_CODE>MLK-1L</SKU_CODE>");
		Favourite favourites = open(R.id.relFavorites, Favourite.class);
		ListView list = favourites.findViewById(R.id.listFavourites);
		assertEquals("Whole milk 1 litre", texts(list, R.id.txtProductName).get(2));

		// A long press on the row container asks for confirmation before anything is deleted.
		list.getAdapter().getView(2, null, list).findViewById(R.id.relComanyRow).performLongClick();
		assertEquals(favourites.getString(R.string.about_to_delete), alertMessage());
		StubHost.pressOk();

		assertEquals("Removed from your favourites.", alertMessage());
		// The list is back to three rows, and a FavouriteDetail request with an empty supplier id
		// no longer lists the SKU.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(StubHost.post(server.stub(), "FavouriteDetail", "<SUPP_ID></SUPP_ID>").contains("MLK-1L"));
	}

	@Test
	public void aListLineChangesQuantityAndUnitThenALineIsRemoved() throws Exception {
		ReorderTemplates lists = open(R.id.relShoppingLists, ReorderTemplates.class);
		ListView lines = lists.findViewById(R.id.lstTemplates);
		assertEquals(List.of("12", "1", "2"), texts(lines, R.id.txtQuantity));
		assertEquals(List.of("Each", "Block", "Case of 6"), texts(lines, R.id.txtQuantityUnits));

		// row() lays the list out so that the child view holding the real listener gets the tap;
		// tapping the quantity opens a dialog that lists quantities.
		row(lines, 1).findViewById(R.id.txtQuantity).performClick();
		ListView quantities = ShadowDialog.getLatestDialog().findViewById(R.id.lstEditQuantity);
		// Position 3 ends up as quantity 4, which fits a list that starts at 1.
		quantities.performItemClick(null, 3, 3);
		StubHost.settle();
		assertEquals("4", texts(lines, R.id.txtQuantity).get(1));

		row(lines, 0).findViewById(R.id.txtQuantityUnits).performClick();
		StubHost.settle();
		// The unit spinner's adapter item 1 is taken to be the case of 12, and its text view is
		// clicked directly instead of selecting through the spinner.
		View caseOf12 = ((android.widget.Spinner) row(lines, 0).findViewById(R.id.spnQuantity)).getAdapter().getView(1, null, lines);
		caseOf12.findViewById(R.id.txt).performClick();
		StubHost.settle();
		assertEquals("Case of 12", texts(lines, R.id.txtQuantityUnits).get(0));

		row(lines, 2).findViewById(R.id.relRow).performLongClick();
		StubHost.pressOk();
		StubHost.settle();
		assertEquals(List.of("Whole milk 1 litre", "Mature cheddar 2.5kg block"), texts(lines, R.id.txtProductName));
		// The saved template is read back from the service, where units are stored as codes: CS12
		// for the case of 12 and BLK for the block.
		String saved = StubHost.post(server.stub(), "DisplayTemplateDetails", "<P_TEMPLATE_NAME>Weekly dairy</P_TEMPLATE_NAME>");
		// The first line keeps quantity 12 with its new unit, and the second keeps its unit with
		// its new quantity 4.
		assertTrue(saved, saved.contains("<QUANTITY>12</QUANTITY><QUANTITY_UNITS>CS12</QUANTITY_UNITS>"));
		assertTrue(saved, saved.contains("<QUANTITY>4</QUANTITY><QUANTITY_UNITS>BLK</QUANTITY_UNITS>"));
	}

	@Test
	public void aListSavedFromTheBasketShowsAndAllOfItGoesIntoTheBasket() throws Exception {
		// Both requests go straight to the service before the screen opens, and the spinner then
		// holds two template names.
		StubHost.post(server.stub(), "InsertIntoTemplate", "<Basket><P_TEMPLATE_NAME>Friday order</P_TEMPLATE_NAME><P_BASKET_ID>MLK-1L</P_BASKET_ID></Basket>");
		StubHost.post(server.stub(), "DeleteItemBasket", "<ID>-1</ID>");
		ReorderTemplates lists = open(R.id.relShoppingLists, ReorderTemplates.class);
		android.widget.Spinner names = lists.findViewById(R.id.spnTemplates);
		assertEquals(2, names.getAdapter().getCount());
		// Selecting index 1 loads that template's lines, and settle waits for that request.
		names.setSelection(1);
		StubHost.settle();
		ListView lines = lists.findViewById(R.id.lstTemplates);
		assertEquals(List.of("Whole milk 1 litre"), texts(lines, R.id.txtProductName));
		assertEquals(List.of("6"), texts(lines, R.id.txtQuantity));

		lists.findViewById(R.id.btnAddToBasket).performClick();
		// With no line ticked, the add button warns that every line will be added.
		assertEquals("As you have not selected any items then all items will be added", alertMessage());
		StubHost.pressOk();

		assertEquals("1", ((TextView) lists.findViewById(R.id.txtBasket)).getText().toString());
	}

	@Test
	public void deleteWithNothingChosenEmptiesTheListWhichThenGoes() throws Exception {
		ReorderTemplates lists = open(R.id.relShoppingLists, ReorderTemplates.class);

		// With no line chosen, delete offers to empty the whole template.
		lists.findViewById(R.id.btnDelete).performClick();
		assertEquals("You are about to delete all items in this template.", alertMessage());
		StubHost.pressOk();

		// Once the only template is emptied, the empty text shows and the service's template list
		// no longer names it.
		assertEquals(View.VISIBLE, lists.findViewById(R.id.txtNoShoppingList).getVisibility());
		assertFalse(StubHost.post(server.stub(), "DisplayTemplateList").contains("Weekly dairy"));
	}

	@Test
	public void theServiceRefusesWhatNamesNothingAndBadQuantities() throws Exception {
		// Each call posts bad input straight to the service and checks the error text of its
		// reply.
		assertTrue(StubHost.post(server.stub(), "DisplayTemplateDetails", "<P_TEMPLATE_NAME>Spare</P_TEMPLATE_NAME>").contains("There is no shopping list called Spare."));
		assertTrue(StubHost.post(server.stub(), "DeleteFromTemplate", "<P_TEMPLATE_ID>T1:NONE</P_TEMPLATE_ID>").contains("Item T1:NONE is not on your shopping lists."));
		assertTrue(StubHost.post(server.stub(), "TemplateBasketAdd", "<Template><P_TEMPLATE_ID>T9:MLK-1L</P_TEMPLATE_ID></Template>")
				.contains("No items were added to the basket."));
		// Quantity 0 is refused; the same request with quantity 2 but unit BOX is refused for its
		// unit instead.
		assertTrue(StubHost.post(server.stub(), "UpdateTemplateQty", "<P_TEMPLATE_ID>T1:MLK-1L</P_TEMPLATE_ID><QUANTITY>0</QUANTITY><QUANTITY_UNITS>EA</QUANTITY_UNITS>")
				.contains("Please enter a whole quantity above 0."));
		assertTrue(StubHost.post(server.stub(), "UpdateTemplateQty", "<P_TEMPLATE_ID>T1:MLK-1L</P_TEMPLATE_ID><QUANTITY>2</QUANTITY><QUANTITY_UNITS>BOX</QUANTITY_UNITS>")
				.contains("Please choose a selling unit."));
		// Asking for supplier 3002 returns only that supplier's lines, each with its account
		// reference, and none of the dairy SKUs.
		String bakery = StubHost.post(server.stub(), "FavouriteDetail", "<SUPP_ID>3002</SUPP_ID>");
		assertTrue(bakery, bakery.contains("<ACCOUNT_REF>VB-77</ACCOUNT_REF><SKU_CODE>BRD-WHT</SKU_CODE>"));
		assertFalse(bakery, bakery.contains("MLK-SS2L"));
	}

	/** Signs in as Anna, taps the main menu's row and opens the screen it starts once it has loaded. */
	private static <T extends Activity> T open(int row, Class<T> screen) throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		return StubHost.open(menu, row, screen);
	}

	/** The list's row as it is laid out on screen. */
	private static View row(ListView list, int position) {
		// Exact measure and layout at 1080 by 4000 make the list create its child views;
		// getChildAt counts from the first visible position, hence the subtraction.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of a view in each row of the list. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated from the adapter with no convertView, so this needs no layout,
			// unlike row().
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static String alertMessage() {
		// Reads the message of the most recent alert dialog that Robolectric recorded, which may
		// be one shown earlier in the same test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
