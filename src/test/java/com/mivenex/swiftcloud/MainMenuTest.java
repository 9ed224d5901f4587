/*
 * Drives the main menu through Robolectric against the same local web service host: which screen
 * each row opens, account switching, messages and their unread count, the count poll, scanning and
 * logging out. Each test signs a customer in through StubHost.mainMenu, taps views, and calls
 * StubHost.settle() to let replies arrive and to get the intent of any screen started, with null
 * when none was. Service state such as the default account and read messages persists across the
 * sign-ins within a test. The text() and latestAlert() helpers read views and dialogs for the
 * assertions.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Discussion;
import unnamed.LoadingDialog;
import unnamed.NotificationItem;

/**
 * The main menu against the web service stand-in: its rows, the account drop-down of the left
 * menu, messages, scanning and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The host each test talks to, reached through server.stub().
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	/**
	 * Camera permission is granted up front so the scan rows can open the scanner.
	 */
	@Before
	public void setUp() throws Exception {
		// Granted on the application, so every screen of the test has it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@Test
	public void menuShowsTheAccountAndBasketAndEachRowOpensItsScreen() throws Exception {
		MainMenu menu = anna();
		assertEquals("BK001 High Street", text(menu, R.id.txtAccountRef));
		assertEquals("2", text(menu, R.id.txtBasketCount));
		// Anna is a customer: the customer admin row is for salesmen only.
		assertEquals(View.GONE, menu.findViewById(R.id.relCustomerAdmin).getVisibility());

		// Rows and screens are parallel arrays: tapping rows[i] must start screens[i], and both
		// basket rows open the Basket screen.
		int[] rows = {R.id.relOffers, R.id.relSearch, R.id.relBrowse, R.id.relFavorites, R.id.relShoppingLists,
				R.id.relBasketCountRow, R.id.relBasketCount, R.id.relHistory, R.id.relMessages, R.id.relSuppliers,
				R.id.relSetup, R.id.relHelp, R.id.relContactUs, R.id.relMediaLibrary, R.id.tvUserName};
		Class<?>[] screens = {OffersCategories.class, SearchAndOffer.class, Browse.class, Favourite.class,
				ReorderTemplates.class, Basket.class, Basket.class, AccountHistory.class, MessagesActivity.class,
				SupplierMenu.class, Setup.class, HelpVideo.class, ContactUs.class, MediaLibrary.class, UserSetup.class};
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), StubHost.settle().getComponent().getClassName());
		}
		menu.findViewById(R.id.ivClickandCollect).performClick();
		Intent locations = StubHost.settle();
		assertEquals(CollectionLocationsActivity.class.getName(), locations.getComponent().getClassName());
		// Click and collect passes the customer's two delivery addresses to the locations screen.
		assertEquals(2, ((ArrayList<?>) locations.getSerializableExtra("DeliveryAddress")).size());
	}

	@Test
	public void choosingAnotherAccountShowsItAndLaterRequestsSendItsIds() throws Exception {
		MainMenu menu = anna();
		ListView accounts = menu.findViewById(R.id.list_accountNames);
		assertEquals(2, accounts.getAdapter().getCount());

		// Picks the second account; the service's answer is shown in an alert, and OK applies it
		// to the menu.
		accounts.performItemClick(null, 1, 1);
		StubHost.settle();
		AlertDialog answer = latestAlert();
		assertEquals("Your default account is now VB-77 Bakery goods (Baker's Kitchen (bakery goods)).",
				((TextView) answer.findViewById(android.R.id.message)).getText().toString());
		answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StubHost.settle();

		assertEquals("VB-77 Bakery goods", text(menu, R.id.txtAccountRef));
		// The footer and supplier id kept by the application switch to the new account's values.
		assertEquals("VB-77", SwiftCloudApplication.getInstance().getFooter());
		assertEquals("3002", SwiftCloudApplication.getInstance().getSupplierId());
		// The next sign-in finds the new default.
		assertEquals("VB-77 Bakery goods", text(anna(), R.id.txtAccountRef));
	}

	@Test
	public void anAccountSearchThatFindsNothingKeepsTheAccountAndAnEmptyOneSendsNothing() throws Exception {
		MainMenu menu = anna();
		EditText search = menu.findViewById(R.id.act_accountNames);
		search.setText("");
		menu.findViewById(R.id.ibtnSearchAccounts).performClick();
		// An empty search starts nothing and leaves the two accounts listed.
		assertNull(StubHost.settle());
		assertEquals(2, ((ListView) menu.findViewById(R.id.list_accountNames)).getAdapter().getCount());

		search.setText("Nowhere");
		menu.findViewById(R.id.ibtnSearchAccounts).performClick();
		StubHost.settle();
		// A search that finds no account keeps the current one shown.
		assertEquals("BK001 High Street", text(menu, R.id.txtAccountRef));
	}

	@Test
	public void messagesAreListedByDayAndAnAnswerJoinsThem() throws Exception {
		anna().findViewById(R.id.relMessages).performClick();
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, StubHost.settle()).setup().get();
		StubHost.settle();
		ListView list = messages.findViewById(R.id.listMessages);
		// Two days, each with its date row: 1 December (one message), 2 December (two).
		assertEquals(5, list.getAdapter().getCount());

		EditText input = messages.findViewById(R.id.chat_input_msg);
		// Sending with the input empty adds nothing, so the count stays at 5.
		messages.findViewById(R.id.chat_send_msg).performClick();
		StubHost.settle();
		assertEquals(5, list.getAdapter().getCount());

		input.setText("Yes please, two of each.");
		messages.findViewById(R.id.chat_send_msg).performClick();
		StubHost.settle();
		// Today's date row, then the answer.
		assertEquals(7, list.getAdapter().getCount());
		View last = list.getAdapter().getView(6, null, list);
		assertEquals("Yes please, two of each.", text(last, R.id.tvUserNotificationText));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void unreadMessagesOpenAtSignInAndMarkingThemReadDropsTheCountAndHiddenRowsAreGone() throws Exception {
		MainMenu menu = StubHost.mainMenu("dora.evans@example.com", "Plum78");
		// A customer with unread messages gets the unread list started at sign-in.
		Intent unread = StubHost.settle();
		assertEquals(NotifyUserList.class.getName(), unread.getComponent().getClassName());
		assertEquals("2", text(menu, R.id.txtMessageCount));
		// Her PostLogin hides row 13, the media library.
		assertEquals(View.GONE, menu.findViewById(R.id.relMediaLibrary).getVisibility());

		NotifyUserList list = Robolectric.buildActivity(NotifyUserList.class, unread).setup().get();
		ListView rows = list.findViewById(R.id.notificationList);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Christmas deliveries", text(first, R.id.tvMessageTitle));
		// Closing one message marks it read: the menu count drops to 1 and the list loses that
		// row.
		first.findViewById(R.id.btnClose).performClick();
		StubHost.settle();
		assertEquals("1", text(menu, R.id.txtMessageCount));
		assertEquals(1, rows.getAdapter().getCount());

		// Opening the messages marks all read: the menu shows no count when next opened.
		menu.findViewById(R.id.relMessages).performClick();
		Robolectric.buildActivity(MessagesActivity.class, StubHost.settle()).setup();
		StubHost.settle();
		// A fresh menu starts no unread list and hides its count, since opening the messages
		// screen marked all of them read.
		MainMenu again = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertNull(StubHost.settle());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.txtMessageCount).getVisibility());
	}

	@Test
	public void anUnreadMessageCanBeMarkedReadOnItsOwn() throws Exception {
		MainMenu menu = StubHost.mainMenu("dora.evans@example.com", "Plum78");
		StubHost.settle();
		menu.findViewById(R.id.relMessages).performClick();
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, StubHost.settle()).setup().get();
		StubHost.settle();
		ListView list = messages.findViewById(R.id.listMessages);
		ListAdapter loaded = list.getAdapter();
		// Oldest first, each day after its date row: the unread price change is last.
		View unread = loaded.getView(5, null, list);
		assertEquals("Price change", text(unread, R.id.tvNotificationTitle));
		assertEquals(View.VISIBLE, unread.findViewById(R.id.btnMarkread).getVisibility());

		unread.findViewById(R.id.btnMarkread).performClick();
		StubHost.settle();
		// The reply reloads the list, where the message shows read.
		assertNotSame(loaded, list.getAdapter());
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.btnMarkread).getVisibility());
	}

	@Test
	public void unreadMessagesArrivingBehindAnotherScreenOnlyUpdateTheCount() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "dora.evans@example.com", "Plum78");
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, next).setup();
		assertEquals(NotifyUserList.class.getName(), StubHost.settle().getComponent().getClassName());
		// Another screen opens over the menu, and the next poll finds the same two unread.
		menu.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90000));
		// The poll finds unread messages but starts no list while the menu is stopped; only the
		// count is updated.
		assertNull(StubHost.settle());
		assertEquals("2", text(menu.get(), R.id.txtMessageCount));

		// A count that comes without its list.
		Discussion count = new Discussion();
		count.setCategory("OK");
		count.setTitle("3");
		menu.get().onResult("NotifyUser", count, null);
		assertEquals("3", text(menu.get(), R.id.txtMessageCount));
	}

	@Test
	public void aPollReplyReachingAClosedMenuSchedulesNoMorePolls() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Orange12");
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, next).setup();
		assertNull(StubHost.settle());
		// The menu is destroyed before the poll reply arrives.
		menu.pause().stop().destroy();
		Discussion none = new Discussion();
		none.setCategory("OK");
		none.setTitle("0");
		menu.get().onResult("NotifyUser", none, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A zero next task time on the main looper means nothing is left scheduled, so no further
		// poll was set up.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void offersOpenWhenTheServiceCouldNotBeReached() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Orange12");
		// The server URL is switched after sign-in to an address where the service can't be
		// reached.
		SwiftCloudApplication.getInstance().setServerUrl("http://127.0.0.1:9");
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		StubHost.settle();
		menu.findViewById(R.id.relOffers).performClick();
		// Offers still opens without the service.
		assertEquals(OffersCategories.class.getName(), StubHost.settle().getComponent().getClassName());
	}

	@Test
	public void closedScreensLetGoOfTheirReceivers() throws Exception {
		anna();
		List<Class<? extends Activity>> screens = Arrays.asList(AccountHistory.class, CustomerAdminActivity.class, ProductSearchNoLogin.class);
		for (Class<? extends Activity> screen : screens) {
			// Each screen is built and taken through to destroy, which must unregister any
			// receiver it registered.
			Robolectric.buildActivity(screen).setup().pause().stop().destroy();
		}
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Receivers are matched to screens through the class enclosing the receiver's class.
			assertFalse(screens.contains(receiver.getBroadcastReceiver().getClass().getEnclosingClass()));
		}
	}

	@Test
	public void closingTheNotificationDialogMarksItsMessageRead() throws Exception {
		MainMenu menu = StubHost.mainMenu("dora.evans@example.com", "Plum78");
		StubHost.settle();
		NotificationItem message = new NotificationItem();
		// The fields are used as they stand: setDate carries the title the dialog shows.
		message.setAuthor("5");
		message.setDate("Price change");
		message.setBody("From 1 January the white sliced loaf is 1.30.");
		message.setTime("Fri 11 Dec 14:40");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDialogActivity.class)
				.putExtra("message", message).putExtra("count", 2);
		Activity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, intent).setup().get();
		assertEquals("Price change", text(dialog, R.id.tvMessageTitle));

		dialog.findViewById(R.id.btnClose).performClick();
		StubHost.settle();
		assertTrue(dialog.isFinishing());
		// Closing the dialog finishes it and marks the message read, so the menu count drops from
		// 2 to 1.
		assertEquals("1", text(menu, R.id.txtMessageCount));
	}

	@Test
	public void aScannedCodeOpensTheSearchOrTheMachineScanPage() throws Exception {
		MainMenu menu = anna();
		menu.findViewById(R.id.relScan).performClick();
		Intent scanner = StubHost.settle();
		// Scanning starts the barcode scanner's SCAN action and waits for its result.
		assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
		shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5012345678900"));
		Intent search = StubHost.settle();
		assertEquals(SearchAndOffer.class.getName(), search.getComponent().getClassName());
		// A scanned product code opens the search with the code in the scan extra.
		assertEquals("5012345678900", search.getStringExtra("scan"));

		menu.findViewById(R.id.relMachineScan).performClick();
		scanner = StubHost.settle();
		shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "M-204"));
		Intent page = StubHost.settle();
		assertEquals(MachineScanWebview.class.getName(), page.getComponent().getClassName());
		MachineScanWebview web = Robolectric.buildActivity(MachineScanWebview.class, page).setup().get();
		// The machine scan page's URL carries the company, supplier and account ids with the
		// scanned code.
		assertEquals("https://machinescan.example/scan?cmp=2001&supp=3001&acc=BK001&code=M-204",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		anna().findViewById(R.id.relLogout).performClick();
		// Logging out starts the Login screen.
		assertEquals(Login.class.getName(), StubHost.settle().getComponent().getClassName());
	}

	/** Anna's main menu, once its requests are answered. */
	private static MainMenu anna() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// The null from settle checks that sign-in started no other screen for this customer.
		assertNull(StubHost.settle());
		return menu;
	}

	/**
	 * Looks the id up in an Activity or a View; the view found must be a TextView.
	 */
	private static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The latest alert shown, the loading dialogs left aside. */
	private static AlertDialog latestAlert() {
		// Stays null when no alert has been shown.
		AlertDialog alert = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// LoadingDialog is also an AlertDialog, so it is skipped; otherwise a loading dialog
			// shown after the answer would be returned in its place.
			if (dialog instanceof AlertDialog && !(dialog instanceof LoadingDialog)) {
				// Later dialogs overwrite earlier ones, leaving the last alert shown.
				alert = (AlertDialog) dialog;
			}
		}
		return alert;
	}
}
