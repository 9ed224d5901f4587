/*
 * Shows a screen where the user picks a meeting status from a spinner, types notes and submits
 * them, with past notes listed below. onCreate builds the views only when AppUtils.checkAppState
 * passes. initViews then fires two ServiceRequestTask calls, ListMeetingStatus and
 * DisplayMeetingNotesHist. Each answer comes back through onResult, which branches on the same
 * module string that was given to the task. The spinner listener writes selectedStatus, which
 * submitNotes reads together with the text box; a successful UpdateMeetingNotes clears the box and
 * reloads the history. A broadcast with action com.swiftcloud.menu finishes the activity.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.ApiResponse;
import unnamed.BasketCountTask;
import unnamed.AppUtils;
import unnamed.ServiceRequestTask;
import unnamed.Coordinates;
import unnamed.Credentials2;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.HintSpinnerAdapter;
import unnamed.LoadingDialog;
import unnamed.MeetingNotesAdapter;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;
import unnamed.ServiceCallback;

public class MeetingNotesActivity extends Activity implements ServiceCallback {

    /**
     * Set to this in initViews and used as the Context for tasks and dialogs. It stays null when
     * initViews never ran, and onDestroy relies on that to know whether the receiver was
     * registered.
     */
    private Activity currentActivity;
    private String userId;
    private MySpinner statusSpinner;
    private Button submitButton;
    private EditText notesEditText;
    private ListView notesListView;
    private HintSpinnerAdapter statusAdapter;
    private LoadingDialog progressDialog;
    private MeetingNotesAdapter historyAdapter;
    private RelativeLayout headerLayout, backLayout, statusLayout, basketCountLayout;
    private TextView titleText, basketCountText;
    /**
     * selectedStatus holds the latitude field of the chosen spinner entry and stays null until the
     * spinner reports a selection; notes holds the text box content read at submit time.
     */
    private String selectedStatus, notes;
    private IntentFilter filter = new IntentFilter();;
    /**
     * Finishes this screen when the menu broadcast arrives; the null check covers a broadcast
     * delivered before initViews set currentActivity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {

                if (currentActivity != null)
                    currentActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated meeting
     * notes layout. It registers the receiver first, then styles the views, and ends by starting
     * both server requests.
     */
    private void initViews() {
        currentActivity = this;
        progressDialog = new LoadingDialog(
                currentActivity);
        userId = SwiftCloudApplication.getInstance().getNameField();

        // Registration happens only here, so onDestroy must unregister only when this method ran.
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);

        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        titleText = (TextView) findViewById(R.id.txtMeetingNotesTitle);
        statusLayout = (RelativeLayout) findViewById(R.id.relMeetingStatus);
        statusSpinner = (MySpinner) findViewById(R.id.spnMeetingStatus);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        notesEditText = (EditText) findViewById(R.id.edtMeetingNotes);
        notesListView = (ListView) findViewById(R.id.listMeetingNotes);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        titleText.setTypeface(FontManager.getInstance().getDefaultTypeface(),
                Typeface.BOLD);
        notesEditText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        submitButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());

        // Header and submit button take the colour string from the application; Color.parseColor
        // throws IllegalArgumentException on a string it cannot read, which would stop initViews
        // at this point.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));

        submitButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));

        resizeLayout(backLayout);
        resizeLayout(basketCountLayout);

        // Runs BasketCountTask on its own background thread so view setup is not held up by it.
        new Thread(new BasketCountTask(currentActivity)).start();

        // Gives the submit button the same height as the header action areas.
        LayoutParams layoutParams = (LayoutParams) submitButton
                .getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance()
                .getActionHeight();
        submitButton.setLayoutParams(layoutParams);

        // Both requests are in flight at once and share one progress dialog, so the first reply to
        // reach onResult dismisses it.
        loadStatuses();
        loadNotesHistory();

    }

    /**
     * Makes the layout a square whose side is the application's action height, for example 96 by
     * 96 when getActionHeight returns 96. The cast assumes the view sits in a RelativeLayout
     * parent.
     */
    private void resizeLayout(RelativeLayout layout) {
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance()
                .getActionHeight();
        layoutParams.width = SwiftCloudApplication.getInstance()
                .getActionHeight();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The isShowing check stops a second show while the dialog is already up, so both loaders can
     * call this back to back.
     */
    private void showProgress() {
        // Display a progress dialog
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog is null or already hidden, so every onResult and onError branch
     * can call it unconditionally.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the badge with the value from getBasketCount(), and hides it when that value is null or
     * "0". The colour is applied only when badgeColor is non-empty. A background that is not a
     * GradientDrawable, or a colour string that cannot be parsed, is caught and leaves the default
     * colour.
     */
    private void updateBasketCount() {
        String count = SwiftCloudApplication.getInstance().getBasketCount();

        if (count != null && count.equalsIgnoreCase("0") == false) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(count);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && TextUtils
                        .isEmpty(SwiftCloudApplication.getInstance().badgeColor) == false) {

                    GradientDrawable gd = (GradientDrawable) basketCountText
                            .getBackground();
                    gd.setColor(Color
                            .parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the list of meeting statuses. The module name doubles as the task tag
     * that onResult branches on, so the two strings must stay equal.
     */
    private void loadStatuses() {
        showProgress();
        progressDialog.setMessage("Please Wait....");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module",
                "ListMeetingStatus"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        nameValuePairs.add(new BasicNameValuePair("p_msg",
                MessageEncoder.buildUserIdMessage(SwiftCloudApplication.getInstance().getNameField())));

        ServiceRequestTask task = new ServiceRequestTask(currentActivity,
                nameValuePairs, "ListMeetingStatus");
        task.execute(new Void[0]);

    }

    /**
     * Requests the stored notes history with the same user id message; it is also called after
     * each successful update so the new note appears.
     */
    private void loadNotesHistory() {
        showProgress();
        progressDialog.setMessage("Please Wait....");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module",
                "DisplayMeetingNotesHist"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        nameValuePairs.add(new BasicNameValuePair("p_msg",
                MessageEncoder.buildUserIdMessage(SwiftCloudApplication.getInstance().getNameField())));

        ServiceRequestTask task = new ServiceRequestTask(currentActivity,
                nameValuePairs, "DisplayMeetingNotesHist");
        task.execute(new Void[0]);

    }

    /**
     * Validates before sending. A missing status shows a prompt whose OK reopens the spinner;
     * otherwise missing notes show a prompt whose OK focuses the text box.
     */
    private void submitNotes() {
        try {
            notes = notesEditText.getText().toString();
            // An empty status includes the hint row at spinner position 0, whose latitude is the
            // empty string.
            if (selectedStatus == null || TextUtils.isEmpty(selectedStatus)) {
                new AlertDialogHelper(currentActivity,
                        getString(R.string.select_status),
                        getString(R.string.select_status_message),
                        getString(R.string.button_ok), "", "",
                        new DialogListener() {

                            @Override
                            public void onPositiveClick(String Tag, String Data) {
                                statusSpinner.performClick();

                            }

                            @Override
                            public void onNegativeClick(String Tag, String Data) {

                            }
                        });
            } else if (notes == null || TextUtils.isEmpty(notes)) {
                new AlertDialogHelper(currentActivity,
                        getString(R.string.enter_notes),
                        getString(R.string.enter_notes_message),
                        getString(R.string.button_ok), "", "",
                        new DialogListener() {

                            @Override
                            public void onPositiveClick(String Tag, String Data) {
                                notesEditText.requestFocus();

                            }

                            @Override
                            public void onNegativeClick(String Tag, String Data) {

                            }
                        });
            }

            // Separate from the checks above and repeats them, so a request goes out only when
            // both values are non-empty; after either alert this block is skipped.
            if (notes != null && TextUtils.isEmpty(notes) == false
                    && selectedStatus != null
                    && TextUtils.isEmpty(selectedStatus) == false) {

                showProgress();
                progressDialog.setMessage("Please Wait....");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("p_module",
                        "UpdateMeetingNotes"));
                nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                        SwiftCloudApplication.getInstance().getNameField()));
                // The XML payload carries the user id, the status and the notes together.
                nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                        .buildUserStatusMessage(SwiftCloudApplication.getInstance().getNameField(),
                                selectedStatus, notes)));

                ServiceRequestTask task = new ServiceRequestTask(currentActivity,
                        nameValuePairs, "UpdateMeetingNotes");
                task.execute(new Void[0]);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String urlType, Exception error) {
        hideProgress();

    }

    /**
     * Dispatches on the tag given to ServiceRequestTask. The result type differs per tag, so each
     * branch casts to what that request returns.
     */
    @Override
    public void onResult(String urlType, Object result,
                         ArrayList<?> voucherlimititemlist) {
        hideProgress();
        if (urlType.equalsIgnoreCase("ListMeetingStatus")) {
            if (result != null) {
                final ArrayList<Coordinates> statuses = (ArrayList<Coordinates>) result;
                // Prepends a hint row with an empty latitude and the status label as longitude, so
                // position 0 shows the prompt and maps to an empty selectedStatus. With two server
                // statuses the list becomes three rows, and choosing position 2 reads the second
                // server status.
                Coordinates all = new Coordinates();
                all.setLatitude("");
                all.setLongitude(getString(R.string.status));
                statuses.add(0, all);
                statusSpinner.setPrompt(getString(R.string.status));
                this.statusAdapter = new HintSpinnerAdapter(
                        this.currentActivity, R.layout.custom_row_spinner,
                        statuses);

                statusSpinner.setAdapter(statusAdapter);

                statusSpinner.setSelection(0);

                statusSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {

                                // Reads from the same list the adapter was built on, so positions
                                // line up, hint row included.
                                selectedStatus = statuses.get(position)
                                        .getLatitude();

                            }

                            @Override
                            public void onNothingSelected(
                                    AdapterView<?> parent) {

                            }
                        });

            }
        } else if (urlType.equalsIgnoreCase("DisplayMeetingNotesHist")) {
            if (result != null) {
                final ArrayList<?> notes = (ArrayList<?>) result;
                // An empty history leaves whatever adapter the list already had in place.
                if (notes != null && notes.isEmpty() == false) {
                    historyAdapter = new MeetingNotesAdapter(
                            currentActivity,
                            (ArrayList<Credentials2>) result);
                    notesListView.setAdapter(historyAdapter);
                }
            }
        } else if (urlType.equalsIgnoreCase("UpdateMeetingNotes")) {
            if (result != null) {
                ApiResponse response = (ApiResponse) result;
                // Only an ok status, in any letter case, clears the text and refreshes; any other
                // status leaves the typed notes in the box for another try.
                if (response.getReturnStatus().equalsIgnoreCase("ok")) {
                    notesEditText.setText("");
                    loadNotesHistory();
                }
            }
        }

    }

    /**
     * Dispatches clicks by view id for the back area, the basket badge and the submit button.
     */
    public void click(View view) {

        switch (view.getId()) {
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:

                // Clears the from-basket flag before opening the basket screen.
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(currentActivity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            case R.id.btnSubmit:
                submitNotes();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.meeting_notes_layout);

        // When checkAppState returns false the views are never wired, and nothing is registered or
        // requested.
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // currentActivity is only set in initViews, the one place the receiver is registered, so
        // this check matches registration.
        if (currentActivity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back to the front, for example on return
        // from the basket.
        updateBasketCount();
    }
}
