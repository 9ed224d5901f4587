package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker dialog that opens on a given day, limits the choice to an optional earliest and
 * latest date and reports the chosen day to the listener.
 */
public class DatePickerFragment extends DialogFragment {

	private int year;
	private int month;
	private int day;
	private Calendar minDate;
	private Calendar maxDate;
	/**
	 * The listener is not saved with the state. After recreation it is null, and no date is
	 * reported, until setListener is called again.
	 */
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Sets the day shown first (month counts from 0), the earliest and latest selectable dates
	 * (either may be null for no limit) and the listener that gets the chosen day.
	 */
	public void configure(int year, int month, int day, Calendar minDate, Calendar maxDate,
			DatePickerDialog.OnDateSetListener listener) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.listener = listener;
	}

	/**
	 * Hands the listener to a picker found again after its host came back.
	 */
	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("year", year);
		outState.putInt("month", month);
		outState.putInt("day", day);
		outState.putSerializable("minDate", minDate);
		outState.putSerializable("maxDate", maxDate);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved values win over configured ones. The current field is only the fallback when a
			// key is missing.
			year = savedInstanceState.getInt("year", year);
			month = savedInstanceState.getInt("month", month);
			day = savedInstanceState.getInt("day", day);
			// Calendar is Serializable, so a null limit saves and restores as null, meaning no
			// limit.
			minDate = (Calendar) savedInstanceState.getSerializable("minDate");
			maxDate = (Calendar) savedInstanceState.getSerializable("maxDate");
		}
		// Month counts from 0 as DatePickerDialog expects, so 11 is December.
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
		if (minDate != null)
			dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
		if (maxDate != null)
			dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		return dialog;
	}
}
