/*
 * Drives the basket and checkout screens through Robolectric against a local web service host held
 * by the rule, then checks both the views and the service's XML replies. Most tests open a
 * signed-in customer's basket through openBasket() or openCheckout(), tap views, and call
 * StubHost.settle() after each tap so replies are handled before asserting. The views() and
 * texts() helpers lay out the basket's expandable list so its rows exist to be read. Service state
 * carries across calls within a test, so later StubHost.post() calls see what the screens changed.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The basket, its lists and checkout, from the main menu's Basket row, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {
	/**
	 * Declaration every service reply starts with; cardPaymentNeedsTheHoldersAddress matches
	 * replies against it.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * The host each test talks to, reached through server.stub() for direct posts and for switches
	 * such as setPaid.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	/**
	 * Two lines from one supplier: 6.60 plus 18.50 gives the group total of 25.10.
	 */
	@Test
	public void basketRowShowsTheLinesBySupplierWithTheirTotal() throws Exception {
		Basket basket = openBasket();

		assertEquals("Cheshire Farm Dairy", texts(basket, R.id.txtSupplierName).get(0));
		assertEquals("£25.10", texts(basket, R.id.txtPrice).get(0));
		assertEquals(List.of("Whole milk 1 litre", "Mature cheddar 2.5kg block"), texts(basket, R.id.txtProductName));
		assertEquals(List.of("6", "1"), texts(basket, R.id.txtQuantity));
		assertEquals(List.of("£6.60", "£18.50"), texts(basket, R.id.txtProductPrice));
		assertTrue(basket.findViewById(R.id.txtOrder).isEnabled());
	}

	@Test
	public void choosingAnotherUnitChangesTheLineAndTheTotal() throws Exception {
		Basket basket = openBasket();

		// Tapping the unit label shows the line's spinner; settle lets the unit choices load
		// before one is picked.
		views(basket, R.id.txtQuantityUnits).get(0).performClick();
		StubHost.settle();
		((android.widget.Spinner) views(basket, R.id.spnQuantity).get(0)).setSelection(1);
		StubHost.settle();

		assertEquals(List.of("Case of 12", "Block"), texts(basket, R.id.txtQuantityUnits));
		assertEquals(List.of("6", "1"), texts(basket, R.id.txtQuantity));
		// The new unit prices the milk line as 6 cases: 6.60 for 6 litres is 1.10 a litre, so a
		// case of 12 is 13.20 and 6 cases are 79.20; the total becomes 79.20 + 18.50 = 97.70.
		assertEquals(List.of("£79.20", "£18.50"), texts(basket, R.id.txtProductPrice));
		assertEquals("£97.70", texts(basket, R.id.txtPrice).get(0));
	}

	@Test
	public void deletingACheckedLineLeavesTheOthers() throws Exception {
		Basket basket = openBasket();

		// Checks only the second line, so the delete confirmation is worded for one item, not for
		// the whole basket.
		views(basket, R.id.chkProduct).get(1).performClick();
		basket.findViewById(R.id.txtDelete).performClick();
		assertEquals("Are you sure you wish to delete this item?", StubHost.alertMessage());
		StubHost.pressOk();

		assertEquals(List.of("Whole milk 1 litre"), texts(basket, R.id.txtProductName));
		assertEquals("£6.60", texts(basket, R.id.txtPrice).get(0));
	}

	@Test
	public void deleteWithNothingCheckedClearsTheBasket() throws Exception {
		Basket basket = openBasket();

		basket.findViewById(R.id.txtDelete).performClick();
		assertEquals("Do you want to delete all items in the basket?", StubHost.alertMessage());
		StubHost.pressOk();

		// With nothing checked the whole basket goes and the screen closes; the finalize reply
		// then shows a zero total and no lines.
		assertTrue(basket.isFinishing());
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<BASKET_TOTAL>0.00</BASKET_TOTAL><Basket></Basket>"));
	}

	@Test
	public void basketSavedToANewListThenAddedToAnExistingOne() throws Exception {
		Basket basket = openBasket();

		// With nothing checked the screen first warns that every line will go to the list, and
		// only after OK offers the new or existing choice.
		basket.findViewById(R.id.txtTemplate).performClick();
		assertEquals("As you have not selected any items then all items will be added", StubHost.alertMessage());
		StubHost.pressOk();
		latestDialog().findViewById(R.id.txtANewTemplate).performClick();
		Dialog naming = latestDialog();
		((EditText) naming.findViewById(R.id.edtTemplateName)).setText("Friday order");
		naming.findViewById(R.id.txtOk).performClick();
		StubHost.settle();

		// The existing-list choice lists the new list beside the one already saved, and adds to it.
		views(basket, R.id.chkProduct).get(1).performClick();
		basket.findViewById(R.id.txtTemplate).performClick();
		latestDialog().findViewById(R.id.txtAnExistingTemplete).performClick();
		StubHost.settle();
		ListView lists = latestDialog().findViewById(R.id.lstTemplates);
		// One list was already saved for this customer, so the new one sits at index 1 after it.
		assertEquals(2, lists.getAdapter().getCount());
		TextView friday = lists.getAdapter().getView(1, null, lists).findViewById(R.id.txtAddressLine1);
		assertEquals("Friday order", friday.getText().toString());
		friday.performClick();
		StubHost.settle();

		// The template list reply now ends with the name given above, so the existing-list add
		// kept it.
		assertTrue(StubHost.post(server.stub(), "DisplayTemplateList").endsWith("<TEMPLATE_NAME>Friday order</TEMPLATE_NAME></Templates></Response>"));
	}

	@Test
	public void listsSaveNothingWithoutANameOrALine() throws Exception {
		Basket basket = openBasket();
		basket.findViewById(R.id.txtTemplate).performClick();
		StubHost.pressOk();
		latestDialog().findViewById(R.id.txtANewTemplate).performClick();
		// OK is pressed with the name left empty, so no list should be created.
		latestDialog().findViewById(R.id.txtOk).performClick();
		StubHost.settle();

		// Only the list saved beforehand is still there.
		assertTrue(StubHost.post(server.stub(), "DisplayTemplateList").endsWith("<Templates><TEMPLATE_NAME>Weekly dairy</TEMPLATE_NAME></Templates></Response>"));
		// Straight to the service: a basket id of NONE adds nothing and the reply says so.
		assertTrue(StubHost.post(server.stub(), "InsertIntoTemplate", "<Basket><P_TEMPLATE_NAME>Spare</P_TEMPLATE_NAME><P_BASKET_ID>NONE</P_BASKET_ID></Basket>")
				.contains("No items were added to the list."));
	}

	@Test
	public void checkoutSetsTheDefaultDeliveryAndOpensCheckout() throws Exception {
		Basket basket = openBasket();

		// Checkout first sets the default delivery on the service, then starts the checkout
		// screen.
		basket.findViewById(R.id.txtOrder).performClick();
		Intent next = StubHost.settle();

		assertEquals(Checkout.class.getName(), next.getComponent().getClassName());
		String summary = StubHost.post(server.stub(), "CheckoutSummary");
		// The summary carries the supplier, the account's default address and the 25.10 basket
		// total.
		assertTrue(summary, summary.contains("<SUPP_ID>3001</SUPP_ID><SUPPLIER_NAME>Cheshire Farm Dairy</SUPPLIER_NAME>"));
		assertTrue(summary, summary.contains("<ADDRESS_LINE_1>12 High Street</ADDRESS_LINE_1>"));
		assertTrue(summary, summary.contains("<SUPP_TOTAL>25.10</SUPP_TOTAL>"));
	}

	@Test
	public void checkoutOfAnEmptyBasketShowsTheServiceMessage() throws Exception {
		Basket basket = openBasket();
		// An id of -1 empties the basket on the service behind the open screen, so the screen's
		// next tap meets an empty basket.
		StubHost.post(server.stub(), "DeleteItemBasket", "<ID>-1</ID>");

		basket.findViewById(R.id.txtOrder).performClick();

		// No screen is started; the service's empty-basket message is shown as an alert instead.
		assertNull(StubHost.settle());
		assertEquals("Your basket is empty.", StubHost.alertMessage());
	}

	@Test
	public void deliveryUpdateNeedsAnAddressAndThenShowsInTheSummary() throws Exception {
		// Works on the service alone: the default delivery must exist before a supplier's delivery
		// can be updated.
		StubHost.post(server.stub(), "SetCheckoutDefaultDelivery");

		// An empty first address line is refused, with a message naming both required fields.
		assertTrue(StubHost.post(server.stub(), "UpdateSupplierBasket", "<SUPP_ID>3001</SUPP_ID><ADDRESS_LINE_1></ADDRESS_LINE_1><POSTCODE>CW5 5BD</POSTCODE>")
				.contains("Please enter the address line 1 and the postcode."));
		StubHost.post(server.stub(), "UpdateSupplierBasket", "<SUPP_ID>3001</SUPP_ID><ADDRESS_LINE_1>5 Pillory Street</ADDRESS_LINE_1>"
				+ "<POSTCODE>CW5 5BD</POSTCODE><PO_NUMBER>PO-2001</PO_NUMBER><DELIVERY_DATE>01 March 2027</DELIVERY_DATE>");
		String summary = StubHost.post(server.stub(), "CheckoutSummary");
		assertTrue(summary, summary.contains("<DELIVERY_DATE>01 March 2027</DELIVERY_DATE>"));
		assertTrue(summary, summary.contains("<ADDRESS_LINE_1>5 Pillory Street</ADDRESS_LINE_1>"));
		assertTrue(summary, summary.contains("<PO_NUMBER>PO-2001</PO_NUMBER>"));
	}

	@Test
	public void changingAQuantityReplacesTheLinesQuantity() throws Exception {
		Basket basket = openBasket();

		views(basket, R.id.txtQuantity).get(0).performClick();
		ListView quantities = latestDialog().findViewById(R.id.lstEditQuantity);
		// Position 2 of the quantity list gives a quantity of 3: 3 × 1.10 = 3.30, plus 18.50 gives
		// 21.80.
		quantities.performItemClick(null, 2, 2);
		StubHost.settle();

		assertEquals(List.of("3", "1"), texts(basket, R.id.txtQuantity));
		assertEquals("£21.80", texts(basket, R.id.txtPrice).get(0));
	}

	@Test
	public void aLinesOptionsSwapItForAnotherProductOfItsGroup() throws Exception {
		Basket basket = openBasket();

		views(basket, R.id.btnOptions).get(0).performClick();
		StubHost.settle();
		// The options are read from the latest alert dialog: two products from the milk line's
		// group.
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choices.getListView().getAdapter().getCount());
		choices.getListView().setItemChecked(1, true);
		StubHost.pressOk();

		assertEquals(List.of("Semi-skimmed milk 2 litres", "Mature cheddar 2.5kg block"), texts(basket, R.id.txtProductName));
		// Asking the service to swap a product that is not in the basket is refused with a
		// message.
		assertTrue(StubHost.post(server.stub(), "UpdateMBSelection", "<SKU_CODE>BRD-WHT</SKU_CODE><MB_ID>1</MB_ID><MB_CODE>MILK</MB_CODE>").contains("This choice is not in your basket."));
	}

	@Test
	public void aSupplierThatDeliversToLockersOffersThoseNearThePostcodeTyped() throws Exception {
		// Empties the basket and adds one bread line, so the checkout shows only the supplier that
		// offers locker delivery.
		StubHost.post(server.stub(), "DeleteItemBasket", "<ID>-1</ID>");
		StubHost.post(server.stub(), "InsertIntoBasket", "<ID></ID><SKU_CODE>BRD-WHT</SKU_CODE><QUANTITY>2</QUANTITY><QUANTITY_UNITS>EA</QUANTITY_UNITS>");
		Checkout checkout = openCheckout();

		android.widget.Spinner options = checkout.findViewById(R.id.spnDeliveryDates);
		assertEquals(2, options.getAdapter().getCount());
		// The second delivery option asks for a postcode; idling the looper lets the option's
		// listener show that field.
		options.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		EditText postcode = checkout.findViewById(R.id.edt_optionsPincode);
		assertEquals(View.VISIBLE, postcode.getVisibility());
		postcode.setText("CW5 5AA");
		// The done action on the keyboard starts the locker search for the typed postcode.
		postcode.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		StubHost.settle();
		ListView lockers = checkout.findViewById(R.id.lstLockerList);
		assertEquals(2, lockers.getAdapter().getCount());
		// Choosing the second locker's update sends its code, which the summary then shows with
		// the locker option.
		lockers.getAdapter().getView(1, null, lockers).findViewById(R.id.btnUpdate).performClick();
		StubHost.settle();

		assertTrue(StubHost.post(server.stub(), "CheckoutSummary").contains("<OPTION_CODE>To a parcel locker</OPTION_CODE><LOCKER_CODE>LK-CW5-02</LOCKER_CODE>"));
		// A postcode with no lockers near it gets a reply naming that postcode.
		assertTrue(StubHost.post(server.stub(), "DisplayLockerList", "<FROM_POST_CODE>ZZ9 9ZZ</FROM_POST_CODE>").contains("No lockers near ZZ9 9ZZ"));
	}

	@Test
	public void tappingALockerRowChecksThatRowAndItsUpdateChoosesThatLocker() throws Exception {
		StubHost.post(server.stub(), "DeleteItemBasket", "<ID>-1</ID>");
		StubHost.post(server.stub(), "InsertIntoBasket", "<ID></ID><SKU_CODE>BRD-WHT</SKU_CODE><QUANTITY>2</QUANTITY><QUANTITY_UNITS>EA</QUANTITY_UNITS>");
		Checkout checkout = openCheckout();
		((android.widget.Spinner) checkout.findViewById(R.id.spnDeliveryDates)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		EditText postcode = checkout.findViewById(R.id.edt_optionsPincode);
		postcode.setText("CW5 5AA");
		postcode.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		StubHost.settle();
		ListView lockers = checkout.findViewById(R.id.lstLockerList);
		// Rows come from StubHost.row so the same views are tapped and then checked.
		View first = StubHost.row(lockers, 0);
		View second = StubHost.row(lockers, 1);
		// Tapping a row checks its radio button and shows Update on that row only; the other row's
		// button stays hidden.
		first.findViewById(R.id.adapter_parent).performClick();

		assertTrue(((android.widget.RadioButton) first.findViewById(R.id.singleitemCheckBox)).isChecked());
		assertEquals(View.VISIBLE, first.findViewById(R.id.btnUpdate).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.btnUpdate).getVisibility());
		first.findViewById(R.id.btnUpdate).performClick();
		StubHost.settle();
		assertTrue(StubHost.post(server.stub(), "CheckoutSummary").contains("<LOCKER_CODE>LK-CW5-01</LOCKER_CODE>"));
	}

	@Test
	public void eachSuppliersBasketIsPlacedOnAccountInTurnWithItsDeliveryDateAndReference() throws Exception {
		// Adds a bread line beside the dairy lines, so checkout has two suppliers' baskets to
		// place one after the other.
		StubHost.post(server.stub(), "InsertIntoBasket", "<ID></ID><SKU_CODE>BRD-WHT</SKU_CODE><QUANTITY>2</QUANTITY><QUANTITY_UNITS>EA</QUANTITY_UNITS>");
		Checkout checkout = openCheckout();
		checkout.findViewById(R.id.relDeliveryDate).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) latestDialog();
		java.util.Calendar last = java.util.Calendar.getInstance();
		// The picker's maximum date is the last delivery day allowed; the test picks it rather
		// than a fixed day.
		last.setTimeInMillis(picker.getDatePicker().getMaxDate());
		picker.updateDate(last.get(java.util.Calendar.YEAR), last.get(java.util.Calendar.MONTH), last.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StubHost.type(checkout, R.id.edtCustomerOrderRef, "PO-3001");
		checkout.findViewById(R.id.btnUpdate).performClick();
		StubHost.settle();
		// The summary shows the date in the form day, full month name, year, built here from the
		// same picked day.
		String day = new java.text.SimpleDateFormat("dd MMMM yyyy").format(last.getTime());
		assertTrue(StubHost.post(server.stub(), "CheckoutSummary").contains("<DELIVERY_DATE>" + day + "</DELIVERY_DATE>"));

		// The button names the account the current supplier's basket is placed on.
		assertEquals("Place order on account BK001", StubHost.text(checkout, R.id.btnOnAccount));
		checkout.findViewById(R.id.btnOnAccount).performClick();
		StubHost.settle();
		assertTrue(StubHost.alertMessage().matches("Thank you, your order \\d+ has been placed."));
		StubHost.pressOk();
		// The next supplier's basket follows, and after the last the checkout goes back to the menu.
		assertEquals("Place order on account VB-77", StubHost.text(checkout, R.id.btnOnAccount));
		checkout.findViewById(R.id.btnOnAccount).performClick();
		StubHost.settle();
		StubHost.pressOk();

		// After the second supplier's order the screen closes and the basket is empty.
		assertTrue(checkout.isFinishing());
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<Basket></Basket>"));
		String history = StubHost.post(server.stub(), "OrderHistorySummary");
		// The first order had the two dairy lines; the amount may show as 25.1 or 25.10, hence the
		// optional last digit.
		assertTrue(history, history.matches(".*<NUM_LINES>2</NUM_LINES><AMOUNT>25.10?</AMOUNT><DISPLAY_AMOUNT>[^<]+</DISPLAY_AMOUNT><PO_NUMBER>PO-3001</PO_NUMBER>.*"));
	}

	@Test
	public void aCardPaymentThatFailsIsToldAndTheBasketStays() throws Exception {
		Checkout checkout = openCheckout();
		Intent cardAddress = payByCard(checkout);
		// The card address screen starts filled with the account holder's name and address.
		CardAddressActivity card = StubHost.open(CardAddressActivity.class, cardAddress);
		assertEquals("Anna", StubHost.text(card, R.id.edtFirstName));
		assertEquals("12 High Street", StubHost.text(card, R.id.edtAddressLine1));

		// Unpaid by default: the gateway returns to its failure page and the payment screen closes.
		PaymentScreen payment = pay(card);
		// The payment screen finishes with result code 3, which the test passes back to the card
		// screen and on to the checkout as each would receive it.
		assertEquals(3, shadowOf(payment).getResultCode());
		shadowOf(card).receiveResult(payment.getIntent(), 3, null);
		shadowOf(checkout).receiveResult(cardAddress, shadowOf(card).getResultCode(), null);

		assertEquals("The payment failed, so your basket has been kept.", StubHost.alertMessage());
		// The dairy milk line is still in the basket after the failure.
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<SKU_CODE>MLK-1L</SKU_CODE>"));
	}

	@Test
	public void aRefusedPaymentBroughtBackToTheSuccessPageIsStillAFailure() throws Exception {
		CardAddressActivity card = StubHost.open(CardAddressActivity.class, payByCard(openCheckout()));
		// The returned location has its failure path swapped for the success path, yet the payment
		// still finishes with code 3 and the basket stays.
		PaymentScreen payment = pay(card, "/failure@", "/success@");
		assertEquals(3, shadowOf(payment).getResultCode());
		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<SKU_CODE>MLK-1L</SKU_CODE>"));
	}

	@Test
	public void aCardPaymentThatTheTestLetsThroughPlacesTheOrder() throws Exception {
		// Tells the host to report the payment as paid, so the gateway returns to its success
		// page.
		server.stub().setPaid(true);
		CardAddressActivity card = StubHost.open(CardAddressActivity.class, payByCard(openCheckout()));
		StubHost.type(card, R.id.edtPostcodeSearch, "CW5 6AB");
		StubHost.type(card, R.id.edtNmNbr, "3");
		// The postcode and house number search fills the first address line with the matching
		// address.
		card.findViewById(R.id.relSearchBtn).performClick();
		StubHost.settle();
		assertEquals("3 Welsh Row", StubHost.text(card, R.id.edtAddressLine1));

		pay(card);
		assertTrue(StubHost.alertMessage().matches("Thank you, your order \\d+ has been placed."));
		// OK on the thanks alert goes back to the main menu.
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenu.class.getName(), StubHost.settle().getComponent().getClassName());

		assertTrue(StubHost.post(server.stub(), "CloudFinalize").contains("<Basket></Basket>"));
		String history = StubHost.post(server.stub(), "OrderHistorySummary");
		assertTrue(history, history.matches(".*<ORDER_DATE>[^<]+</ORDER_DATE><ORDER_NUMBER>\\d+</ORDER_NUMBER><NUM_LINES>2</NUM_LINES><AMOUNT>25.10?</AMOUNT>.*"));
	}

	@Test
	public void cardPaymentNeedsTheHoldersAddress() throws Exception {
		StubHost.post(server.stub(), "SetCheckoutDefaultDelivery");
		// A card payment request with an empty first address line fails at once.
		assertTrue(StubHost.post(server.stub(), "PaymentAPI", "<FIRST_NAME>Anna</FIRST_NAME><ADDRESS_LINE_1></ADDRESS_LINE_1><POSTCODE>CW5 5AA</POSTCODE>")
				.startsWith(XML + "<Response><RETURN_STATUS>Fail</RETURN_STATUS>"));
	}

	@Test
	public void clickAndCollectListsTheDepotsAndTheOrderIsCollectedAtTheOneChosen() throws Exception {
		Checkout checkout = collectionCheckout();
		// Collection orders hide the delivery address form.
		assertEquals(View.GONE, checkout.findViewById(R.id.relDeliveryAddressParent).getVisibility());
		checkout.findViewById(R.id.btnOnAccount).performClick();
		StubHost.settle();
		// The order number is taken from the thanks message by dropping every non-digit.
		String order = StubHost.alertMessage().replaceAll("\\D", "");
		StubHost.pressOk();

		// The order's details carry the depot's address as the delivery address.
		assertTrue(StubHost.post(server.stub(), "OrderHistoryDetails", "<ORDER_NO>" + order + "</ORDER_NO>")
				.contains("<ADDRESS_LINE_1>Unit 4, Beam Heath Way</ADDRESS_LINE_1>"));
	}

	@Test
	public void clickAndCollectsFormShowsTheContactAndItsUpdateIsSaved() throws Exception {
		Checkout checkout = collectionCheckout();
		assertEquals("Anna Baker", StubHost.text(checkout, R.id.edtContactName));
		StubHost.type(checkout, R.id.edtContactPhone, "01270 600100");
		checkout.findViewById(R.id.btnUpdate).performClick();
		StubHost.settle();

		// After Update the contact form's views are gone, and the summary keeps the new phone
		// number.
		assertNull(checkout.findViewById(R.id.edtContactPhone));
		assertTrue(StubHost.post(server.stub(), "CheckoutSummary").contains("<CONTACT_PHONE>01270 600100</CONTACT_PHONE>"));
	}

	/**
	 * Signs Anna in, taps click and collect, chooses the Nantwich depot (its days and times checked)
	 * and opens the checkout that MainMenu starts with it.
	 */
	private static Checkout collectionCheckout() throws Exception {
		// Signs in with the first test customer's credentials.
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		menu.findViewById(R.id.ivClickandCollect).performClick();
		Intent next = StubHost.settle();
		CollectionLocationsActivity collection = Robolectric.buildActivity(CollectionLocationsActivity.class, next).setup().get();
		StubHost.settle();

		ListView depots = collection.findViewById(R.id.listCollectionLocations);
		View nantwich = depots.getAdapter().getView(0, null, depots);
		StubHost.settle();
		assertEquals("Nantwich depot", ((TextView) nantwich.findViewById(R.id.txtcollectionName)).getText().toString());
		// The depot row offers 5 collection days and 4 time slots.
		assertEquals(5, ((android.widget.Spinner) nantwich.findViewById(R.id.spnDateDropdown)).getAdapter().getCount());
		assertEquals(4, ((android.widget.Spinner) nantwich.findViewById(R.id.spnTimeDropdown)).getAdapter().getCount());
		nantwich.findViewById(R.id.btnDeliverAddress).performClick();
		StubHost.settle();
		// Hands the locations screen's result back to the menu by hand; the menu then starts the
		// checkout with it.
		shadowOf(menu).receiveResult(next, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
		return StubHost.open(Checkout.class, StubHost.settle());
	}

	/** Taps Pay on the checkout and gives the card address screen's intent, which it starts for its result. */
	private static Intent payByCard(Checkout checkout) throws Exception {
		checkout.findViewById(R.id.btnPayByCard).performClick();
		return StubHost.settle();
	}

	/**
	 * Presses Next on the card address screen, opens the payment screen that it starts, fetches the
	 * page that the screen loads and hands the page it returns to to the screen's page client.
	 */
	private static PaymentScreen pay(CardAddressActivity card) throws Exception {
		return pay(card, "", "");
	}

	/** As pay(card), with the page returned to having {@code from} replaced by {@code to}. */
	private static PaymentScreen pay(CardAddressActivity card, String from, String to) throws Exception {
		card.findViewById(R.id.btnNext).performClick();
		// The intent from settle is the one the card address screen started after Next.
		PaymentScreen payment = Robolectric.buildActivity(PaymentScreen.class, StubHost.settle()).setup().get();
		android.webkit.WebView web = payment.findViewById(R.id.webView);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are turned off so the gateway's Location header can be read instead of
		// followed.
		page.setInstanceFollowRedirects(false);
		// The page the gateway returns to is passed to the screen's client as if the web view had
		// loaded it, which is how the screen decides between success and failure.
		shadowOf(web).getWebViewClient().onPageFinished(web, page.getHeaderField("Location").replace(from, to));
		StubHost.settle();
		return payment;
	}

	/** Opens Anna's basket, taps Checkout and opens the checkout with its delivery form. */
	private static Checkout openCheckout() throws Exception {
		// Taps Checkout on a freshly opened basket and opens the Checkout screen it starts.
		return StubHost.open(openBasket(), R.id.txtOrder, Checkout.class);
	}

	/** Signs in as Anna, taps the Basket row and opens the basket once its lines have loaded. */
	private static Basket openBasket() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// Signs in and opens the Basket screen from the menu's basket count row.
		return StubHost.open(menu, R.id.relBasketCountRow, Basket.class);
	}

	/** The views of an id in the basket's list, groups and lines in the order shown. */
	private static List<View> views(Basket basket, int id) {
		// Measuring and laying out at a fixed 1080 by 4000 size makes the list create its rows;
		// only rows that fit in that height are found.
		ExpandableListView list = basket.findViewById(R.id.listOrders);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Group rows and line rows share the list, so a row without the id gives null and is
			// skipped, leaving supplier values from group rows and line values from line rows.
			View view = list.getChildAt(i).findViewById(id);
			if (view != null) {
				found.add(view);
			}
		}
		return found;
	}

	/**
	 * The texts of the views found by views(), in the same order; each view must be a TextView.
	 */
	private static List<String> texts(Basket basket, int id) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(basket, id)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/**
	 * Idles the main looper first so a dialog posted by the last tap has been shown before the
	 * latest one is taken.
	 */
	private static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}
}
