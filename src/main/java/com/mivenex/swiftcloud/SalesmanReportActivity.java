/*
 * Runs a salesman report for a date range the user picks. onCreate inflates the layout and, when
 * AppUtils.checkAppState allows, initialize binds and styles the views, registers a receiver that
 * finishes the screen on the menu broadcast and starts a BasketCountTask on its own thread. The
 * from and to text views hold either a placeholder string resource or a date in dd-MMM-yyyy form.
 * The date pickers write into them, and fromDateListener unlocks the to date and may clear it
 * again. validateDates reads both texts back before requestReport sends them to the service, and
 * onResume refreshes the basket badge every time the screen comes to the front.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DatePickerFragment;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.MessageEncoder;

/**
 * The Class SalesmanReportActivity.
 */
public class SalesmanReportActivity extends FragmentActivity {

    /** The activity. */
    private Activity activity;

    /** The user id. */
    private String userId;

    /** The progress dialog. */
    private ProgressDialog progressDialog;

    /** The app. */
    private SwiftCloudApplication app;

    /** The header, basket and back layouts. */
    private RelativeLayout headerLayout, basketCountLayout, backLayout;

    /** The title, date and basket texts. */
    private TextView titleText, fromDateText, toDateText, basketText;

    /**
     * Sized to the action height at the end of initialize and coloured like the header; a tap
     * reaches validateDates through click, not requestReport directly.
     */
    private Button runReportButton;

    /**
     * Holds only the menu action added in initialize, and this same instance is handed to
     * registerReceiver.
     */
    private IntentFilter filter = new IntentFilter();

