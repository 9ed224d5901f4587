/*
 * Drives the user, company and address screens under Robolectric, signing in against the server
 * rule and asserting the fields each screen shows, the alerts it raises and whether it finishes.
 * Most tests reach a screen by signing in and clicking rows, then call StubHost.settle to run
 * pending work and take the intent just started, which StubHost.open turns into the next activity.
 * Changes made on one screen are checked by reopening it or signing in again, so each test relies
 * on the server keeping its changes while that test runs.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Users, company details and delivery addresses, against the web service stand-in: the setup
 * screens from the main menu (one's own details and password, invitations, delivery addresses),
 * a company's users and details, a password change that sign-in asks for, and customer admin.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own Server
	 * rule; the address test also queries it directly through server.stub().
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void ownDetailsAndANewPasswordAreSavedAndTheNewPasswordSignsIn() throws Exception {
		// Anna's stored details fill the form, including the fax and the selected security
		// question checked below.
		UserSetup setup = userSetup();
		assertEquals("Anna", StubHost.text(setup, R.id.edtFirstName));
		assertEquals("01632 960019", StubHost.text(setup, R.id.edtFax));
		assertEquals("In which town were you born?", ((Spinner) setup.findViewById(R.id.spnQuestions)).getSelectedItem());
		StubHost.type(setup, R.id.edtTelephone, "01632 961111");
		StubHost.type(setup, R.id.edtPassword, "Mango789");
		StubHost.type(setup, R.id.edtConfirmPassword, "Mango789");
		setup.findViewById(R.id.btnUpdateUser).performClick();
		// settle lets the update request finish, so its reply alert is showing before alertMessage
		// reads it.
		StubHost.settle();
		assertEquals("Your details have been updated, and your new password is set.", StubHost.alertMessage());
		// Dismissing the success alert is what finishes the screen.
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(setup.isFinishing());

		// A fresh UserSetup loads from the server again, so this proves the telephone was saved,
		// not just kept in the old view.
		assertEquals("01632 961111", StubHost.text(StubHost.open(UserSetup.class, new Intent(setup, UserSetup.class)), R.id.edtTelephone));
		// The old password no longer leads anywhere: signIn yields null here.
		assertNull(StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Orange12"));
		// The new password opens MainMenu directly, with no PIN screen for this user.
		assertEquals(MainMenu.class.getName(), StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Mango789").getComponent().getClassName());
	}

	@Test
	public void userSetupChecksTheNewPasswordAndTheServiceRefusesATakenEmail() throws Exception {
		UserSetup setup = userSetup();
		// An all-lower-case password is stopped on the device by a field error, before any request
		// is made.
		StubHost.type(setup, R.id.edtPassword, "mango789");
		setup.findViewById(R.id.btnUpdateUser).performClick();
		assertEquals("The password must contain an upper-case letter.", StubHost.error(setup, R.id.edtPassword));
		StubHost.type(setup, R.id.edtPassword, "Mango789");
		// Passwords differing in one character fail the match check on the confirm field.
		StubHost.type(setup, R.id.edtConfirmPassword, "Mango780");
		setup.findViewById(R.id.btnUpdateUser).performClick();
		assertEquals("The passwords do not match.", StubHost.error(setup, R.id.edtConfirmPassword));

		// With both password fields emptied the password checks no longer block, so the request
		// goes out and the service judges the email.
		StubHost.type(setup, R.id.edtPassword, "");
		StubHost.type(setup, R.id.edtConfirmPassword, "");
		StubHost.type(setup, R.id.edtEmail, "ben.carter@example.com");
		setup.findViewById(R.id.btnUpdateUser).performClick();
		StubHost.settle();
		assertEquals("ben.carter@example.com is already used by another user.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// A refused update keeps the screen open after its alert is dismissed, unlike the success
		// case above.
		assertTrue(!setup.isFinishing());
	}

	@Test
	public void aResetPasswordIsChangedAtSignInAndTheNewOneSignsIn() throws Exception {
		Login login = StubHost.login();
		// Ivy's password was reset, so signing in starts no next screen and shows an alert
		// instead.
		assertNull(StubHost.signIn(login, "ivy.jones@example.com", "Reset2026"));
		assertEquals("Your password was reset. Please choose a new password now.", StubHost.alertMessage());
		// Clicking the alert's positive button starts ChangePassword, whose intent settle returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ChangePassword change = StubHost.open(ChangePassword.class, StubHost.settle());

		StubHost.type(change, R.id.edtEmail, "ivy.jones@example.com");
		// "short" has 5 characters, one under the minimum of 6, so the device refuses it before
		// any request.
		StubHost.type(change, R.id.edtPassword, "short");
		change.findViewById(R.id.btnChangePassword).performClick();
		assertEquals("The password must be at least 6 characters long.", StubHost.error(change, R.id.edtPassword));
		// Reusing the old password passes the local checks but the service refuses it.
		StubHost.type(change, R.id.edtPassword, "Reset2026");
		StubHost.type(change, R.id.edtConfirmPassword, "Reset2026");
		change.findViewById(R.id.btnChangePassword).performClick();
		StubHost.settle();
		assertEquals("Please choose a password other than your old one.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(!change.isFinishing());

		StubHost.type(change, R.id.edtPassword, "Peach2027");
		StubHost.type(change, R.id.edtConfirmPassword, "Peach2027");
		change.findViewById(R.id.btnChangePassword).performClick();
		StubHost.settle();
		assertEquals("Your password has been changed. Please sign in with it.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// Only the success alert finishes the screen; the refusal above left it open.
		assertTrue(change.isFinishing());
		assertEquals(MainMenu.class.getName(), StubHost.signIn(StubHost.login(), "ivy.jones@example.com", "Peach2027").getComponent().getClassName());
	}

	@Test
	public void anAdminListsTheCompanysUsersAndChangesOnesStatusAndAdminFlag() throws Exception {
		// settle lets the main menu's startup work finish before another screen opens in the same
		// session.
		StubHost.mainMenu("anna.baker@example.com", "Orange12");
		StubHost.settle();
		// Setup hides its user authentication row, so the screen is opened as that row would.
		UserAuthentification users = StubHost.open(UserAuthentification.class, new Intent(RuntimeEnvironment.getApplication(), UserAuthentification.class));
		assertEquals("Baker's Kitchen Ltd", StubHost.text(users, R.id.txtCompanyName));
		ListView list = users.findViewById(R.id.lstUserDetails);
		// Rows are indexed from 0, so row 1 is the second of the four users and row 3 the last.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Carl Dunn", StubHost.text(StubHost.row(list, 1), R.id.txtUser));
		assertEquals("Active", StubHost.text(StubHost.row(list, 1), R.id.txtUserStatus));
		assertEquals("Suspended", StubHost.text(StubHost.row(list, 3), R.id.txtUserStatus));

		StubHost.row(list, 1).findViewById(R.id.relRow).performClick();
		UserDetails details = StubHost.open(UserDetails.class, StubHost.settle());
		assertEquals("carl.dunn@example.com", StubHost.text(details, R.id.edtUserName));
		Spinner statuses = details.findViewById(R.id.spnCompnies);
		// The status spinner holds five entries; index 2 is the one the list shows afterwards as
		// Suspended.
		assertEquals(5, statuses.getCount());
		statuses.setSelection(2);
		// Clicking the toggle flips Carl's admin flag; the roleID extra checked below shows the
		// stored result.
		details.findViewById(R.id.tglAdmin).performClick();
		details.findViewById(R.id.btnApplyChanges).performClick();
		StubHost.settle();
		assertTrue(details.isFinishing());

		// A new UserAuthentification loads the list from the server again, so it shows the applied
		// status.
		users = StubHost.open(UserAuthentification.class, new Intent(RuntimeEnvironment.getApplication(), UserAuthentification.class));
		list = users.findViewById(R.id.lstUserDetails);
		assertEquals("Suspended", StubHost.text(StubHost.row(list, 1), R.id.txtUserStatus));
		StubHost.row(list, 1).findViewById(R.id.relRow).performClick();
		Intent carl = StubHost.settle();
		// The intent that opens Carl's details again carries the roleID the service now holds, "1"
		// after the toggle.
		assertEquals("1", carl.getStringExtra("roleID"));
	}

	@Test
	public void anInvitationIsListedAndTheSameEmailIsRefused() throws Exception {
		// Opened through Setup's invite row, so the list belongs to Anna's company.
		InviteUser invite = StubHost.open(InviteUser.class, setupRow(R.id.relInviteUser));
		assertEquals("Users invited to Baker's Kitchen Ltd", StubHost.text(invite, R.id.txtInviteTitle));
		ListView list = invite.findViewById(R.id.listUserCustomers);
		assertEquals(2, list.getAdapter().getCount());
		invite.findViewById(R.id.btnInviteUserCustomer).performClick();
		// An empty email is refused on the device with a field error.
		assertEquals("Please enter your email address.", StubHost.error(invite, R.id.edtEmailCustomer));

		// The same invitation is sent twice: round 0 succeeds and round 1 is refused as a
		// duplicate, so the list grows from 2 to 3, not 4.
		for (int round = 0; round < 2; round++) {
			StubHost.type(invite, R.id.edtEmailCustomer, "nina.owen@example.com");
			StubHost.type(invite, R.id.edtFirstnNameCustomer, "Nina");
			StubHost.type(invite, R.id.edtSecondNameCustomer, "Owen");
			invite.findViewById(R.id.btnInviteUserCustomer).performClick();
			StubHost.settle();
			assertEquals(round == 0 ? "Your invitation has been sent." : "nina.owen@example.com has been invited already.", StubHost.alertMessage());
			StubHost.press(AlertDialog.BUTTON_POSITIVE);
		}
		// The same list view updates without reopening the screen, and the new invitation sits at
		// index 2, after the two existing ones.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("nina.owen@example.com", StubHost.text(StubHost.row(list, 2), R.id.txtUserEmail));
	}

	@Test
	public void theCompanysDetailsAreUpdatedAndANameInUseIsRefused() throws Exception {
		StubHost.mainMenu("anna.baker@example.com", "Orange12");
		StubHost.settle();
		// The companyID extra chooses which company the screen loads; this intent is reused below
		// to reopen it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateCompanyDetails.class).putExtra("companyID", "2001");
		UpdateCompanyDetails company = StubHost.open(UpdateCompanyDetails.class, intent);
		assertEquals("Baker's Kitchen Ltd", StubHost.text(company, R.id.edtName));
		assertEquals("orders@bakerskitchen.example", StubHost.text(company, R.id.edtPdf));

		// A name held by another company is refused and the screen stays open.
		StubHost.type(company, R.id.edtName, "Riverside Cafe");
		company.findViewById(R.id.btnApplyChanges).performClick();
		StubHost.settle();
		assertEquals("Riverside Cafe is already registered.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// The name is set back first, so the second request changes only the telephone.
		StubHost.type(company, R.id.edtName, "Baker's Kitchen Ltd");
		StubHost.type(company, R.id.edtTelephone, "01632 960199");
		company.findViewById(R.id.btnApplyChanges).performClick();
		StubHost.settle();
		assertEquals("The details of Baker's Kitchen Ltd have been updated.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(company.isFinishing());
		// Reopening with the same intent reloads from the server and shows the saved telephone.
		assertEquals("01632 960199", StubHost.text(StubHost.open(UpdateCompanyDetails.class, intent), R.id.edtTelephone));
	}

	@Test
	public void aDeliveryAddressIsAddedFromThePostcodeThenEditedAndDeleted() throws Exception {
		MaintainDeliveryAddress addresses = StubHost.open(MaintainDeliveryAddress.class, setupRow(R.id.relMaintainDeliveryAddress));
		ListView list = addresses.findViewById(R.id.lstAddress);
		assertEquals(2, list.getAdapter().getCount());

		addresses.findViewById(R.id.btnAddNewAddress).performClick();
		AddNewAddress add = StubHost.open(AddNewAddress.class, StubHost.settle());
		// A postcode with no match raises an alert and fills no fields.
		StubHost.type(add, R.id.edtPostcodeSearch, "ZZ9 9ZZ");
		add.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		assertEquals("No address found", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		StubHost.type(add, R.id.edtPostcodeSearch, "cw5 6ab");
		StubHost.type(add, R.id.edtNmNbr, "3");
		add.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		assertEquals("3 Welsh Row", StubHost.text(add, R.id.edtAddressLine1));
		assertEquals("CW5 6AB", StubHost.text(add, R.id.edtPostcode));
		add.findViewById(R.id.btnAdd).performClick();
		StubHost.settle();
		assertEquals("The delivery address 3 Welsh Row, CW5 6AB has been added.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());
		// The address list only reloads once the finished screen's result is handed back, taking
		// it from 2 to 3 rows.
		back(add, addresses);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(StubHost.text(StubHost.row(list, 2), R.id.txtAddress).startsWith("3 Welsh Row\nNantwich\n"));

		StubHost.row(list, 2).findViewById(R.id.relRow).performClick();
		EditAddress edit = StubHost.open(EditAddress.class, StubHost.settle());
		assertEquals("3 Welsh Row", StubHost.text(edit, R.id.edtAddressLine1));
		StubHost.type(edit, R.id.edtAddressLine2, "Side entrance");
		((Spinner) edit.findViewById(R.id.spnCompnies)).setSelection(1);
		edit.findViewById(R.id.btnApplyChanges).performClick();
		StubHost.settle();
		assertEquals("The delivery address has been updated.", StubHost.alertMessage());
		// The service is asked directly for user 1001's addresses to check that the spinner choice
		// reached it as the country name Ireland.
		assertTrue(StubHost.post(server.stub(), "ListUserAddresses", "<USR_ID>1001</USR_ID>").contains("<COUNTRY_NAME>Ireland</COUNTRY_NAME>"));
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		back(edit, addresses);
		assertTrue(StubHost.text(StubHost.row(list, 2), R.id.txtAddress).startsWith("3 Welsh Row\nSide entrance\nNantwich\n"));

		StubHost.row(list, 2).findViewById(R.id.relRow).performClick();
		edit = StubHost.open(EditAddress.class, StubHost.settle());
		// Delete first asks for confirmation; the request runs only after the positive button,
		// hence settle after press.
		edit.findViewById(R.id.btnDelete).performClick();
		assertEquals("Do you want to delete this address?", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		StubHost.settle();
		assertEquals("The delivery address has been deleted.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		back(edit, addresses);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aSalesmanAddsACustomerAccountFromCustomerAdminAndOpensTheSalesScreens() throws Exception {
		// Ben's sign-in leads to PinAuthentication, not MainMenu, so the PIN must be entered
		// before the menu opens.
		Intent next = StubHost.signIn(StubHost.login(), "ben.carter@example.com", "Apple34");
		PinAuthentication pin = StubHost.open(PinAuthentication.class, next);
		MainMenu menu = StubHost.open(MainMenu.class, StubHost.enterPin(pin, "4321"));
		menu.findViewById(R.id.relCustomerAdmin).performClick();
		CustomerAdminActivity admin = StubHost.open(CustomerAdminActivity.class, StubHost.settle());
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = {R.id.relCustomerAccount, R.id.relSalesReport, R.id.relMeetingNotes};
		Class<?>[] screens = {CustomerAccount.class, SalesmanReportActivity.class, MeetingNotesActivity.class};
		for (int i = 0; i < rows.length; i++) {
			admin.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), StubHost.settle().getComponent().getClassName());
		}

		admin.findViewById(R.id.relNewAccount).performClick();
		AddNewContactActivity account = StubHost.open(AddNewContactActivity.class, StubHost.settle());
		// An empty submit gives both a field error on the name and an alert for the missing price
		// list.
		account.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter the customer name.", StubHost.error(account, R.id.edtCustomerName));
		assertEquals("Please select a price list.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		StubHost.type(account, R.id.edtAccountRef, "CA101");
		StubHost.type(account, R.id.edtCustomerName, "Dee Side Bistro");
		StubHost.type(account, R.id.edtAddressLine1, "4 Dee Lane");
		StubHost.type(account, R.id.edtPostcode, "CH4 7AA");
		StubHost.type(account, R.id.edtContactName, "Olly Park");
		// Each of the four spinners must hold more than two entries before index 1 is picked in
		// each.
		int[] lists = {R.id.spnCountry, R.id.spnPriceList, R.id.spnDepot, R.id.spnCurrency};
		for (int list : lists) {
			assertTrue(((Spinner) account.findViewById(list)).getCount() > 2);
			((Spinner) account.findViewById(list)).setSelection(1);
		}
		account.findViewById(R.id.btnSubmit).performClick();
		StubHost.settle();
		assertEquals("The account CA101 for Dee Side Bistro has been created.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// Only the created account's alert finishes the screen; the missing-fields alert above
		// left it open.
		assertTrue(account.isFinishing());
	}

	@Test
	public void aRefusedAccountShowsTheServersMessage() throws Exception {
		CustomerAdminActivity admin = StubHost.open(StubHost.salesman(), R.id.relCustomerAdmin, CustomerAdminActivity.class);
		AddNewContactActivity account = StubHost.open(admin, R.id.relNewAccount, AddNewContactActivity.class);
		// BK001 is a reference the service already holds, so the submit is refused with the
		// server's own message.
		StubHost.type(account, R.id.edtAccountRef, "BK001");
		StubHost.type(account, R.id.edtCustomerName, "Dee Side Bistro");
		StubHost.type(account, R.id.edtAddressLine1, "4 Dee Lane");
		StubHost.type(account, R.id.edtPostcode, "CH4 7AA");
		StubHost.type(account, R.id.edtContactName, "Olly Park");
		for (int list : new int[] {R.id.spnCountry, R.id.spnPriceList, R.id.spnDepot, R.id.spnCurrency}) {
			((Spinner) account.findViewById(list)).setSelection(1);
		}
		account.findViewById(R.id.btnSubmit).performClick();
		StubHost.settle();
		assertEquals("The account BK001 exists already.", StubHost.alertMessage());
		// A refused account leaves the screen open for changes.
		assertFalse(account.isFinishing());
	}

	@Test
	public void companyDetailsAndTheMenuOpenedWithNoOneSignedInCloseWithoutCrashing() throws Exception {
		ActivityController<UpdateCompanyDetails> company = Robolectric.buildActivity(UpdateCompanyDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateCompanyDetails.class).putExtra("companyID", "2001")).create();
		// With no one signed in the screen finishes while being created.
		assertTrue(company.get().isFinishing());
		// destroy must still run without throwing after a screen gave up during creation.
		company.destroy();
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).create();
		assertTrue(menu.get().isFinishing());
		menu.destroy();
	}

	/** Signs in, opens Setup from the main menu and clicks one of its rows; gives the intent started. */
	private static Intent setupRow(int row) throws Exception {
		// Every Setup row opens as Anna, so the screens show her company's data.
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		StubHost.settle();
		Setup setup = StubHost.open(menu, R.id.relSetup, Setup.class);
		setup.findViewById(row).performClick();
		// settle returns the intent the row click started, ready for StubHost.open.
		return StubHost.settle();
	}

	/**
	 * Shared by both UserSetup tests: Anna's own details screen, reached through Setup's user row.
	 */
	private static UserSetup userSetup() throws Exception {
		return StubHost.open(UserSetup.class, setupRow(R.id.relUserSetup));
	}

	/** Hands a finished screen's result back to the one that started it for the request code. */
	private static void back(Activity finished, Activity caller) throws Exception {
		// receiveResult finds the request code by matching this intent against the caller's
		// started-for-result intents, so it names the finished screen's class; the finished
		// screen's own result code and data are passed on.
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// settle lets the caller finish any work its result handling starts, such as reloading its
		// list.
		StubHost.settle();
	}
}
