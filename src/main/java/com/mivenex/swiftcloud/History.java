/*
 * Shows the user's order history as a list that can be searched by typed text or by a date picked
 * from a dialog. Once the app state check passes, init wires the views and sends an OrderAllMsg
 * request. onResult stores its Review and then runs an empty OrderHistorySummary search, whose
 * Vehicle rows become a fresh OrderHistoryAdapter. Later searches come from the keyboard action or
 * the date picker, and each one replaces the adapter, while scrolling keeps the header text on the
 * make of the top row. A menu broadcast finishes the screen, and emailHistory sends a request
 * whose reply is shown in an alert.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.OrderHistoryAdapter;
import unnamed.Review;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.Vehicle;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class History extends Activity implements AbsListView.OnScrollListener, TextView.OnEditorActionListener, ServiceCallback, DialogListener
{
    /**
     * Set only in init, so a non-null value also means finishReceiver was registered; onDestroy
     * relies on that before unregistering.
     */
    private Activity activity;
    private LoadingDialog progressDialog;

    private SwiftCloudApplication app;
    private String userId;
    private IntentFilter filter = new IntentFilter();
    private ListView orderList;
    private RelativeLayout homeLayout, barcodeLayout;
    private TextView noDataView;
    private TextView headerText;
    private EditText orderPoInput;
    private ImageButton clearButton;
    private ImageView datePickerImage;
    /**
     * Parallel one-slot arrays filled in init: inputFields[i] is paired with clearButtons[i], and
     * searchWatcher finds the index of the changed field to toggle its matching button.
     */
    private EditText inputFields[] = new EditText[1];
    private ImageButton clearButtons[] = new ImageButton[1];
    private OrderHistoryAdapter historyAdapter;
    /**
     * Review from the OrderAllMsg reply; stays null if that reply carried no response, and is
     * handed to each new adapter built for a summary result.
     */
    private Review allMessages;

    private void init()
    {
        activity = this;
        progressDialog = new LoadingDialog(activity);

        app = ((SwiftCloudApplication) getApplication());
        userId = app.getNameField();

        // Only the menu action is added, so any broadcast of it finishes this screen through
        // finishReceiver.
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);

        noDataView = (TextView) findViewById(R.id.txtNoDataFound);
        headerText = (TextView) findViewById(R.id.txtHeaderOrderHistory);

        orderList = (ListView) findViewById(R.id.listOrderHistory);
        orderPoInput = (EditText) findViewById(R.id.edtOrderPO);
        clearButton = (ImageButton) findViewById(R.id.ibtnOrderPONumber);
        homeLayout = (RelativeLayout) findViewById(R.id.relHome);
        barcodeLayout = (RelativeLayout) findViewById(R.id.relBarcode);
        datePickerImage = (ImageView) findViewById(R.id.imgDatePicker);

        // Color.parseColor throws if headerColor cannot be parsed as a colour, which would stop
        // init before either request is sent.
        barcodeLayout.setBackgroundColor(Color.parseColor(app.headerColor));
        inputFields[0] = orderPoInput;
        clearButtons[0] = clearButton;

        orderPoInput.addTextChangedListener(searchWatcher);
        orderPoInput.setOnEditorActionListener(this);

        orderList.setOnScrollListener(this);

        noDataView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Seeds the picker with today's date; onCreateDialog reads these three fields when it
        // first builds the date dialog.
        final Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Starts the request chain: the OrderAllMsg reply in onResult triggers the first summary
        // search, so the list stays empty until both replies have arrived.
        loadAllOrders();
        setSquareSize(homeLayout);
        sizeDatePickerIcon();
    }

    /**
     * Shows the clear button only while the field holds text, and drops any error shown on the
     * field; typing one character makes the button visible, and emptying the field hides it again.
     * A null field or button makes this a no-op.
     */
    private void updateClearButton(EditText inputField, ImageButton clearButton, CharSequence value)
    {
        if (inputField != null && clearButton != null)
        {
            final boolean hasValue = (value.length() > 0);

            clearButton.setVisibility(hasValue ? View.VISIBLE : View.GONE);
            inputField.setError(null);
        }
    }

    /**
     * Sets width and height both to the app's action height, so the layout becomes a square with
     * that side.
     */
    private void setSquareSize(RelativeLayout layout)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        layout.setLayoutParams(params);
    }

    private void sizeDatePickerIcon()
    {
        // Sizes the date picker image to the intrinsic width and height of the offer_barcode
        // drawable, not to the image the view itself displays.
        final Drawable imgDrawable = getResources().getDrawable(R.drawable.offer_barcode);
        final int imgHeight = imgDrawable.getIntrinsicHeight();
        final int imgWidth = imgDrawable.getIntrinsicWidth();

        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) datePickerImage.getLayoutParams();
        lparams.width = imgWidth;
        lparams.height = imgHeight;
        datePickerImage.setLayoutParams(lparams);
    }

    /**
     * Sends an OrderHistorySummary request for the term; the tag given to ServiceRequestTask is
     * the string that onResult matches to rebuild the list. The empty term is how the first load
     * after OrderAllMsg is issued.
     */
    private void searchSummary(String searchTerm)
    {
        // The dialog is shown before its message is set; showProgress does nothing if the dialog
        // is already visible, so back-to-back requests share one dialog.
        showProgress();
        progressDialog.setMessage("Searching History....");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "OrderHistorySummary"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSearchMessage(searchTerm)));

        new ServiceRequestTask(activity, nameValuePairs, "OrderHistorySummary").execute();
    }

    /**
     * Sends the OrderAllMsg request first, because its reply is what calls searchSummary, so the
     * Review is in place before the first adapter is built.
     */
    private void loadAllOrders()
    {
        showProgress();
        progressDialog.setMessage("Searching History....");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "OrderAllMsg"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage2()));

        new ServiceRequestTask(activity, nameValuePairs, "OrderAllMsg").execute();
    }

    private void showProgress()
    {
        if (progressDialog != null)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
    }

    private void hideProgress()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    // Closes this screen when the menu broadcast arrives
    private BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (activity != null)
                {
                    activity.finish();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Requests an email of one order's history; the reply goes through the EmailOrderHistory
     * branch of onResult, which shows the returned title, message and button labels in an alert.
     */
    public void emailHistory(String orderId)
    {
        showProgress();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "EmailOrderHistory"));
        pairs.add(new BasicNameValuePair("p_usr_id", userId));
        pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildOrderNumberMessage(orderId)));

        new ServiceRequestTask(activity, pairs, "EmailOrderHistory").execute();
    }

    /**
     * Any failed request only closes the progress dialog; a failed OrderAllMsg therefore never
     * reaches searchSummary, and no list is shown.
     */
    @Override
    public void onError(String tag, Exception exception)
    {
        hideProgress();
    }

    @Override
    public void onResult(String tag, Object response, ArrayList<?> result)
    {
        // Each summary reply replaces the adapter outright, so the list always shows only the
        // latest search.
        if (tag.equals("OrderHistorySummary") && result != null)
        {
            hideProgress();

            // Unchecked cast: the rows of the summary reply are taken to be Vehicle items.
            historyAdapter = new OrderHistoryAdapter(activity, (ArrayList<Vehicle>) result);
            orderList.setAdapter(historyAdapter);
            // With an empty result the list shows noDataView in place of rows, and the header line
            // below is hidden.
            orderList.setEmptyView(noDataView);


            headerText.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);

            // Passed only when the OrderAllMsg reply carried a Review; otherwise the adapter is
            // left without one.
            if (allMessages != null)
            {
                historyAdapter.setReorderPrompt(allMessages);
            }
        }
        else if (tag.equals("EmailOrderHistory") && response != null)
        {
            hideProgress();

            ApiResponse serviceResponse = (ApiResponse) response;
            // The DialogListener callbacks on this class are empty, so nothing on this screen
            // reacts to the alert's buttons.
            new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(), serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), tag);
        }
        else if (tag.equals("OrderAllMsg"))
        {
            // Runs whether or not a response came back: the progress dialog stays open and is
            // reused by searchSummary, which is then issued with an empty term.
            if (response != null)
            {
                allMessages = (Review) response;
            }

            searchSummary("");
        }
    }

    @Override
    public void onPositiveClick(String tag, String response)
    {
    }

    @Override
    public void onNegativeClick(String tag, String response)
    {
    }

    /**
     * Routes taps by view id. Clearing the text also hides the clear button through searchWatcher,
     * relHome goes back, and the date image opens dialog 1111 built in onCreateDialog.
     */
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.ibtnOrderPONumber:
                orderPoInput.setText("");
                break;
            case R.id.relHome:
                onBackPressed();
                break;
            case R.id.imgDatePicker:
                showDialog(1111);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The transition override comes after super so that it applies to the closing animation,
        // playing left_in and right_out.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.history);

        // init, and with it the receiver, listeners and requests, runs only when
        // AppUtils.checkAppState passes; otherwise the layout is shown without any of them.
        if (AppUtils.checkAppState(this))
        {
            init();
        }
    }

    /**
     * Last chosen date, with the month zero-based as Calendar and DatePicker use it; seeded in
     * init and updated on each pick.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    @SuppressLint("SimpleDateFormat")
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int mon, int day)
        {
            selectedYear = year;
            selectedMonth = mon;
            selectedDay = day;

            // DatePicker months are zero-based, hence the +1. For day 5 and mon 2 this builds
            // "5-3-<year> ", which parses as the fifth of March and formats as "05-Mar-<year>".
            // parse reads from the start and ignores the trailing space, and sdf1 uses the
            // device's default locale for the month name.
            String str = selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear + " ";
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
            try
            {
                Date date = sdf.parse(str);
                String strDate = sdf1.format(date);

                orderPoInput.setText(strDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            // The formatted date becomes the search term. If parsing failed, whatever text was
            // already in the field is searched instead, and an empty field skips the search.
            final String searchValue = orderPoInput.getText().toString().trim();
            final boolean ready = !searchValue.equalsIgnoreCase("");
            if (ready)
            {
                searchSummary(searchValue);
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // showDialog builds a dialog once per id and then reuses it, so the seeded date only sets
        // the first opening; later openings keep the dialog's own last value. Any other id returns
        // null.
        switch (id)
        {
            case 1111:
                return new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);
        }
        return null;
    }

    @Override
    protected void onDestroy()
    {
        // activity is non-null only when init ran and registered finishReceiver; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        super.onDestroy();
        if (activity != null)
        {
            unregisterReceiver(finishReceiver);
        }
    }

    private TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Find the input field whose text changed
            for (int i = 0; i < inputFields.length; i++)
            {
                // Matches the changed text to a field by comparing its hash code with that of each
                // field's current Editable; with one slot, only orderPoInput is checked.
                if (s.hashCode() == inputFields[i].getText().hashCode())
                {
                    updateClearButton(inputFields[i], clearButtons[i], s);
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Reads orderPoInput whichever view fired, so any editor action with non-empty trimmed
        // text starts a search.
        final String searchTerm = orderPoInput.getText().toString().trim();
        if (!searchTerm.equalsIgnoreCase(""))
        {
            searchSummary(searchTerm);
        }

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Before the first summary reply there is no adapter, and the header is left unchanged.
        if (historyAdapter != null)
        {
            ArrayList<Vehicle> filteredList = historyAdapter.getItems();
            // Skips positions beyond the adapter's item list; with three items, a firstVisibleItem
            // of 3 changes nothing.
            if (filteredList != null && firstVisibleItem < filteredList.size())
            {
                // Shows the make of the top visible row, so when row 4 is first the header reads
                // items.get(4).getMake(). This undoes the hide applied in onResult as soon as a
                // row is reported.
                headerText.setVisibility(View.VISIBLE);
                headerText.setText((filteredList.get(firstVisibleItem)).getMake());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }
}
