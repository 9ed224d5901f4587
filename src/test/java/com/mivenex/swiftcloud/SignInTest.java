/*
 * Follows sign-in from the launcher activity. StubHost.login resolves the manifest's launcher,
 * grants storage permission and settles until Login is started; StubHost.signIn types the email
 * and password, taps the button and returns the next started intent. A null intent means the user
 * stayed on Login. The tests cover Login's button look, right and wrong passwords, an empty email
 * caught on the device, the forgotten-password request, and the PIN screen that follows the
 * password for the salesman account, including a wrong PIN and its retry.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.mivenex.cheshirefarm.R;

import dbservices.DbServicesStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PinEntryDialog;

/**
 * Signing in against the web service stand-in (DbServicesStub), from the launcher as the app
 * joins its screens: Splash, Login, PinAuthentication.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * A new DbServicesStub runs for each test and is stopped after it.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void startReachesLoginWithTheTheme() throws Exception {
		Login login = StubHost.login();

		Button button = login.findViewById(R.id.btnLogin);
		assertEquals("Sign in", button.getText().toString());
		// The cast needs the button background to be a plain ColorDrawable; its colour is compared
		// as an opaque ARGB integer.
		assertEquals(0xFF388E3C, ((ColorDrawable) button.getBackground()).getColor());
	}

	@Test
	public void rightPasswordOpensMainMenu() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Orange12");

		assertEquals(MainMenu.class.getName(), started(next));
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Lemon99");

		// No activity was started, and the service's refusal text is shown in the alert.
		assertNull(next);
		assertEquals("The email address or the password is not correct.", StubHost.alertMessage());
	}

	@Test
	public void emptyEmailIsRefusedBeforeAnyRequest() throws Exception {
		Login login = StubHost.login();
		Intent next = StubHost.signIn(login, "", "Orange12");

		assertNull(next);
		// Neither an alert nor a started screen appears: the check stops before any request, and
		// the field shows the string resource as its error.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EditText email = login.findViewById(R.id.edtEmail);
		assertEquals(login.getString(R.string.enter_email), email.getError().toString());
	}

	@Test
	public void forgottenPasswordSendsAndShowsTheReply() throws Exception {
		Login login = StubHost.login();
		((EditText) login.findViewById(R.id.edtEmail)).setText("anna.baker@example.com");
		login.findViewById(R.id.txtForgotPassword).performClick();
		// The first tap shows a confirmation; its OK sends the request, and the reply comes as a
		// new alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertNull(StubHost.settle());
		assertEquals("Your password has been sent to anna.baker@example.com.", StubHost.alertMessage());
	}

	@Test
	public void pinIsCheckedAfterThePassword() throws Exception {
		Intent next = StubHost.signIn(StubHost.login(), "ben.carter@example.com", "Apple34");
		assertEquals(PinAuthentication.class.getName(), started(next));
		// The PIN screen is built from the returned intent, so it gets whatever extras Login put
		// on it.
		PinAuthentication pin = Robolectric.buildActivity(PinAuthentication.class, next).setup().get();

		// A wrong PIN starts nothing and leaves a PinEntryDialog showing over the screen.
		assertNull(StubHost.enterPin(pin, "1234"));
		Dialog retry = ShadowDialog.getLatestDialog();
		assertTrue(retry instanceof PinEntryDialog && retry.isShowing());
		assertFalse(pin.isFinishing());
		// Retrying clears the first digit field, which enterPin fills again next.
		retry.findViewById(R.id.txtRetryNewEntry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) pin.findViewById(R.id.edtPinCharacter1)).getText().toString());

		next = StubHost.enterPin(pin, "4321");
		assertEquals(MainMenu.class.getName(), started(next));
	}

	private static String started(Intent intent) {
		// Returns null rather than throwing when nothing was started, so the assertion reports the
		// mismatch.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
