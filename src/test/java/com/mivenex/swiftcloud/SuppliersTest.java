/*
 * Tests the supplier screens after signing in with a password-only account that goes straight to
 * the main menu. openMenu keeps the SupplierMenu's ActivityController in the menu field, so reload
 * can pause and resume that same screen and read its six counts again after a change. The expected
 * count strings trace each move of a supplier from one status to another. The detail helper taps a
 * row's relComanyRow and opens the detail activity that this starts, and confirm walks the two
 * alerts that most actions raise: the question, then the service's reply. One test instead signs
 * in with an account that has no supplier and goes through LinkToSupplier.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivenex.cheshirefarm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Suppliers against the web service stand-in: the supplier menu's counts for the chosen company,
 * the list of each status and its detail screen (suspend, unsuspend, remove, resend, the reason),
 * connecting with a suggested supplier, and, for a company with no supplier yet, searching,
 * connecting and inviting from the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {
	/**
	 * Each test starts and stops its own DbServicesStub through this rule.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();
	/**
	 * Set by openMenu; reload uses it, so a test must call openMenu before reload.
	 */
	private ActivityController<SupplierMenu> menu;

	@Test
	public void menuCountsEachStatusAndListsIt() throws Exception {
		SupplierMenu screen = openMenu();
		// In counts' order: 2 you may know, 2 active, 2 pending, 2 suspended, 1 on stop, 2
		// rejected.
		assertEquals("2 2 2 2 1 2", counts(screen));
		// Each list opened from the menu holds as many rows as its count shows.
		assertEquals(2, rows(StubHost.open(screen, R.id.relActiveSuppliers, ActiveSupplierList.class), R.id.lstActiveSuppliers));
		assertEquals(2, rows(StubHost.open(screen, R.id.relPendingSuppliers, PendingSuppliersList.class), R.id.lstPendingSuppliers));
		assertEquals(2, rows(StubHost.open(screen, R.id.relSuspendedSuppliers, SuspendedSupplierList.class), R.id.lstSuspendedSuppliers));
		assertEquals(1, rows(StubHost.open(screen, R.id.relSuppliersOnStop, OnStopSupplierList.class), R.id.lstOnStopSuppliers));
		assertEquals(2, rows(StubHost.open(screen, R.id.relRejectedRequest, RejectedSuppliersList.class), R.id.lstRejectedSuppliers));
		assertEquals(2, rows(StubHost.open(screen, R.id.relSuppliersYouMayKnow, YouMayKnowSupplierList.class), R.id.lstYouMayKnow));

		((Spinner) screen.findViewById(R.id.spnCompnies)).setSelection(1);
		// Choosing the second company reloads the counts through a request, so the test settles
		// before reading them.
		StubHost.settle();
		// Only the first three counts have text for this company: six values joined with single
		// spaces, the last three empty, leave "9 1 1" followed by three spaces.
		assertEquals("9 1 1   ", counts(screen));

		// A company id with no suppliers, sent with a count extra of 2, still gives an empty list
		// and the no-record text, so the rows follow the server reply rather than the extra.
		Intent unknown = new Intent(screen, ActiveSupplierList.class).putExtra("campID", "2999").putExtra("count", "2");
		ActiveSupplierList none = StubHost.open(ActiveSupplierList.class, unknown);
		assertEquals(0, rows(none, R.id.lstActiveSuppliers));
		assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoRecordFound).getVisibility());
	}

	@Test
	public void suspendedSupplierMovesListsAndBackAsPendingWhenUnsuspended() throws Exception {
		SupplierMenu screen = openMenu();
		ActiveSupplierDetail active = detail(StubHost.open(screen, R.id.relActiveSuppliers, ActiveSupplierList.class), R.id.lstActiveSuppliers, 0,
				ActiveSupplierDetail.class);
		assertEquals("Cheshire Farm Dairy", StubHost.text(active, R.id.txtCompanyName));
		// Suspending asks for confirmation, then shows the service's reply, then closes the
		// detail.
		confirm(active, R.id.btnSuspend, "You have suspended Cheshire Farm Dairy.");
		// One supplier moved from active to suspended: active 2 to 1, suspended 2 to 3.
		assertEquals("2 1 2 3 1 2", reload(screen));

		SuspendedSupplierDetail suspended = detail(StubHost.open(screen, R.id.relSuspendedSuppliers, SuspendedSupplierList.class),
				R.id.lstSuspendedSuppliers, 0, SuspendedSupplierDetail.class);
		assertEquals("Cheshire Farm Dairy", StubHost.text(suspended, R.id.txtCompanyName));
		// Unsuspending sends a new link request, so the reply is the same as for a resend.
		confirm(suspended, R.id.btnUnsuspend, "Request to link to your supplier has been sent");
		// The supplier leaves suspended (3 to 2) and joins pending (2 to 3), not active.
		assertEquals("2 1 3 2 1 2", reload(screen));
	}

	@Test
	public void removedLinkLeavesItsListAndTheSupplierMayBeKnownAgain() throws Exception {
		SupplierMenu screen = openMenu();
		PendingSuppliersDetail pending = detail(StubHost.open(screen, R.id.relPendingSuppliers, PendingSuppliersList.class),
				R.id.lstPendingSuppliers, 1, PendingSuppliersDetail.class);
		assertEquals("Peckforton Ice Cream", StubHost.text(pending, R.id.txtCompanyName));
		// Index 1 picks the second pending supplier for removal.
		confirm(pending, R.id.btnDeleteAccount, "You have deleted the link with your supplier");
		// Pending drops from 2 to 1 and you may know rises from 2 to 3, as the removed supplier is
		// suggested again.
		assertEquals("3 2 1 2 1 2", reload(screen));
	}

	@Test
	public void pendingRequestIsResentAndRejectedOneShowsItsReasonAndIsAskedAgain() throws Exception {
		SupplierMenu screen = openMenu();
		PendingSuppliersDetail pending = detail(StubHost.open(screen, R.id.relPendingSuppliers, PendingSuppliersList.class),
				R.id.lstPendingSuppliers, 0, PendingSuppliersDetail.class);
		// Resend sends at once with no question first, so the reply is the first alert after
		// settling.
		pending.findViewById(R.id.btnResend).performClick();
		StubHost.settle();
		assertEquals("Request to link to your supplier has been sent", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pending.isFinishing());

		RejectedSupplierDetail rejected = detail(StubHost.open(screen, R.id.relRejectedRequest, RejectedSuppliersList.class),
				R.id.lstRejectedSuppliers, 0, RejectedSupplierDetail.class);
		// The labels are padded with non-breaking spaces, which are turned into plain spaces
		// before comparing.
		assertEquals("Reason            We do not deliver to CW5 yet", StubHost.text(rejected, R.id.txtReason).replace('\u00a0', ' '));
		assertEquals("Rejection Date   2026-10-15 11:20", StubHost.text(rejected, R.id.txtRejectionDate).replace('\u00a0', ' '));
		// Re-requesting also sends straight away; pressing OK on the reply closes the screen.
		rejected.findViewById(R.id.btnReRequest).performClick();
		StubHost.settle();
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(rejected.isFinishing());
		// Against the starting counts, the rejected supplier moved to pending (pending 2 to 3,
		// rejected 2 to 1), and the resend before it changed no count.
		assertEquals("2 2 3 2 1 1", reload(screen));
	}

	@Test
	public void onStopSupplierShowsWhyAndIsAskedToTakeTheAccountOffStop() throws Exception {
		OnStopSupplierDetail onStop = detail(StubHost.open(openMenu(), R.id.relSuppliersOnStop, OnStopSupplierList.class),
				R.id.lstOnStopSuppliers, 0, OnStopSupplierDetail.class);
		// The stop reason label is padded with non-breaking spaces in the same way.
		assertEquals("Stop Reason    Invoice 7781 is 60 days overdue", StubHost.text(onStop, R.id.txtStopReason).replace('\u00a0', ' '));
		// The request is sent without a question, so its reply is the latest alert once settled.
		onStop.findViewById(R.id.btnTakeOffStop).performClick();
		StubHost.settle();
		assertEquals("Request to be taken off stop has been sent", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(onStop.isFinishing());
	}

	@Test
	public void suggestedSupplierIsConnectedWithItsAccountCodeAndShowsAsPending() throws Exception {
		SupplierMenu screen = openMenu();
		SupplierDetailWhiteLable detail = detail(StubHost.open(screen, R.id.relSuppliersYouMayKnow, YouMayKnowSupplierList.class),
				R.id.lstYouMayKnow, 0, SupplierDetailWhiteLable.class);
		assertEquals("Mersey Drinks Wholesale", StubHost.text(detail, R.id.txtCompanyName));

		detail.findViewById(R.id.btnRequestNewAccount).performClick();
		// An empty account code is stopped on the device with an error on the field, and no alert
		// follows.
		assertEquals(detail.getString(R.string.enter_number_code), ((EditText) detail.findViewById(R.id.edtAccountCode)).getError().toString());
		StubHost.type(detail, R.id.edtAccountCode, "MD-0001");
		detail.findViewById(R.id.btnRequestNewAccount).performClick();
		StubHost.settle();
		// A code the supplier does not know gives an alert; after OK the screen stays open so the
		// code can be corrected.
		assertEquals("Unknown customer account code", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(detail.isFinishing());
		StubHost.type(detail, R.id.edtAccountCode, "MD-4410");
		detail.findViewById(R.id.btnRequestNewAccount).performClick();
		StubHost.settle();
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// The accepted code closes the detail once its reply is confirmed.
		assertTrue(detail.isFinishing());
		// The supplier leaves you may know (2 to 1) and shows as pending (2 to 3).
		assertEquals("1 2 3 2 1 2", reload(screen));
	}

	@Test
	public void companyWithoutSuppliersFindsOneToConnectWithAndInvitesAnother() throws Exception {
		Login login = StubHost.login();
		// This account has no supplier, and sign-in starts LinkToSupplier instead of the main
		// menu; StubHost.open asserts that class.
		Activity link = StubHost.open(LinkToSupplier.class, StubHost.signIn(login, "fay.green@example.com", "Grape12"));
		link.findViewById(R.id.ibtnConnectSuppliers).performClick();
		ConnectWithExistingSupplier search = StubHost.open(ConnectWithExistingSupplier.class, StubHost.settle());
		search.findViewById(R.id.btnSerach).performClick();
		// A search with every field empty is refused on the device with an alert.
		assertEquals("Complete one or more of the fields", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		StubHost.type(search, R.id.edtName, "dairy");
		search.findViewById(R.id.btnSerach).performClick();
		StubHost.settle();
		// Row 0 of the search results opens the connect screen for that supplier.
		SupplierDetail detail = detail(search, R.id.lstCompany, 0, SupplierDetail.class);
		assertEquals("Cheshire Farm Dairy", StubHost.text(detail, R.id.txtCompanyName));
		StubHost.type(detail, R.id.edtAccountCode, "BK001");
		detail.findViewById(R.id.btnConnectWithSupplier).performClick();
		StubHost.settle();
		// A code already in use is refused, and the screen stays open for another code.
		assertEquals("This account code is already in use", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(detail.isFinishing());
		StubHost.type(detail, R.id.edtAccountCode, "CFD-7702");
		detail.findViewById(R.id.btnConnectWithSupplier).performClick();
		StubHost.settle();
		assertEquals("Your request to connect with Cheshire Farm Dairy has been sent. It shows as pending until they accept it.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// After the success reply is confirmed the detail closes, and the test goes back to the
		// LinkToSupplier screen still held in link.
		assertTrue(detail.isFinishing());

		link.findViewById(R.id.ibtnInviteSuppliers).performClick();
		InviteSupplierToSwiftcloud invite = StubHost.open(InviteSupplierToSwiftcloud.class, StubHost.settle());
		StubHost.type(invite, R.id.edtSupplierName, "Valley Bakery");
		StubHost.type(invite, R.id.edtContactFirstName, "Tom");
		StubHost.type(invite, R.id.edtContactLastName, "Hale");
		// btnNo sends the invitation; with no contact email it stops at a field error.
		invite.findViewById(R.id.btnNo).performClick();
		assertEquals(invite.getString(R.string.enter_contact_email), ((EditText) invite.findViewById(R.id.edtContactEmail)).getError().toString());
		StubHost.type(invite, R.id.edtContactEmail, "tom@tattonhoney.example");
		invite.findViewById(R.id.btnNo).performClick();
		StubHost.settle();
		// The service refuses to invite a supplier name it already has.
		assertEquals("Valley Bakery already uses the service: search for it to connect.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// Only the supplier name changes; the contact fields typed earlier are kept for the next
		// send.
		StubHost.type(invite, R.id.edtSupplierName, "Tatton Honey");
		invite.findViewById(R.id.btnNo).performClick();
		StubHost.settle();
		assertEquals("Thank you. We have emailed Tom Hale at tom@tattonhoney.example to invite Tatton Honey.", StubHost.alertMessage());
	}

	@Test
	public void aSuggestedSupplierOpenedWithoutANetworkStaysUntilTheBackButton() throws Exception {
		YouMayKnowSupplierList list = StubHost.open(openMenu(), R.id.relSuppliersYouMayKnow, YouMayKnowSupplierList.class);
		// The device reports no active network before the row is tapped, so the detail screen
		// opens offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		ListView view = list.findViewById(R.id.lstYouMayKnow);
		StubHost.row(view, 0).findViewById(R.id.relComanyRow).performClick();
		// The controller is kept so the screen can be taken through the rest of its lifecycle at
		// the end.
		ActivityController<SupplierDetailWhiteLable> detail = Robolectric.buildActivity(SupplierDetailWhiteLable.class, StubHost.settle()).setup();
		// Without a network the screen stays open rather than finishing itself.
		assertFalse(detail.get().isFinishing());
		detail.get().findViewById(R.id.relBackButton).performClick();
		assertTrue(detail.get().isFinishing());
		// Runs pause, stop and destroy so the activity's teardown also runs in the test.
		detail.pause().stop().destroy();
	}

	/* Helpers */

	private SupplierMenu openMenu() throws Exception {
		// This account goes from the password straight to the main menu, without the PIN step.
		MainMenu main = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		main.findViewById(R.id.relSuppliers).performClick();
		Intent intent = StubHost.settle();
		assertEquals(SupplierMenu.class.getName(), intent.getComponent().getClassName());
		// Keeping the controller, not just the activity, lets reload pause and resume this same
		// menu.
		menu = Robolectric.buildActivity(SupplierMenu.class, intent).setup();
		// The menu loads its counts after it opens, so the requests must finish before the test
		// reads them.
		StubHost.settle();
		return menu.get();
	}

	/** The menu's counts: you may know, active, pending, suspended, on stop, rejected. */
	private static String counts(SupplierMenu screen) {
		// Counts are joined with single spaces in the menu order, so an empty count still leaves
		// its space.
		return StubHost.text(screen, R.id.txtSuppliersYouMayKnowCount) + " " + StubHost.text(screen, R.id.txtActiveCount) + " "
				+ StubHost.text(screen, R.id.txtPendingCount) + " " + StubHost.text(screen, R.id.txtSuspendedCount) + " "
				+ StubHost.text(screen, R.id.txtSuppliersOnStopCount) + " " + StubHost.text(screen, R.id.txtRejectedCounts);
	}

	/** Comes back to the menu, which reloads its counts. */
	private String reload(SupplierMenu screen) throws Exception {
		// Pausing and resuming runs the menu's resume path, which asks for the counts again;
		// settle waits for the reply.
		menu.pause().resume();
		StubHost.settle();
		return counts(screen);
	}

	/** Taps the supplier at the position of the screen's list and opens its detail screen. */
	private static <T extends Activity> T detail(Activity list, int listId, int position, Class<T> screen) throws Exception {
		ListView view = list.findViewById(listId);
		// The row is built from the adapter, and its relComanyRow, the view that starts the detail
		// activity, is clicked.
		view.getAdapter().getView(position, null, view).findViewById(R.id.relComanyRow).performClick();
		// The settled intent must name the detail class asked for, or StubHost.open fails the
		// test.
		return StubHost.open(screen, StubHost.settle());
	}

	private static int rows(Activity list, int listId) {
		// Counts the adapter's items, not laid-out children, so the result does not depend on what
		// the list has drawn.
		return ((ListView) list.findViewById(listId)).getAdapter().getCount();
	}

	/** Taps the button, confirms, sees the service's message and confirms it, which closes the screen. */
	private static void confirm(Activity detail, int button, String message) throws Exception {
		detail.findViewById(button).performClick();
		// The first OK answers the screen's question and sends the request.
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		StubHost.settle();
		assertEquals(message, StubHost.alertMessage());
		// The second OK dismisses the service's reply, which finishes the detail screen.
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
	}
}
