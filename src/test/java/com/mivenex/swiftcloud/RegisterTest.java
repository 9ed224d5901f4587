package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import dbservices.DbServicesStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddressListDialog;

/**
 * Registering a user and setting up or joining a company, against the web service stand-in:
 * SignUpStepOne and Two from Login, CompanySetup, CompanySearch and CompanyDetail from the
 * sign-in of a user with no company, and YourCompanySetup from the main menu's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private DbServicesStub stub;

	@Before
	public void startStub() throws Exception {
		stub = StubHost.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	@Test
	public void newUserRegistersInTwoStepsAndSignsIn() throws Exception {
		Login login = StubHost.login();
		login.findViewById(R.id.txtSignup).performClick();
		SignUpStepOne one = open(SignUpStepOne.class, StubHost.settle());
		assertEquals(4, ((Spinner) one.findViewById(R.id.spnQuestions)).getCount());
		fillStepOne(one, "Harbour Tea Rooms", "hana.ito@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		SignUpStepTwo two = open(SignUpStepTwo.class, StubHost.settle());

		type(two, R.id.edtTelephone, "01632 960900");
		type(two, R.id.edtMobile, "07700 900900");
		two.findViewById(R.id.imgTermsAndConditions).performClick();
		two.findViewById(R.id.btnFinish).performClick();
		StubHost.settle();
		assertEquals("Your account is ready. Please sign in as hana.ito@example.com to set up Harbour Tea Rooms.", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(two.isFinishing() && one.isFinishing());

		assertNull(StubHost.signIn(login, "hana.ito@example.com", "Kiwi2024"));
		assertEquals("Welcome Hana. Please create your company, or find it if it already uses the app.", alertMessage());
	}

	@Test
	public void stepsCheckTheirFieldsAndTheServiceRefusesWhatIsTaken() throws Exception {
		StubHost.login().findViewById(R.id.txtSignup).performClick();
		SignUpStepOne one = open(SignUpStepOne.class, StubHost.settle());
		fillStepOne(one, "", "new.user@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		assertEquals(one.getString(R.string.please_enter_name_of_your_business), error(one, R.id.edtCompanyName));
		fillStepOne(one, "Harbour Tea Rooms", "new.user@example.com", "kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		assertEquals(one.getString(R.string.password_contain_upper), error(one, R.id.edtPassword));

		type(one, R.id.edtCompanyName, "riverside cafe");
		one.onFocusChange(one.findViewById(R.id.edtCompanyName), false);
		StubHost.settle();
		assertTrue(alertMessage().startsWith("Riverside Cafe is already registered."));
		type(one, R.id.edtEmail, "anna.baker@example.com");
		one.onFocusChange(one.findViewById(R.id.edtEmail), false);
		StubHost.settle();
		assertEquals("anna.baker@example.com is already registered. Please sign in, or use another email address.", alertMessage());

		fillStepOne(one, "Harbour Tea Rooms", "new.user@example.com", "Kiwi2024");
		one.findViewById(R.id.btnNext).performClick();
		SignUpStepTwo two = open(SignUpStepTwo.class, StubHost.settle());
		two.findViewById(R.id.btnFinish).performClick();
		assertEquals(two.getString(R.string.enter_telephone), error(two, R.id.edtTelephone));
		type(two, R.id.edtTelephone, "01632 960900");
		type(two, R.id.edtMobile, "07700 900900");
		two.findViewById(R.id.btnFinish).performClick();
		assertEquals("Please agree with terms and conditions", alertMessage());
	}

	@Test
	public void userWithoutCompanyCreatesOneWithAPostcodeLookUp() throws Exception {
		Login login = StubHost.login();
		assertNull(StubHost.signIn(login, "dan.evans@example.com", "Plum78"));
		press(AlertDialog.BUTTON_POSITIVE);
		CompanySetup setup = open(CompanySetup.class, StubHost.settle());
		assertEquals(5, ((Spinner) setup.findViewById(R.id.spnCountry)).getCount());

		type(setup, R.id.edtPostcode1, "cw5 6ab");
		setup.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		AddressListDialog addresses = (AddressListDialog) ShadowDialog.getLatestDialog();
		ListView list = addresses.findViewById(R.id.lstAddressList);
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list).findViewById(R.id.txtAddressLine1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mill House", text(setup, R.id.edtAddressLine1));
		assertEquals("Nantwich", text(setup, R.id.edtTown));
		assertEquals("CW5 6AB", text(setup, R.id.edtPostcode2));

		type(setup, R.id.edtName, "Mill House Tea Room");
		type(setup, R.id.edtPdf, "orders@millhouse.example");
		setup.findViewById(R.id.btnCreateCompany).performClick();
		StubHost.settle();
		assertEquals("Mill House Tea Room is set up. Next, link it to the suppliers you buy from.", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(setup.isFinishing());

		Intent next = StubHost.signIn(login, "dan.evans@example.com", "Plum78");
		assertEquals(LinkToSupplier.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void companySetupChecksItsFieldsAndTheServiceAnswers() throws Exception {
		assertNull(StubHost.signIn(StubHost.login(), "dan.evans@example.com", "Plum78"));
		press(AlertDialog.BUTTON_POSITIVE);
		CompanySetup setup = open(CompanySetup.class, StubHost.settle());
		setup.findViewById(R.id.btnCreateCompany).performClick();
		assertEquals(setup.getString(R.string.enter_company_name), error(setup, R.id.edtName));

		type(setup, R.id.edtPostcode1, "ZZ1 1ZZ");
		setup.findViewById(R.id.btnSearch).performClick();
		StubHost.settle();
		assertEquals("No address found", alertMessage());

		type(setup, R.id.edtName, "Riverside Cafe");
		type(setup, R.id.edtAddressLine1, "1 Welsh Row");
		type(setup, R.id.edtPostcode2, "CW5 6AB");
		type(setup, R.id.edtPdf, "orders@example.com");
		setup.findViewById(R.id.btnCreateCompany).performClick();
		StubHost.settle();
		assertEquals("This company already exists", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(!setup.isFinishing());
	}

	@Test
	public void userFindsACompanyAndAsksToLinkToIt() throws Exception {
		Login login = StubHost.login();
		assertNull(StubHost.signIn(login, "dan.evans@example.com", "Plum78"));
		press(AlertDialog.BUTTON_NEGATIVE);
		CompanySearch search = open(CompanySearch.class, StubHost.settle());
		search.findViewById(R.id.btnSerach).performClick();
		assertEquals("Complete one or more of the fields", alertMessage());

		type(search, R.id.edtCompanyName, "bistro");
		search.findViewById(R.id.btnSerach).performClick();
		StubHost.settle();
		ListView list = search.findViewById(R.id.lstCompany);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Baker Street Bistro", ((TextView) row.findViewById(R.id.txtCompanyName)).getText().toString());
		row.findViewById(R.id.relComanyRow).performClick();
		CompanyDetail detail = open(CompanyDetail.class, StubHost.settle());
		assertEquals("Baker Street Bistro", text(detail, R.id.txtCompanyName));

		detail.findViewById(R.id.btnConnectWithCompany).performClick();
		StubHost.settle();
		assertEquals("Your request to join Baker Street Bistro is pending. Its administrator has been told.", alertMessage());
		detail.findViewById(R.id.btnConnectWithCompany).performClick();
		StubHost.settle();
		assertEquals("Your request to join Baker Street Bistro is pending.", alertMessage());

		assertNull(StubHost.signIn(login, "dan.evans@example.com", "Plum78"));
		assertEquals("Your request to join Baker Street Bistro is still pending. Its administrator will accept it soon.", alertMessage());
	}

	@Test
	public void userChoosesTheDefaultCompanyAndTheMenuShowsIt() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		menu.findViewById(R.id.relSetup).performClick();
		Setup setup = open(Setup.class, StubHost.settle());
		setup.findViewById(R.id.relYourCompanySetup).performClick();
		YourCompanySetup companies = open(YourCompanySetup.class, StubHost.settle());
		Spinner spinner = companies.findViewById(R.id.spnUserCompnies);
		assertEquals(2, spinner.getCount());
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(1, ((ListView) companies.findViewById(R.id.listUserCompaniesAdmin)).getAdapter().getCount());

		spinner.setSelection(1);
		StubHost.settle();
		assertEquals("Riverside Cafe is now your default company.", alertMessage());
		menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		StubHost.settle();
		assertEquals("RC10 Riverside", text(menu, R.id.txtAccountRef));
	}

	private static void fillStepOne(SignUpStepOne one, String company, String email, String password) {
		type(one, R.id.edtCompanyName, company);
		type(one, R.id.edtFirstnName, "Hana");
		type(one, R.id.edtSecondName, "Ito");
		type(one, R.id.edtEmail, email);
		type(one, R.id.edtPassword, password);
		type(one, R.id.edtConfirmPassword, password);
		type(one, R.id.edtAnswer, "Rex");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		StubHost.settle();
		return activity;
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static String error(Activity screen, int field) {
		CharSequence error = ((EditText) screen.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	private static void press(int button) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alertMessage() {
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		return message.getText().toString();
	}
}
