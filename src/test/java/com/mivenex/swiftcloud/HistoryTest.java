/*
 * Checks order history, invoice history and the customer account page against the stub service's
 * records. Most tests go through history, which signs in and steps from the main menu to
 * AccountHistory and then to the order or invoice list. Tests then tap row views found through
 * StubHost.row, open the intent that StubHost.settle returns, and read texts with StubHost.text.
 * Searching types into the PO field and fires the keyboard's search action, and picking a date
 * writes into that same field. One test builds HistoryDetail straight from an intent, and one
 * signs in as a salesman to reach the customer account page.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivenex.cheshirefarm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Order, invoice and account history against the web service stand-in, from the main menu's
 * history row as the app joins the screens: AccountHistory, History, HistoryDetail, InvoiceHistory,
 * InvoiceHistoryDetail, and CustomerAccount from the salesman's customer admin.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * The reorder tests read the basket count back through server.stub(), so the rule is kept as a
	 * field they can reach.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void orderHistoryListsTheAccountsOrdersNewestFirst() throws Exception {
		ListView list = history(R.id.relOrderHistory).findViewById(R.id.listOrderHistory);

		// Four orders are expected, with row 0 holding the highest order number and row 3 the
		// lowest, which matches the newest-first order in the test's name.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("5003", StubHost.text(StubHost.row(list, 0), R.id.txtOrderNoValue));
		assertEquals("10-Dec-2026", StubHost.text(StubHost.row(list, 0), R.id.txtDateHeader));
		assertEquals("£63.40", StubHost.text(StubHost.row(list, 0), R.id.txtOrderValueValue));
		assertEquals("Out for delivery", StubHost.text(StubHost.row(list, 0), R.id.txtOrderStatusValue));
		assertEquals("4987", StubHost.text(StubHost.row(list, 3), R.id.txtOrderNoValue));
	}

	@Test
	public void searchFindsOrdersByPoNumberOrPickedDate() throws Exception {
		Activity history = history(R.id.relOrderHistory);
		// The PO number is typed in lower case and is still expected to match order 5001.
		search(history, "po-1187");
		ListView list = history.findViewById(R.id.listOrderHistory);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5001", StubHost.text(StubHost.row(list, 0), R.id.txtOrderNoValue));

		history.findViewById(R.id.imgDatePicker).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is the twelfth month; pressing the positive
		// button applies the date.
		picker.updateDate(2026, 11, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		StubHost.settle();
		// The chosen date is written, formatted, into the same field used for PO numbers, and the
		// list is filtered by it.
		assertEquals("05-Dec-2026", StubHost.text(history.getWindow().getDecorView(), R.id.edtOrderPO));
		// The list is looked up again after the new search before its rows are counted.
		list = history.findViewById(R.id.listOrderHistory);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5002", StubHost.text(StubHost.row(list, 0), R.id.txtOrderNoValue));
	}

	@Test
	public void searchThatFindsNothingShowsNoData() throws Exception {
		Activity history = history(R.id.relOrderHistory);
		search(history, "PO-0000");
		ListView list = history.findViewById(R.id.listOrderHistory);
		// The list is laid out before the no-data text's visibility is checked.
		list.layout(0, 0, 1080, 1920);

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.txtNoDataFound).getVisibility());
	}

	@Test
	public void openingAnOrderShowsItsSupplierAndLines() throws Exception {
		ListView list = history(R.id.relOrderHistory).findViewById(R.id.listOrderHistory);
		// Row 2 is tapped on its row container; settle returns the detail intent, which
		// StubHost.open then builds.
		StubHost.row(list, 2).findViewById(R.id.relRow).performClick();
		Activity detail = StubHost.open(HistoryDetail.class, StubHost.settle());

		assertEquals("Cheshire Farm Dairy", StubHost.text(detail.getWindow().getDecorView(), R.id.txtSupplierName));
		assertEquals("£32.10", StubHost.text(detail.getWindow().getDecorView(), R.id.txtPrice));
		ListView lines = detail.findViewById(R.id.listOrderDetails);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("Whole milk 1 litre", StubHost.text(StubHost.row(lines, 0), R.id.txtProductName));
		assertEquals("12", StubHost.text(StubHost.row(lines, 0), R.id.txtQuantityValue));
		assertEquals("£13.20", StubHost.text(StubHost.row(lines, 0), R.id.txtAmountValue));
	}

	@Test
	public void anOrderNotInTheHistoryShowsNoLines() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// The order number and price go in as extras, just as the history row would send them, but
		// 5005 is not in the service's history.
		Intent intent = new Intent().putExtra("orderNO", "5005").putExtra("price", "£33.00");
		Activity detail = Robolectric.buildActivity(HistoryDetail.class, intent).setup().get();
		StubHost.settle();

		// Neither the adapter nor the supplier name is filled when the service knows nothing of
		// the order.
		assertNull(((ListView) detail.findViewById(R.id.listOrderDetails)).getAdapter());
		assertEquals("", StubHost.text(detail.getWindow().getDecorView(), R.id.txtSupplierName));
	}

	@Test
	public void emailingAnOrderShowsTheServiceReply() throws Exception {
		ListView list = history(R.id.relOrderHistory).findViewById(R.id.listOrderHistory);
		// The PDF button asks the service to email the order, and the reply text is shown in an
		// alert.
		StubHost.row(list, 1).findViewById(R.id.btnPDF).performClick();
		StubHost.settle();

		assertEquals("A PDF copy of order 5002 has been emailed to anna.baker@example.com.", StubHost.alertMessage());
	}

	@Test
	public void reorderPutsTheOrdersLinesInTheBasket() throws Exception {
		ListView list = history(R.id.relOrderHistory).findViewById(R.id.listOrderHistory);
		StubHost.row(list, 1).findViewById(R.id.relPlus).performClick();
		assertEquals("Do you wish to add all the items of this order to your basket?", StubHost.alertMessage());
		// The positive button is clicked directly here, while the invoice test uses
		// StubHost.pressOk for the same confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StubHost.settle();
		// The reply counts every line of the order, including the one that was already in the
		// basket.
		assertEquals("2 item(s) of order 5002 added to your basket.", StubHost.alertMessage());

		// Order 5002 holds MLK-1L, already in the basket, and MLK-SS2L, which was not.
		StubHost.row(list, 1).findViewById(R.id.relRow).performClick();
		Activity detail = StubHost.open(HistoryDetail.class, StubHost.settle());
		// The detail screen is opened only to read its basket badge, which is 3 after the reorder.
		assertEquals("3", StubHost.text(detail.getWindow().getDecorView(), R.id.txtBasket));
	}

	@Test
	public void reorderFromAnInvoicePutsItsOrdersLinesInTheBasket() throws Exception {
		ListView list = history(R.id.relInvoiceHistory).findViewById(R.id.listOrderHistory);
		// An invoice row's plus reorders the order behind the invoice, so the reply names an order
		// number rather than an invoice number.
		StubHost.row(list, 0).findViewById(R.id.relPlus).performClick();
		StubHost.pressOk();

		assertEquals("2 item(s) of order 5002 added to your basket.", StubHost.alertMessage());
		// The basket count is checked on the service itself rather than on any screen.
		assertTrue(StubHost.post(server.stub(), "GetBasketCount").contains("<BASKET_COUNT>3</BASKET_COUNT>"));
	}

	@Test
	public void invoiceHistoryListsEmailsAndOpensInvoices() throws Exception {
		ListView list = history(R.id.relInvoiceHistory).findViewById(R.id.listOrderHistory);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("INV-40388", StubHost.text(StubHost.row(list, 0), R.id.txtOrderNoValue));
		assertEquals("Unpaid", StubHost.text(StubHost.row(list, 0), R.id.txtOrderStatusValue));

		// The PDF button on an invoice row sends an invoice email, not an order email.
		StubHost.row(list, 0).findViewById(R.id.btnPDF).performClick();
		StubHost.settle();
		assertEquals("A PDF copy of invoice INV-40388 has been emailed to anna.baker@example.com.", StubHost.alertMessage());

		StubHost.row(list, 0).findViewById(R.id.relRow).performClick();
		Intent next = StubHost.settle();
		// The class of the started intent is checked before it is built, so a tap that opened the
		// wrong detail screen fails here.
		assertEquals(InvoiceHistoryDetail.class.getName(), next.getComponent().getClassName());
		Activity detail = StubHost.open(InvoiceHistoryDetail.class, next);
		ListView lines = detail.findViewById(R.id.listOrderDetails);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("MLK-SS2L", StubHost.text(StubHost.row(lines, 1), R.id.txtSKUValue));
	}

	@Test
	public void customerAccountShowsTheBalanceOfUnpaidInvoices() throws Exception {
		// StubHost.salesman signs in an account whose menu has the customer admin row.
		MainMenu menu = StubHost.salesman();
		menu.findViewById(R.id.relCustomerAdmin).performClick();
		Activity admin = StubHost.open(CustomerAdminActivity.class, StubHost.settle());
		admin.findViewById(R.id.relCustomerAccount).performClick();
		Activity account = StubHost.open(CustomerAccount.class, StubHost.settle());

		// The account page is HTML loaded through loadDataWithBaseURL, so the checks search its
		// markup, including the bold Balance cell.
		String page = shadowOf((WebView) account.findViewById(R.id.wvMain)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Riverside Cafe") && page.contains("<b>Balance</b></td><td>£33.00"));
		assertTrue(page, page.contains("INV-40502") && page.contains("Overdue"));
	}

	/* Helpers */

	/** Signs in as anna, opens the main menu's history row, then the given row of AccountHistory. */
	private static Activity history(int rowId) throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// The menu's own requests are settled before history is tapped.
		StubHost.settle();
		Activity accountHistory = StubHost.open(menu, R.id.relHistory, AccountHistory.class);
		// Any row id other than order history opens InvoiceHistory.
		Class<? extends Activity> screen = rowId == R.id.relOrderHistory ? History.class : InvoiceHistory.class;
		return StubHost.open(accountHistory, rowId, screen);
	}

	/** Types the text in the search field and sends it with the keyboard's search key. */
	private static void search(Activity history, String text) throws Exception {
		EditText search = history.findViewById(R.id.edtOrderPO);
		search.setText(text);
		// IME_ACTION_SEARCH calls the field's editor action listener as the keyboard's search key
		// would, and settle then waits for the search request.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StubHost.settle();
	}
}
