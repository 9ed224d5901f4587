/*
 * Drives the salesman report and meeting notes screens through Robolectric after a full sign-in
 * with password and PIN. Each test builds its screen from the main menu with a plain intent, lets
 * background requests run with StubHost.settle, and reads the outcome from the latest alert
 * dialog, a text field or the list adapter. The report tests check date picking, the order of its
 * checks (from date, then to date, then not after today) and refusal for an account without the
 * salesman role. The notes tests check the status spinner, the required text and where a new note
 * lands.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sales tools against the web service stand-in, opened as CustomerAdminActivity opens them
 * (no extras) once the salesman ben.carter has signed in with his PIN: the salesman report for a
 * date range, and the meeting notes of his customer account (Riverside Cafe, RC10).
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {
	/**
	 * Before each test the rule starts a new DbServicesStub and sets it as the application's
	 * server URL; after the test it stops it.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void theReportIsRunForTheChosenDates() throws Exception {
		SalesmanReportActivity report = open(SalesmanReportActivity.class, StubHost.salesman());
		// Months are Calendar's zero-based constants; pickDate goes through the real picker
		// dialog, so the screen's own date listener runs.
		pickDate(report, R.id.txtFromDate, 2026, Calendar.NOVEMBER, 1);
		pickDate(report, R.id.txtToDate, 2026, Calendar.NOVEMBER, 30);
		report.findViewById(R.id.btnRunReport).performClick();

		// settle gives null when no activity was started, so running the report keeps the user on
		// this screen; settle returns after thirty quiet rounds of 100 ms on the looper clock.
		assertNull(StubHost.settle());
		// The dates come back as day, month name and year, and the order count, total and note
		// count come from the server's data for that range.
		assertEquals("Your report from 01-Nov-2026 to 30-Nov-2026 has been emailed to ben.carter@example.com: "
				+ "1 order worth \u00a346.50 and 1 meeting note.", alertMessage());
		// Pressing OK on the result closes the alert but not the report screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(report.isFinishing());
	}

	@Test
	public void theReportNeedsAFromDateThenAToDateNoLaterThanToday() throws Exception {
		SalesmanReportActivity report = open(SalesmanReportActivity.class, StubHost.salesman());
		TextView to = report.findViewById(R.id.txtToDate);
		// The to-date field starts disabled, yet a click on it still shows the prompt to pick a
		// from date first.
		assertFalse(to.isEnabled());
		to.performClick();
		assertEquals("Please select a from date first.", alertMessage());
		report.findViewById(R.id.btnRunReport).performClick();
		assertEquals("Please select a from date first.", alertMessage());
		// Pressing OK on this prompt opens the from-date picker, which only shows once the looper
		// runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The listener is called directly with tomorrow taken from the clock, so the date is in
		// the future whenever the test runs; the month is Calendar's zero-based one.
		report.fromDateListener.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals("Please select a date no later than today.", alertMessage());
		// The refused date is not kept: the field still shows its placeholder.
		assertEquals("From Date", ((TextView) report.findViewById(R.id.txtFromDate)).getText().toString());

		pickDate(report, R.id.txtFromDate, 2026, Calendar.NOVEMBER, 20);
		// A valid from date enables the to-date field.
		assertTrue(to.isEnabled());
		report.findViewById(R.id.btnRunReport).performClick();
		assertEquals("Please select a to date.", alertMessage());
		pickDate(report, R.id.txtToDate, 2026, Calendar.NOVEMBER, 25);
		// Choosing a from date after the to date already picked (28 after 25) clears the to date
		// back to its placeholder.
		pickDate(report, R.id.txtFromDate, 2026, Calendar.NOVEMBER, 28);
		assertEquals("To Date", to.getText().toString());
	}

	@Test
	public void aCustomerIsRefusedTheReport() throws Exception {
		SalesmanReportActivity report = open(SalesmanReportActivity.class,
				StubHost.mainMenu("anna.baker@example.com", "Orange12"));
		pickDate(report, R.id.txtFromDate, 2026, Calendar.NOVEMBER, 1);
		pickDate(report, R.id.txtToDate, 2026, Calendar.NOVEMBER, 30);
		report.findViewById(R.id.btnRunReport).performClick();

		assertNull(StubHost.settle());
		assertEquals("The salesman report is for sales representatives only.", alertMessage());
	}

	@Test
	public void aNoteAddedToTheCustomersNotesShowsFirst() throws Exception {
		MeetingNotesActivity meeting = open(MeetingNotesActivity.class, StubHost.salesman());
		Spinner status = meeting.findViewById(R.id.spnMeetingStatus);
		ListView notes = meeting.findViewById(R.id.listMeetingNotes);
		assertEquals(6, status.getCount());
		assertEquals(3, notes.getCount());
		assertEquals("Chef wants samples of the unsalted butter before the new year.", noteText(notes, 0));

		status.setSelection(2);
		// Spinner selection callbacks are posted to the main looper, so it is run before the note
		// is written.
		shadowOf(Looper.getMainLooper()).idle();
		EditText text = meeting.findViewById(R.id.edtMeetingNotes);
		text.setText("Ordered cream for the new year menu.");
		meeting.findViewById(R.id.btnSubmit).performClick();

		// Nothing is started; the list grows to four with the new note at row 0, and the text box
		// is emptied.
		assertNull(StubHost.settle());
		assertEquals(4, notes.getCount());
		assertEquals("Ordered cream for the new year menu.", noteText(notes, 0));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void aNoteNeedsAStatusAndText() throws Exception {
		MeetingNotesActivity meeting = open(MeetingNotesActivity.class, StubHost.salesman());
		EditText text = meeting.findViewById(R.id.edtMeetingNotes);
		text.setText("Called about the butter samples.");
		meeting.findViewById(R.id.btnSubmit).performClick();
		// With text but no status chosen, the note is refused; the spinner's starting entry counts
		// as no status.
		assertEquals("Please select a status.", alertMessage());

		((Spinner) meeting.findViewById(R.id.spnMeetingStatus)).setSelection(3);
		// Choosing a status and clearing the text moves the check on to the notes themselves.
		shadowOf(Looper.getMainLooper()).idle();
		text.setText("");
		meeting.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter your notes.", alertMessage());

		// Nothing was started and the list still holds three notes, so neither refused tap added a
		// note.
		assertNull(StubHost.settle());
		assertEquals(3, ((ListView) meeting.findViewById(R.id.listMeetingNotes)).getCount());
	}

	/**
	 * Builds the screen with an intent from the given activity, runs create, start and resume
	 * through setup, then settles so the screen's first requests finish; unlike StubHost.open it
	 * does not expect a started intent.
	 */
	private static <T extends Activity> T open(Class<T> screen, Activity from) throws Exception {
		T activity = Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
		StubHost.settle();
		return activity;
	}

	/** Taps the date field and sets the day in the picker that it opens. */
	private static void pickDate(Activity screen, int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		// The picker is shown through the looper, so the looper must run before the latest dialog
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// The positive button delivers the date to the field's listener; the second idle runs what
		// that posts.
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String noteText(ListView notes, int row) {
		// The row is built from the adapter with no recycled view, so the text is read even if the
		// ListView has laid out no children.
		return ((TextView) notes.getAdapter().getView(row, null, notes).findViewById(R.id.txtMeetingNotesDescription)).getText().toString();
	}

	private static String alertMessage() {
		// Idling first lets a pending alert be shown, so the latest one is the message just
		// raised.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