    /**
     * The one pattern used both to write chosen dates into the text views and to parse them back,
     * so any text placed in those views must match it or the parse calls throw.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Initialize.
     */
    private void initialize() {
        // Set before the receiver is registered, so onDestroy can treat a non-null value as proof
        // that there is a registration to undo.
        activity = this;
        progressDialog = new LoadingDialog(activity);

        app = (SwiftCloudApplication) getApplication();
        userId = app.getNameField();

        filter.addAction("com.swiftcloud.menu");
        // Stays registered until onDestroy, so a menu broadcast finishes this screen even while
        // another screen is in front of it.
        registerReceiver(finishReceiver, filter);

        // Get views
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        titleText = (TextView) findViewById(R.id.txtSalesmanreportTitle);
        basketText = (TextView) findViewById(R.id.txtBasket);
        fromDateText = (TextView) findViewById(R.id.txtFromDate);
        toDateText = (TextView) findViewById(R.id.txtToDate);
        runReportButton = (Button) findViewById(R.id.btnRunReport);

        // Set fonts
        titleText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface(), Typeface.BOLD);
        fromDateText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        toDateText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        runReportButton.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());

        // Set background colors
        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        // The header colour must be a string Color.parseColor accepts, such as a #RRGGBB value; an
        // IllegalArgumentException from it is not caught here.
        runReportButton.setBackgroundColor(Color.parseColor(app.headerColor));

        // Set heights and widths
        makeSquare(basketCountLayout);
        makeSquare(backLayout);

        // Starts disabled and is enabled in fromDateListener only once a from date has been
        // accepted, so the to picker cannot be reached by tapping before then.
        toDateText.setEnabled(false);

        // Get basket count
        new Thread(new BasketCountTask(activity)).start();

        // Gives the run button the same height that makeSquare gives the header buttons, read here
        // from the application singleton rather than the app field.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.runReportButton.getLayoutParams();
        param.height = SwiftCloudApplication.getInstance().getActionHeight();
        this.runReportButton.setLayoutParams(param);
    }

    /**
     * Make square.
     *
     * @param view            the view
     */
    private void makeSquare(RelativeLayout view) {
        // The cast requires the view's parent to be a RelativeLayout, or a ClassCastException is
        // thrown. Width and height both take the action height, so with a height of 96 the view
        // becomes 96 by 96.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        view.setLayoutParams(params);
    }

    /**
     * Update basket badge.
     */
    private void updateBasketBadge() {
        // The badge text is whatever getBasketCount returns. It is hidden when that value is null or
        // equals "0".
        String basketCount = app.getBasketCount();
        // The comparison ignores case and looks at the raw string only, so any other text,
        // whatever it holds, is shown as the badge.
        if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(basketCount);

            // Set basket badge color.
            try {
                // The colour is applied only when badgeColor is set; otherwise the badge keeps the
                // background colour from its layout.
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    // A background that is not a GradientDrawable, or a colour string that cannot
                    // be parsed, throws here and is caught below, leaving the badge visible but
                    // with its layout colour.
                    GradientDrawable tintDrawable = (GradientDrawable) basketText.getBackground();
                    tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketText.setVisibility(View.GONE);
        }
    }

    /**
     * Show progress.
     */
    private void showProgress() {
        // The guard keeps a dialog that is already showing from being shown again, so repeated
        // taps on the run button don't stack dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hide progress.
     */
    private void hideProgress() {
        // Called from both the result and the error callback of requestReport, so the dialog is
        // dismissed whichever way the request ends.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Click.
     *
     * @param v            the v
     */
    public void click(View v) {
        // Dispatches on the tapped view id; an id not listed here falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                Intent basket = new Intent(activity, Basket.class);
                startActivity(basket);
                // This forward slide is the mirror of the left_in/right_out pair that
                // onBackPressed plays.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.txtFromDate:
                showFromDatePicker();
                break;
            case R.id.txtToDate:
                showToDatePicker();
                break;
            case R.id.btnRunReport:
                validateDates();
                break;
            default:
                break;
        }
    }
    /**
     * Finishes the activity when the menu broadcast is received.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        // Any broadcast carrying the menu action finishes this screen; an exception thrown by
        // finish is only printed.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the date picker for the from date, limited to today.
     */
    public void showFromDatePicker() {
        try {
            // Calendar.MONTH is zero-based, which matches the monthOfYear the listeners receive
            // and put straight back into Calendar.MONTH.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            Calendar endDate = Calendar.getInstance();
            // Moving the end bound to 23:59 keeps today itself selectable while later days stay
            // outside it.
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);

            DatePickerFragment date = new DatePickerFragment();
            // Passes null where showToDatePicker passes the parsed from date, so the from picker
            // is given no earlier limit.
            date.configure(year, month, day, null, endDate, fromDateListener);
            date.show(getSupportFragmentManager(), "Date Picker");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the date picker for the to date, starting at the from date,
     * or asks for a from date when none is set.
     */
    public void showToDatePicker() {
        try {
            // The placeholder text means no from date has been chosen yet, so the user is told to
            // pick one first.
            if (fromDateText.getText() != null && !TextUtils.isEmpty(fromDateText.getText()) &&
                    fromDateText.getText().toString().equalsIgnoreCase(getString(R.string.from_date))) {
                // The notice is informational only: both handlers are empty, so no picker opens
                // after it.
                new AlertDialogHelper(activity, getString(R.string.set_date), getString(R.string.select_from_date), getString(R.string.button_ok), "", "", new DialogListener() {

                    @Override
                    public void onPositiveClick(String tag, String paramString) {
                    }

                    @Override
                    public void onNegativeClick(String tag, String paramString) {
                    }
                });
            } else {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                Calendar endDate = Calendar.getInstance();
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);

                Calendar startDate = Calendar.getInstance();
                // The parsed value is midnight of the shown from day. Text that does not match
                // dateFormat throws a ParseException, which the catch below prints, and then no
                // picker is shown.
                startDate.setTime(dateFormat.parse(fromDateText.getText().toString()));

                DatePickerFragment date = new DatePickerFragment();
                // The picker opens on today and is given the from date as its start bound and the
                // end of today as its end bound.
                date.configure(year, month, day, startDate, endDate, toDateListener);
                date.show(getSupportFragmentManager(), "Date Picker");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The from date listener. */
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Builds the chosen day at 00:00. Seconds and milliseconds keep the values of the
            // current time.
            Calendar checkDate = Calendar.getInstance();
            checkDate.set(Calendar.YEAR, year);
            checkDate.set(Calendar.MONTH, monthOfYear);
            checkDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            checkDate.set(Calendar.HOUR_OF_DAY, 0);
            checkDate.set(Calendar.MINUTE, 0);

            try {
                // Today at 00:00, built the same way, is the limit for the check below.
                Calendar toDay = Calendar.getInstance();
                toDay.set(Calendar.HOUR_OF_DAY, 0);
                toDay.set(Calendar.MINUTE, 0);

                // A day later than today is refused and OK reopens the from picker. Today or any
                // earlier day is accepted.
                if (checkDate.after(toDay) && checkDate.getTimeInMillis() != toDay.getTimeInMillis()) {
                    new AlertDialogHelper(activity, getString(R.string.set_date), getString(R.string.select_date_before), getString(R.string.button_ok), "", "", new DialogListener() {

                        @Override
                        public void onPositiveClick(String tag, String paramString) {
                            showFromDatePicker();
                        }

                        @Override
                        public void onNegativeClick(String tag, String paramString) {
                        }
                    });
                } else {

                    // An accepted day is written back in dateFormat form, and from then on the to
                    // date can be tapped.
                    String startDate = dateFormat.format(new Date(checkDate.getTimeInMillis()));
                    fromDateText.setText(startDate);
                    toDateText.setEnabled(true);
                }

                // Clear the to date when it lies before the chosen from date
                if (toDateText.getText().toString() != null && !TextUtils.isEmpty(toDateText.getText().toString()) && !toDateText.getText().toString().equalsIgnoreCase(getString(R.string.to_date))) {

                    dateFormat.format(new Date(checkDate.getTimeInMillis()));
                    Date selectedDate = new Date(checkDate.getTimeInMillis());
                    // The to date parses to midnight of its day. When the new from date falls
                    // after it, the to date goes back to the placeholder, so validateDates will
                    // ask for it again. This check runs whether or not the chosen day was accepted
                    // above.
                    if (selectedDate.after(dateFormat.parse(toDateText.getText().toString()))) {
                        toDateText.setText(getString(R.string.to_date));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /** The to date listener. */
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // This listener does not compare the day with the from date; the earlier limit comes
            // only from the start date handed to the picker in showToDatePicker.
            Calendar checkDate = Calendar.getInstance();
            checkDate.set(Calendar.YEAR, year);
            checkDate.set(Calendar.MONTH, monthOfYear);
            checkDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            checkDate.set(Calendar.HOUR_OF_DAY, 0);
            checkDate.set(Calendar.MINUTE, 0);

            Calendar toDay = Calendar.getInstance();
            toDay.set(Calendar.HOUR_OF_DAY, 0);
            toDay.set(Calendar.MINUTE, 0);

            // The same rule as in fromDateListener: a day after today is refused and OK reopens
            // the to picker.
            if (checkDate.after(toDay) && checkDate.getTimeInMillis() != toDay.getTimeInMillis()) {
                new AlertDialogHelper(activity, getString(R.string.set_date), getString(R.string.select_date_before), getString(R.string.button_ok), "", "", new DialogListener() {

                    @Override
                    public void onPositiveClick(String tag, String paramString) {
                        showToDatePicker();
                    }

                    @Override
                    public void onNegativeClick(String tag, String paramString) {
                    }
                });
            } else {
                String endDate = dateFormat.format(new Date(checkDate.getTimeInMillis()));
                toDateText.setText(endDate);
                toDateText.setEnabled(true);
            }
        }
    };

    /**
     * Checks that both dates are set before requesting the report.
     */
    public void validateDates() {
        try {
            // From is checked first, so with both dates unset only the from prompt appears, and
            // its OK opens the from picker.
            if (fromDateText.getText().toString().equalsIgnoreCase(getString(R.string.from_date))) {
                new AlertDialogHelper(activity, getString(R.string.set_date), getString(R.string.select_from_date), getString(R.string.button_ok), "", "", new DialogListener() {

                    @Override
                    public void onPositiveClick(String tag, String paramString) {
                        showFromDatePicker();
                    }

                    @Override
                    public void onNegativeClick(String tag, String paramString) {
                    }
                });
            } else if (toDateText.getText().toString().equalsIgnoreCase(getString(R.string.to_date))) {
                new AlertDialogHelper(activity, getString(R.string.set_date), getString(R.string.select_to_date), getString(R.string.button_ok), "", "", new DialogListener() {

                    @Override
                    public void onPositiveClick(String tag, String paramString) {
                        showToDatePicker();
                    }

                    @Override
                    public void onNegativeClick(String tag, String paramString) {
                    }
                });
            } else {
                // Reached only when neither text equals its placeholder.
                requestReport();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the salesman report request for the chosen date range.
     */
    public void requestReport() {
        try {
            // Shown before the request is built and hidden in whichever callback runs.
            showProgress();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // The module parameter and the operation name passed to ServiceRequestTask carry the
            // same value.
            parameters.add(new BasicNameValuePair("p_module", "RunSalesmanReport"));
            parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            // The dates are sent exactly as displayed, in dd-MMM-yyyy form, and MessageEncoder
            // combines them into the single p_msg value.
            parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDateRangeMessage(fromDateText.getText().toString(), toDateText.getText().toString())));

            ServiceRequestTask serviceTask = new ServiceRequestTask(activity, parameters, "RunSalesmanReport", new ServiceCallback() {

                @Override
                public void onResult(String operation, Object result, ArrayList<?> list) {
                    hideProgress();
                    if (result != null) {
                        final ApiResponse response = (ApiResponse) result;
                        if (response != null) {
                            // Title, message and both button labels come from the server response,
                            // so the dialog's wording is set by the service.
                            new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), "", new DialogListener() {

                                @Override
                                public void onPositiveClick(String tag, String paramString) {
                                    // Compared ignoring case: "Fail" leaves the screen, while "Ok"
                                    // or any other status takes no further action here.
                                    if (response.getReturnStatus().equalsIgnoreCase("Ok")) {

                                    } else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {
                                        onBackPressed();
                                    }
                                }

                                @Override
                                public void onNegativeClick(String tag, String paramString) {
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String operation, Exception apiError) {
                    hideProgress();
                }
            });

            // Starts the request; the callbacks above run later, when it finishes.
            serviceTask.execute();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide used when opening screens from here, right after the back
        // handling done by super.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or Android refuses it once the content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.salesmanreport_activity);
        // When the check fails, initialize is skipped, so the views stay unbound and no receiver
        // is registered.
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            // Unregisters only when initialize ran, because unregistering a receiver that was
            // never registered throws.
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the count on every resume, including the first one right after onCreate.
        updateBasketBadge();
    }
}
