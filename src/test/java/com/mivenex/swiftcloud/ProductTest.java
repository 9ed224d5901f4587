/*
 * Drives the product screens under Robolectric against the stubbed service that the server rule
 * provides, and setUp signs in a fresh main menu before each test. Most tests open Order through
 * the order helpers, which build the intent a search row would send and then idle the main looper
 * past the delayed pricing, so the first price is shown before any assertion. A step that starts
 * another screen is followed by StubHost.settle. The Intent it returns is passed to
 * Robolectric.buildActivity or StubHost.open to start the next screen by hand, and results come
 * back to Order through receiveResult. The calculator tests build their screen directly and need
 * no stub data.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import dbservices.DbServicesStub;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DepotStock;
import unnamed.DepotStockResponse;
import unnamed.MultiBasketDialog;
import unnamed.ProductItem2;

/**
 * The product screens against the web service stand-in (DbServicesStub): Order, opened as a
 * product row opens it, with its price, basket, favourite, price matrix and tech sheet; the
 * calculator.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * The offer test reads back, through server.stub(), the request that was posted to the stub.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();
	private MainMenu menu;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from its own signed-in main menu. The
		// basket, search and quick-add tests open their screens from it.
		menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
	}

	/** Opens Order with the extras that a product row of Search puts, and waits for its price. */
	private static Order order(String sku, String name, String price) throws Exception {
		// The default supplier and account are used by most tests; the bread tests pass a supplier
		// and an account of their own.
		return order(sku, name, price, "3001", "BK001", "Cheshire Farm Dairy");
	}

	private static Order order(String sku, String name, String price, String supplier, String account, String supplierName)
			throws Exception {
		// The basket id, campaign id and discount fields are empty, the unit is Each, stock is 120
		// and the image url is built from the SKU. Only the SKU, name, price and supplier details
		// change from one caller to the next.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order.class).putExtra("basketID", "").putExtra("campID", "")
				.putExtra("suppName", supplierName).putExtra("pName", name)
				.putExtra("url", "https://images.cheshirefarm.example/products/" + sku + ".jpg").putExtra("sku", sku)
				.putExtra("sID", supplier).putExtra("bPrice", price).putExtra("bUnit", "Each")
				.putExtra("company", supplierName).putExtra("stock", "120").putExtra("accRef", account)
				.putExtra("dCode", "").putExtra("dPercent", "");
		// setup() takes Order through create, start and resume; settle then runs the work that
		// this queued.
		Order order = Robolectric.buildActivity(Order.class, intent).setup().get();
		StubHost.settle();
		// Waiting here means each caller gets the priced screen, not the one shown before the
		// delayed pricing ran.
		waitForPrice();
		return order;
	}

	/** Order prices a quantity five seconds after it was typed, and not in its first three. */
	private static void waitForPrice() throws Exception {
		// Six seconds of idle time clears the five-second delay with a second to spare; settle
		// afterwards lets the pricing reply be handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		StubHost.settle();
	}

	@Test
	public void addingAProductRaisesTheBasketCount() throws Exception {
		Order order = order("BRD-WHT", "White sliced loaf 800g", "1.25", "3002", "VB-77", "Valley Bakery");
		((EditText) order.findViewById(R.id.edtQuantity)).setText("2");
		waitForPrice();
		// Two loaves at 1.25 each give a line value of 2 × 1.25 = 2.50.
		assertEquals("£2.50", ((TextView) order.findViewById(R.id.txtValue3)).getText().toString());

		order.findViewById(R.id.btnAddAnother).performClick();
		StubHost.settle();

		assertEquals(order.getString(R.string.basket_item_added), ShadowToast.getTextOfLatestToast());
		// The stub basket starts with two lines, as the unchosen-option test shows by expecting 2
		// when nothing is added, so one addition makes 3.
		assertEquals("3", SwiftCloudApplication.getInstance().getBasketCount());
	}

	@Test
	public void anOfferProductIsPricedAndAddedAtItsOfferPriceUntilItEnds() throws Exception {
		// Semi-skimmed milk is on offer at 1.60, not 1.85, until 31/12/2026.
		String each = LocalDate.now().isAfter(LocalDate.of(2026, 12, 31)) ? "1.85" : "1.60";
		// The expected unit price depends on today's date, so the test still passes after the
		// offer ends. isAfter makes 31/12/2026 itself an offer day.
		Order order = order("MLK-SS2L", "Semi-skimmed milk 2 litres", "1.85");
		assertEquals("£" + each, StubHost.text(order, R.id.txtValue1));

		order.findViewById(R.id.btnAddAnother).performClick();
		StubHost.settle();
		// The finalize request sent to the stub must carry the same unit price as the screen, so
		// the offer holds when the product is added and not only on display.
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<UNIT_PRICE>" + each + "</UNIT_PRICE>"));
	}

	/** Opens the options screen from the option row, picks the value and hands the choice back to Order. */
	private static void chooseOption(Order order, int row, String value) throws Exception {
		// Clicking an option row starts ProductOptionsList. settle returns its intent, which
		// builds that screen and is later passed to receiveResult as the request being answered.
		ListView options = order.findViewById(R.id.lstNewProductFeatureList);
		options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
		Intent next = StubHost.settle();
		ProductOptionsList list = Robolectric.buildActivity(ProductOptionsList.class, next).setup().get();
		StubHost.settle();
		ListView values = list.findViewById(R.id.listProductOptions);
		// The loop stops once the list is finishing, because picking a value closes the options
		// screen and no second click should follow.
		for (int i = 0; i < values.getAdapter().getCount() && !list.isFinishing(); i++) {
			if (value.equals(values.getAdapter().getItem(i))) {
				values.getAdapter().getView(i, null, values).findViewById(R.id.checked_text).performClick();
			}
		}
		// This fails when the value is not among the items, since nothing would then have closed
		// the screen.
		assertTrue(list.isFinishing());
		// The two activities were built separately, so the result the options screen set is handed
		// to Order here by hand.
		shadowOf(order).receiveResult(next, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		StubHost.settle();
	}

	@Test
	public void theOptionsChosenMakeTheProductThatIsAdded() throws Exception {
		Order order = order("BRD-FRESH", "Fresh bread, a loaf or rolls", "1.25", "3002", "VB-77", "Valley Bakery");
		// Row 0 is the bread form and row 1 the variant. The variants offered depend on the form,
		// so the calls must come in this order.
		chooseOption(order, 0, "Loaf");
		chooseOption(order, 1, "Brown sliced");
		// Choosing options changes the product, so the test waits for the new price just as it
		// does after a typed quantity.
		waitForPrice();

		assertEquals("Brown sliced loaf 800g", ((TextView) order.findViewById(R.id.txtProductName)).getText().toString());
		// The chosen variant is priced at 1.30 against the 1.25 passed in, so the price follows
		// the options and not the opening extras.
		assertEquals("£1.30", ((TextView) order.findViewById(R.id.txtValue3)).getText().toString());
		order.findViewById(R.id.btnAddAnother).performClick();
		StubHost.settle();
		assertEquals(order.getString(R.string.basket_item_added), ShadowToast.getTextOfLatestToast());
		assertEquals("3", SwiftCloudApplication.getInstance().getBasketCount());
	}

	@Test
	public void anOptionLeftUnchosenIsMarkedAndNothingIsAdded() throws Exception {
		Order order = order("BRD-FRESH", "Fresh bread, a loaf or rolls", "1.25", "3002", "VB-77", "Valley Bakery");
		// Rolls come in soft white alone, so the bread option takes it by itself.
		chooseOption(order, 0, "Rolls");
		ListView options = order.findViewById(R.id.lstNewProductFeatureList);
		// Because rolls have one variant, opening row 1 now gives an options screen that finishes
		// at once.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		ProductOptionsList list = Robolectric.buildActivity(ProductOptionsList.class, StubHost.settle()).setup().get();
		StubHost.settle();
		assertTrue(list.isFinishing());

		// Switching back to a loaf leaves the variant unchosen, and the add that follows must be
		// refused.
		chooseOption(order, 0, "Loaf");
		order.findViewById(R.id.btnAddAnother).performClick();
		StubHost.settle();
		// Row 1 goes back to Select with its no-item marker shown, and the count stays at the two
		// lines the basket started with.
		assertEquals("Select", ((TextView) options.getAdapter().getView(1, null, options).findViewById(R.id.txtoption_select)).getText().toString());
		assertEquals(View.VISIBLE, options.getAdapter().getView(1, null, options).findViewById(R.id.imgNoItem).getVisibility());
		assertEquals("2", SwiftCloudApplication.getInstance().getBasketCount());
	}

	@Test
	public void aCaseIsPricedAtTheBreakItReaches() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		// Two cases of twelve reach the break at 24, 1.02 each.
		((Spinner) order.findViewById(R.id.spnQuantityUnits)).setSelection(1);
		((EditText) order.findViewById(R.id.edtQuantity)).setText("2");
		// Spinner position 1 is the case unit, so the typed 2 counts in cases of twelve.
		waitForPrice();

		// 24 units at the 1.02 break give 24 × 1.02 = 24.48, against 26.40 at the base price of
		// 1.10.
		assertEquals("£1.02", ((TextView) order.findViewById(R.id.txtValue1)).getText().toString());
		assertEquals("£24.48", ((TextView) order.findViewById(R.id.txtValue3)).getText().toString());
	}

	@Test
	public void aQuantityOfNoneShowsTheServiceMessageAndCantBeAdded() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		((EditText) order.findViewById(R.id.edtQuantity)).setText("0");
		waitForPrice();

		// A quantity of 0 is sent for pricing, and the service's refusal is shown word for word in
		// a dialog while add stays disabled.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter a whole quantity above 0.", shadowOf(dialog).getMessage().toString());
		assertFalse(order.findViewById(R.id.btnAddAnother).isEnabled());
	}

	@Test
	public void aGoodQuantityAfterARefusedOneIsAdded() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		StubHost.type(order, R.id.edtQuantity, "0");
		waitForPrice();
		// Dismisses the refusal dialog before a new quantity is typed.
		StubHost.pressOk();

		StubHost.type(order, R.id.edtQuantity, "2");
		// Add is clicked straight after typing, with no wait for pricing, and the good quantity
		// must still go in.
		order.findViewById(R.id.btnAddAnother).performClick();
		StubHost.settle();
		assertEquals(order.getString(R.string.basket_item_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStarOfAProductSoldInItsOwnUnitAddsAFavourite() throws Exception {
		Order order = order("CHS-GRT1K", "Grated mild cheddar 1kg", "7.45");
		order.findViewById(R.id.imgFavourite).performClick();
		StubHost.settle();
		// The image tag, fav or unfav, is how these tests read the state of the star.
		assertEquals("fav", order.findViewById(R.id.imgFavourite).getTag());
	}

	@Test
	public void theStarOfABasketLineOpenedToEditAddsAFavourite() throws Exception {
		// In the stub data, child 1 of group 0 in the basket is the cheddar block, which is
		// already a favourite.
		Basket basket = StubHost.open(menu, R.id.relBasketCount, Basket.class);
		ExpandableListView lines = basket.findViewById(R.id.listOrders);
		lines.getExpandableListAdapter().getChildView(0, 1, false, null, lines).findViewById(R.id.btnEdit).performClick();
		// The edit button starts Order for that basket line, and StubHost.open builds Order from
		// the intent that settle returns.
		Order order = StubHost.open(Order.class, StubHost.settle());

		// The cheddar is a favourite: the star takes it out, then adds it again.
		order.findViewById(R.id.imgFavourite).performClick();
		StubHost.settle();
		// The second click adds the favourite back; its message names the product taken from the
		// basket line.
		order.findViewById(R.id.imgFavourite).performClick();
		StubHost.settle();
		assertEquals("Mature cheddar 2.5kg block is in your favourites.", StubHost.alertMessage());
	}

	@Test
	public void theStarAddsAndRemovesAFavourite() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		// The milk starts outside the favourites in the stub data.
		assertEquals("unfav", order.findViewById(R.id.imgFavourite).getTag());

		order.findViewById(R.id.imgFavourite).performClick();
		StubHost.settle();
		assertEquals("fav", order.findViewById(R.id.imgFavourite).getTag());
		assertEquals("Whole milk 1 litre is in your favourites.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		order.findViewById(R.id.imgFavourite).performClick();
		StubHost.settle();
		assertEquals("unfav", order.findViewById(R.id.imgFavourite).getTag());
		// The price now reads the favourite as gone.
		((EditText) order.findViewById(R.id.edtQuantity)).setText("3");
		// Checking again after the pricing wait catches a pricing reply that would put the star
		// back to the state it had when the screen opened.
		waitForPrice();
		assertEquals("unfav", order.findViewById(R.id.imgFavourite).getTag());
	}

	@Test
	public void priceBreaksOpenThePriceMatrix() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		order.findViewById(R.id.imgPriceAndQuantityBreaks).performClick();
		Intent next = StubHost.settle();
		// The target screen is checked by class name before it is built.
		assertEquals(PriceInOrder.class.getName(), next.getComponent().getClassName());

		PriceInOrder prices = Robolectric.buildActivity(PriceInOrder.class, next).setup().get();
		StubHost.settle();
		// The price matrix has three rows for this SKU.
		assertEquals(3, ((ListView) prices.findViewById(R.id.lstPrice)).getAdapter().getCount());
	}

	@Test
	public void theTechSheetButtonListsTheProductsSheets() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		order.findViewById(R.id.imgTechSheet).performClick();
		Intent next = StubHost.settle();
		assertEquals(ProductTechSheet.class.getName(), next.getComponent().getClassName());

		ProductTechSheet sheets = Robolectric.buildActivity(ProductTechSheet.class, next).setup().get();
		StubHost.settle();
		// The stub holds two technical sheets for this SKU.
		assertEquals(2, ((ListView) sheets.findViewById(R.id.lstTechSheet)).getAdapter().getCount());
	}

	@Test
	public void aTechSheetIsEmailedToTheAddressTyped() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		order.findViewById(R.id.imgTechSheet).performClick();
		ProductTechSheet sheets = Robolectric.buildActivity(ProductTechSheet.class, StubHost.settle()).setup().get();
		StubHost.settle();
		ListView list = sheets.findViewById(R.id.lstTechSheet);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_emailTechsheet).performClick();
		// Only the looper is idled, because the email prompt opens on the device and needs no
		// reply.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.edtEmailTechSheet)).setText("not an address");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Text that is not an address is refused on the field itself, and the dialog stays open.
		assertEquals(sheets.getString(R.string.enter_email), ((EditText) ask.findViewById(R.id.edtEmailTechSheet)).getError());

		((EditText) ask.findViewById(R.id.edtEmailTechSheet)).setText("chef@bakerskitchen.example");
		// The same dialog is still open, so its positive button is pressed again.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StubHost.settle();
		// The confirmation names the sheet in row 1 and the address that was typed.
		assertEquals("Bottle recycling sheet has been sent to chef@bakerskitchen.example.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void thePictureOpensTheDetailsWithRelatedItems() throws Exception {
		Order order = order("MLK-1L", "Whole milk 1 litre", "1.10");
		order.findViewById(R.id.imgProductLogo).performClick();
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class, StubHost.settle()).setup().get();
		StubHost.settle();

		// The details come from the service for this SKU: a text, two related items and three
		// pictures in the pager.
		assertTrue(((TextView) details.findViewById(R.id.txtProductDetails)).getText().toString().startsWith("Fresh whole milk"));
		ListView related = details.findViewById(R.id.listRelatedItems);
		assertEquals(2, related.getAdapter().getCount());
		assertEquals(3, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void aSearchRowsPictureOpensTheDetailsTheirPicturesAndRelatedItems() throws Exception {
		SearchAndOffer search = StubHost.open(menu, R.id.relSearch, SearchAndOffer.class);
		// The SKU is typed and then submitted through the keyboard's search action, not a button.
		StubHost.type(search, R.id.edtSearch, "MLK-1L");
		((EditText) search.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StubHost.settle();
		StubHost.row(search.findViewById(R.id.listProducts), 0).findViewById(R.id.imgCompanyLogo).performClick();
		ProductDetails details = StubHost.open(ProductDetails.class, StubHost.settle());

		((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Paging to picture index 2 checks the third radio button, so the indicator follows the
		// pager.
		assertTrue(((RadioButton) details.findViewById(R.id.radioButton3)).isChecked());
		// Row 1 of the related items opens VariantListActivity, which lists two variants.
		StubHost.row(details.findViewById(R.id.listRelatedItems), 1).findViewById(R.id.txtRelatedItemTitle).performClick();
		VariantListActivity related = StubHost.open(VariantListActivity.class, StubHost.settle());
		assertEquals(2, ((ListView) related.findViewById(R.id.lstVariantList)).getAdapter().getCount());
	}

	@Test
	public void choosingADepotOnTheStockCheckMakesItTheCollectionDepot() throws Exception {
		ArrayList<DepotStock> depots = new ArrayList<DepotStock>();
		// Each row holds a code, a name, the free stock and the Y/N selected flag, and the first
		// depot starts selected.
		for (String[] d : new String[][] {{"D1", "Nantwich depot", "180", "Y"}, {"D2", "Chester depot", "60", "N"}}) {
			DepotStock depot = new DepotStock();
			depot.setDepotCode(d[0]);
			depot.setDepotName(d[1]);
			depot.setFreeStock(d[2]);
			depot.setSelectedDepot(d[3]);
			depots.add(depot);
		}
		DepotStockResponse stock = new DepotStockResponse();
		stock.setFreeStockList(depots);
		stock.setMessage("Free stock by depot");
		ProductItem2 product = new ProductItem2();
		product.setSkuCode("MLK-1L");
		product.setProductName("Whole milk 1 litre");
		product.setImageUrl("mlk-1l-front.jpg");
		// As a product row of Search opens it.
		StockCheckActivity check = Robolectric.buildActivity(StockCheckActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				StockCheckActivity.class).putExtra("productbean", product).putExtra("freeStockListbean", stock).putExtra("itemPosition", 0))
				.setup().get();
		ListView list = check.findViewById(R.id.lstFreeStock);
		// Clicking the second depot's row chooses that depot.
		list.getAdapter().getView(1, null, list).findViewById(R.id.checkableRelativeLayout).performClick();
		StubHost.settle();

		// After the click only the second depot carries Y, and the first has been cleared to N.
		assertEquals("N", depots.get(0).getSelected());
		assertEquals("Y", depots.get(1).getSelected());
	}

	/** The quick-add dialog of a product row, for the account the row gives. */
	private MultiBasketDialog quickAdd(String sku, String supplier, String account, String quantity) throws Exception {
		// Only the SKU, supplier, account and quantity change between callers; the other arguments
		// are fixed.
		MultiBasketDialog dialog = new MultiBasketDialog(menu, sku, supplier, "2001", account, null, null, false);
		dialog.show();
		StubHost.settle();
		((EditText) dialog.findViewById(R.id.edtQuantity)).setText(quantity);
		// Ok sends the quantity. As the two tests below show, the dialog closes when the service
		// accepts it and stays open when it refuses.
		dialog.findViewById(R.id.txtOk).performClick();
		StubHost.settle();
		return dialog;
	}

	@Test
	public void theQuickAddPutsTheProductInTheBasketOfTheAccountChosen() throws Exception {
		MultiBasketDialog dialog = quickAdd("BRD-WHT", "3002", "VB-77", "4");

		// Acceptance shows as the dialog closing, together with the added toast.
		assertFalse(dialog.isShowing());
		assertEquals(menu.getString(R.string.basket_item_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theQuickAddRefusesAnAccountAtAnotherSupplier() throws Exception {
		MultiBasketDialog dialog = quickAdd("BRD-WHT", "3002", "BK001", "4");

		// A refused account keeps the dialog open and shows the service's message.
		assertTrue(dialog.isShowing());
		assertEquals("Account BK001 can't order White sliced loaf 800g.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theCalculatorWorksOutAQuantityAndGivesItBack() throws Exception {
		Calculator calculator = Robolectric.buildActivity(Calculator.class, new Intent()).setup().get();
		// The keys spell 12 × 4 + 6 ÷ 3. The result 50.0 shows that × and ÷ are done before +,
		// since working left to right would give 18.
		for (int id : new int[] {R.id.btnOne, R.id.btnTwo, R.id.btnMultiply, R.id.btnFour, R.id.btnAdd, R.id.btnSix,
				R.id.btnDivide, R.id.btnThree, R.id.btnEqual}) {
			calculator.findViewById(id).performClick();
		}
		assertEquals("50.0", ((TextView) calculator.findViewById(R.id.txtScreen)).getText().toString());

		// An equals with nothing new typed finishes the screen and returns the shown value in the
		// result extra.
		calculator.findViewById(R.id.btnEqual).performClick();
		assertTrue(calculator.isFinishing());
		assertEquals("50.0", shadowOf(calculator).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void anOperatorAfterTheResultGoesOnCalculatingInsteadOfGivingTheExpressionBack() throws Exception {
		Calculator calculator = Robolectric.buildActivity(Calculator.class, new Intent()).setup().get();
		// 12 = + 3 = gives 15.0, because an operator typed after a result takes that result as its
		// first operand.
		for (int id : new int[] {R.id.btnOne, R.id.btnTwo, R.id.btnEqual, R.id.btnAdd, R.id.btnThree, R.id.btnEqual}) {
			calculator.findViewById(id).performClick();
		}
		// Here the second equals works out 12 + 3, so the screen must not return yet; only a
		// further equals gives the result back.
		assertFalse(calculator.isFinishing());
		assertEquals("15.0", ((TextView) calculator.findViewById(R.id.txtScreen)).getText().toString());

		calculator.findViewById(R.id.btnEqual).performClick();
		assertEquals("15.0", shadowOf(calculator).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void theCalculatorShowsErrorForADivisionByNothing() throws Exception {
		Calculator calculator = Robolectric.buildActivity(Calculator.class, new Intent()).setup().get();
		// 6 ÷ 0 puts Error on the screen.
		for (int id : new int[] {R.id.btnSix, R.id.btnDivide, R.id.btnZero, R.id.btnEqual}) {
			calculator.findViewById(id).performClick();
		}
		assertEquals("Error", ((TextView) calculator.findViewById(R.id.txtScreen)).getText().toString());
	}
}
