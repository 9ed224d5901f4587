/*
 * Walks through sign-up, company creation, company search and the choice of a default company
 * under Robolectric, against the stubbed service that the rule provides. Each screen is reached by
 * clicking through from Login or the main menu. The Intent that StubHost.settle returns for a
 * click is what StubHost.open turns into the next activity. Field checks are read from the
 * EditText errors, and service answers from the latest alert. StubHost.signIn returns the Intent
 * of the next screen, or null where sign-in only shows a message. fillStepOne fills every field of
 * the first step, and tests retype single fields over it.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddressListDialog;

/**
 * Registering a user and setting up or joining a company, against the web service stand-in:
 * SignUpStepOne and Two from Login, CompanySetup, CompanySearch and CompanyDetail from the
 * sign-in of a user with no company, and YourCompanySetup from the main menu's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The stub keeps its state between calls within a test, so a user registered here can then
	 * sign in and a join request is later seen as pending.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void newUserRegistersInTwoStepsAndSignsIn() throws Exception {
		Login login = StubHost.login();
		login.findViewById(R.id.txtSignup).performClick();
		SignUpStepOne one = StubHost.open(SignUpStepOne.class, StubHost.settle());
		// The stub offers four security questions.
		assertEquals(4, ((Spinner) one.findViewById(R.id.spnQuestions)).getCount());
		fillStepOne(one, "Harbour Tea Rooms", "hana.ito@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		SignUpStepTwo two = StubHost.open(SignUpStepTwo.class, StubHost.settle());

		StubHost.type(two, R.id.edtTelephone, "01632 960900");
		StubHost.type(two, R.id.edtMobile, "07700 900900");
		// Clicking the terms image stands for agreeing; without it finish is refused, as the
		// field-check test shows.
		two.findViewById(R.id.imgTermsAndConditions).performClick();
		two.findViewById(R.id.btnFinish).performClick();
		StubHost.settle();
		assertEquals("Your account is ready. Please sign in as hana.ito@example.com to set up Harbour Tea Rooms.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// Pressing OK closes both steps and leaves Login showing.
		assertTrue(two.isFinishing() && one.isFinishing());

		// A new user with no company gets no next screen, only a welcome message.
		assertNull(StubHost.signIn(login, "hana.ito@example.com", "Kiwi2024"));
		assertEquals("Welcome Hana. Please create your company, or find it if it already uses the app.", StubHost.alertMessage());
	}

	@Test
	public void stepsCheckTheirFieldsAndTheServiceRefusesWhatIsTaken() throws Exception {
		StubHost.login().findViewById(R.id.txtSignup).performClick();
		SignUpStepOne one = StubHost.open(SignUpStepOne.class, StubHost.settle());
		fillStepOne(one, "", "new.user@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		// An empty business name is refused on its field.
		assertEquals(one.getString(R.string.please_enter_name_of_your_business), StubHost.error(one, R.id.edtCompanyName));
		fillStepOne(one, "Harbour Tea Rooms", "new.user@example.com", "kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		// An all lower-case password is refused; it differs from Kiwi2024 only by the capital
		// letter.
		assertEquals(one.getString(R.string.password_contain_upper), StubHost.error(one, R.id.edtPassword));

		StubHost.type(one, R.id.edtCompanyName, "riverside cafe");
		// onFocusChange is called directly to stand for leaving the field, which sends the name to
		// the service.
		one.onFocusChange(one.findViewById(R.id.edtCompanyName), false);
		StubHost.settle();
		// The name was typed in lower case but matches the registered company, so this check does
		// not depend on case.
		assertTrue(StubHost.alertMessage().startsWith("Riverside Cafe is already registered."));
		StubHost.type(one, R.id.edtEmail, "anna.baker@example.com");
		one.onFocusChange(one.findViewById(R.id.edtEmail), false);
		StubHost.settle();
		assertEquals("anna.baker@example.com is already registered. Please sign in, or use another email address.", StubHost.alertMessage());

		// With valid values again, Next now opens step two.
		fillStepOne(one, "Harbour Tea Rooms", "new.user@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		SignUpStepTwo two = StubHost.open(SignUpStepTwo.class, StubHost.settle());
		two.findViewById(R.id.btnFinish).performClick();
		// The telephone number is checked before the terms are.
		assertEquals(two.getString(R.string.enter_telephone), StubHost.error(two, R.id.edtTelephone));
		StubHost.type(two, R.id.edtTelephone, "01632 960900");
		StubHost.type(two, R.id.edtMobile, "07700 900900");
		two.findViewById(R.id.btnFinish).performClick();
		// The terms message only appears once both numbers are filled.
		assertEquals("Please agree with terms and conditions", StubHost.alertMessage());
	}

	@Test
	public void userWithoutCompanyCreatesOneWithAPostcodeLookUp() throws Exception {
		Login login = StubHost.login();
		// This user has no company. The positive button of the sign-in message leads to
		// CompanySetup; the search test takes the negative button to CompanySearch.
		assertNull(StubHost.signIn(login, "dev.patel@example.com", "Mango45"));
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		CompanySetup setup = StubHost.open(CompanySetup.class, StubHost.settle());
		// The country spinner offers five countries.
		assertEquals(5, ((Spinner) setup.findViewById(R.id.spnCountry)).getCount());

		// The postcode is typed in lower case and comes back in capitals in the second postcode
		// field.
		StubHost.type(setup, R.id.edtPostcode1, "cw5 6ab");
		setup.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		AddressListDialog addresses = (AddressListDialog) ShadowDialog.getLatestDialog();
		ListView list = addresses.findViewById(R.id.lstAddressList);
		assertEquals(3, list.getAdapter().getCount());
		// Row 2 of the three addresses fills the address fields; idling lets the click reach
		// CompanySetup.
		list.getAdapter().getView(2, null, list).findViewById(R.id.txtAddressLine1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mill House", StubHost.text(setup, R.id.edtAddressLine1));
		assertEquals("Nantwich", StubHost.text(setup, R.id.edtTown));
		assertEquals("CW5 6AB", StubHost.text(setup, R.id.edtPostcode2));

		StubHost.type(setup, R.id.edtName, "Mill House Tea Room");
		StubHost.type(setup, R.id.edtPdf, "orders@millhouse.example");
		setup.findViewById(R.id.btnCreateCompany).performClick();
		StubHost.settle();
		assertEquals("Mill House Tea Room is set up. Next, link it to the suppliers you buy from.", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(setup.isFinishing());

		// Now that the company exists, signing in again leads to LinkToSupplier.
		Intent next = StubHost.signIn(login, "dev.patel@example.com", "Mango45");
		assertEquals(LinkToSupplier.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void companySetupChecksItsFieldsAndTheServiceAnswers() throws Exception {
		assertNull(StubHost.signIn(StubHost.login(), "dev.patel@example.com", "Mango45"));
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		CompanySetup setup = StubHost.open(CompanySetup.class, StubHost.settle());
		setup.findViewById(R.id.btnCreateCompany).performClick();
		// An empty company name is refused on its field.
		assertEquals(setup.getString(R.string.enter_company_name), StubHost.error(setup, R.id.edtName));

		StubHost.type(setup, R.id.edtPostcode1, "ZZ1 1ZZ");
		setup.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		// An unknown postcode gets the service's no-address message.
		assertEquals("No address found", StubHost.alertMessage());

		StubHost.type(setup, R.id.edtName, "Riverside Cafe");
		StubHost.type(setup, R.id.edtAddressLine1, "1 Welsh Row");
		StubHost.type(setup, R.id.edtPostcode2, "CW5 6AB");
		StubHost.type(setup, R.id.edtPdf, "orders@example.com");
		setup.findViewById(R.id.btnCreateCompany).performClick();
		StubHost.settle();
		assertEquals("This company already exists", StubHost.alertMessage());
		StubHost.press(AlertDialog.BUTTON_POSITIVE);
		// The refused name leaves setup open after the message.
		assertFalse(setup.isFinishing());
	}

	@Test
	public void userFindsACompanyAndAsksToLinkToIt() throws Exception {
		Login login = StubHost.login();
		assertNull(StubHost.signIn(login, "dev.patel@example.com", "Mango45"));
		// The negative button of the sign-in message leads to CompanySearch.
		StubHost.press(AlertDialog.BUTTON_NEGATIVE);
		CompanySearch search = StubHost.open(CompanySearch.class, StubHost.settle());
		search.findViewById(R.id.btnSerach).performClick();
		// A search with every field empty is refused.
		assertEquals("Complete one or more of the fields", StubHost.alertMessage());

		StubHost.type(search, R.id.edtCompanyName, "bistro");
		search.findViewById(R.id.btnSerach).performClick();
		StubHost.settle();
		ListView list = search.findViewById(R.id.lstCompany);
		// A partial, lower-case name matches one company.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Baker Street Bistro", ((TextView) row.findViewById(R.id.txtCompanyName)).getText().toString());
		row.findViewById(R.id.relComanyRow).performClick();
		CompanyDetail detail = StubHost.open(CompanyDetail.class, StubHost.settle());
		assertEquals("Baker Street Bistro", StubHost.text(detail, R.id.txtCompanyName));

		detail.findViewById(R.id.btnConnectWithCompany).performClick();
		StubHost.settle();
		assertEquals("Your request to join Baker Street Bistro is pending. Its administrator has been told.", StubHost.alertMessage());
		// A second request gets the shorter answer, so the service remembers the first.
		detail.findViewById(R.id.btnConnectWithCompany).performClick();
		StubHost.settle();
		assertEquals("Your request to join Baker Street Bistro is pending.", StubHost.alertMessage());

		// While the request is pending, sign-in still gives no next screen.
		assertNull(StubHost.signIn(login, "dev.patel@example.com", "Mango45"));
		assertEquals("Your request to join Baker Street Bistro is still pending. Its administrator will accept it soon.", StubHost.alertMessage());
	}

	@Test
	public void setupsAndTheSupplierMenusCompanyLinesOpenCompanySetup() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		Setup setup = StubHost.open(menu, R.id.relSetup, Setup.class);
		// The company line must be visible before it is clicked. This line and the supplier menu's
		// profile image both open YourCompanySetup.
		assertTrue(setup.findViewById(R.id.txtCompanyAddress).isShown());
		StubHost.open(setup, R.id.txtCompanyAddress, YourCompanySetup.class);

		SupplierMenu suppliers = StubHost.open(menu, R.id.relSuppliers, SupplierMenu.class);
		assertTrue(suppliers.findViewById(R.id.imgCompanyProfile).isShown());
		StubHost.open(suppliers, R.id.imgCompanyProfile, YourCompanySetup.class);
	}

	@Test
	public void userChoosesTheDefaultCompanyAndTheMenuShowsIt() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		menu.findViewById(R.id.relSetup).performClick();
		Setup setup = StubHost.open(Setup.class, StubHost.settle());
		setup.findViewById(R.id.relYourCompanySetup).performClick();
		YourCompanySetup companies = StubHost.open(YourCompanySetup.class, StubHost.settle());
		Spinner spinner = companies.findViewById(R.id.spnUserCompnies);
		// The user has two companies; the first is the default and one is listed under admin.
		assertEquals(2, spinner.getCount());
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(1, ((ListView) companies.findViewById(R.id.listUserCompaniesAdmin)).getAdapter().getCount());

		// Changing the selection sends the new default to the service.
		spinner.setSelection(1);
		StubHost.settle();
		assertEquals("Riverside Cafe is now your default company.", StubHost.alertMessage());
		// Signing in again reads the new default, and the menu's account reference follows the
		// chosen company.
		menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		StubHost.settle();
		assertEquals("RC10 Riverside", StubHost.text(menu, R.id.txtAccountRef));
	}

	@Test
	public void aConfirmationThatDiffersOnlyInCaseIsRefused() throws Exception {
		StubHost.login().findViewById(R.id.txtSignup).performClick();
		SignUpStepOne one = StubHost.open(SignUpStepOne.class, StubHost.settle());
		fillStepOne(one, "Harbour Tea Rooms", "new.user@example.com", "Orange12");
		// The confirmation differs only in case and must match exactly.
		StubHost.type(one, R.id.edtConfirmPassword, "orange12");
		one.findViewById(R.id.btnNext).performClick();
		assertEquals(one.getString(R.string.enter_same_password), StubHost.error(one, R.id.edtConfirmPassword));
		// settle returns no Intent, so step two never opened.
		assertNull(StubHost.settle());
	}

	/**
	 * The names and the answer are fixed; callers vary only the company, the email and the
	 * password.
	 */
	private static void fillStepOne(SignUpStepOne one, String company, String email, String password) {
		StubHost.type(one, R.id.edtCompanyName, company);
		StubHost.type(one, R.id.edtFirstnName, "Hana");
		StubHost.type(one, R.id.edtSecondName, "Ito");
		StubHost.type(one, R.id.edtEmail, email);
		StubHost.type(one, R.id.edtPassword, password);
		StubHost.type(one, R.id.edtConfirmPassword, password);
		StubHost.type(one, R.id.edtAnswer, "Rex");
	}
}
