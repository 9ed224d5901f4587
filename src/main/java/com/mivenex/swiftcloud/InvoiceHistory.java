/*
 * Shows the user's invoice history in a list and lets them narrow it by a search term, either
 * typed or picked as a date. On start it asks the service for all orders (OrderAllMsg). When that
 * reply reaches onResult, the result is kept and the invoice summary is requested with an empty
 * search. The summary list fills an OrderHistoryAdapter, which is handed the stored orders. Each
 * later search, from the editor action or from a picked date, replaces the adapter. Every request
 * goes through ServiceRequestTask with this activity as callback and shares one loading dialog,
 * and the menu broadcast closes the screen.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.OrderHistoryAdapter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Review;
import unnamed.ApiResponse;
import unnamed.Vehicle;
import unnamed.XmlMessageBuilder;

/**
 * Implementing ServiceCallback means each ServiceRequestTask reply arrives in onResult or onError,
 * tagged with the module name string that was passed to the task.
 */
public class InvoiceHistory extends Activity implements AbsListView.OnScrollListener, TextView.OnEditorActionListener,
        ServiceCallback, DialogListener {
    private TextView noDataView, headerView;
    private EditText poEdit;
    private ImageView datePickerImage;
    private ImageButton poClearButton;
    private ListView historyList;
    private RelativeLayout homeLayout, barcodeLayout;
    private Activity activity;
    private SwiftCloudApplication app;
    private String userId;
    private OrderHistoryAdapter orderAdapter;
    private int year, month, day;
    private LoadingDialog progress;
    /**
     * Reply to the OrderAllMsg request. It stays null until that reply arrives, or if the reply
     * carried no result; while null, new adapters are not given the reorder prompt.
     */
    private Review allOrders;
    /**
     * One-slot arrays pair each watched text box with its clear button by index, so the watcher
     * can find the button to toggle.
     */
    private EditText[] poEdits = new EditText[1];
    private ImageButton[] poButtons = new ImageButton[1];
    private IntentFilter filter = new IntentFilter();
    private TextWatcher poWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With one box, the loop only ever checks index 0.
            for (int i = 0; i < poEdits.length; i++) {
                if (s.hashCode() == poEdits[i].getText().hashCode()) {
                    updateClearButton(poEdits[i], poButtons[i], s);
                    return;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Stores the picked date so the fields hold it, turns it into the search text and runs the
     * search.
     */
    @SuppressLint("SimpleDateFormat")
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            InvoiceHistory.this.year = year;
            InvoiceHistory.this.month = monthOfYear;
            InvoiceHistory.this.day = dayOfMonth;
            // monthOfYear is zero-based, hence the +1: day 5 in month index 2 gives "5-3-<year> ".
            // The trailing space does no harm, because DateFormat.parse(String) reads only as far
            // as the pattern needs.
            String date = day + "-" + (month + 1) + "-" + InvoiceHistory.this.year + " ";
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // The output has no locale, so the abbreviated month name follows the device's default
            // locale; under an English locale the example becomes "05-Mar-<year>".
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                String formatted = outputFormat.format(inputFormat.parse(date));
                poEdit.setText(formatted);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The text is read back from the box, so after a failed format the previous text is
            // what gets searched. An empty box sends no request.
            String dateText = poEdit.getText().toString().trim();
            if (!dateText.equalsIgnoreCase("")) {
                searchHistory(dateText);
            }
        }
    };

    /**
     * Binds the views and listeners, and seeds the date fields with today so the picker first
     * opens on it. It then starts loadAllOrders; the receiver registered here is the one onDestroy
     * removes.
     */
    private void initialize() {
        activity = this;
        progress = new LoadingDialog(activity);
        app = (SwiftCloudApplication) getApplication();
        userId = app.getNameField();
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);
        noDataView = (TextView) findViewById(R.id.txtNoDataFound);
        headerView = (TextView) findViewById(R.id.txtHeaderOrderHistory);
        historyList = (ListView) findViewById(R.id.listOrderHistory);
        poEdit = (EditText) findViewById(R.id.edtOrderPO);
        poClearButton = (ImageButton) findViewById(R.id.ibtnOrderPONumber);
        homeLayout = (RelativeLayout) findViewById(R.id.relHome);
        barcodeLayout = (RelativeLayout) findViewById(R.id.relBarcode);
        datePickerImage = (ImageView) findViewById(R.id.imgDatePicker);
        // headerColor must be a string that Color.parseColor accepts, or this line throws.
        barcodeLayout.setBackgroundColor(Color.parseColor(app.headerColor));
        poEdits[0] = poEdit;
        poButtons[0] = poClearButton;
        poEdit.addTextChangedListener(poWatcher);
        poEdit.setOnEditorActionListener(this);
        historyList.setOnScrollListener(this);
        noDataView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // This is the first request. Its reply triggers the summary search, so the list stays
        // empty until both replies have arrived.
        loadAllOrders();
        squareLayout(homeLayout);
        resizeBarcode();
    }

    /**
     * Shows the clear button only while the box holds text, and clears any error on the box on
     * every change.
     */
    private void updateClearButton(EditText txt, ImageButton btn, CharSequence s) {
        if (txt != null && btn != null) {
            btn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            txt.setError(null);
        }
    }

    /**
     * Makes the layout a square whose side is the app's action height.
     */
    private void squareLayout(RelativeLayout rel) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
                .getLayoutParams();
        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        rel.setLayoutParams(params);
    }

    /**
     * Requests the invoice summary filtered by msg, which is empty for all invoices. When called
     * from the OrderAllMsg reply, the dialog is already up, so showProgress does nothing.
     */
    private void searchHistory(String msg) {
        showProgress();
        progress.setMessage("Searching History....");
        List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("p_module", "InvoiceHistorySummary"));
        valuePair.add(new BasicNameValuePair("p_usr_id", userId));
        valuePair.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSearchMessage(msg)));
        new ServiceRequestTask(activity, valuePair,
                "InvoiceHistorySummary").execute();
    }

    /**
     * Sizes the date picker image to the drawable's own size. The locals hold height and then
     * width and are assigned crosswise, so the layout width ends up as the intrinsic width and the
     * layout height as the intrinsic height.
     */
    private void resizeBarcode() {
        Drawable drawable = getResources().getDrawable(R.drawable.offer_barcode);

        int width = drawable.getIntrinsicHeight();
        int height = drawable.getIntrinsicWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) datePickerImage.getLayoutParams();
        layoutParams.width = height;
        layoutParams.height = width;
        datePickerImage.setLayoutParams(layoutParams);
    }

    /**
     * Asks the service to email the given invoice, as History does for an order; the reply comes
     * back through onResult with the type "EmailOrderHistory".
     */
    public void emailHistory(String invoiceNo) {
        showProgress();
        List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("p_module", "EmailOrderHistory"));
        valuePair.add(new BasicNameValuePair("p_usr_id", userId));
        valuePair.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildOrderNumberMessage(invoiceNo)));
        new ServiceRequestTask(activity, valuePair, "EmailOrderHistory").execute();
    }

    private void loadAllOrders() {
        showProgress();
        progress.setMessage("Searching History....");
        List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("p_module", "OrderAllMsg"));
        valuePair.add(new BasicNameValuePair("p_usr_id", userId));
        valuePair.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildBaseMessage2()));
        new ServiceRequestTask(activity, valuePair, "OrderAllMsg").execute();
    }

    /**
     * The guards stop show and dismiss from running twice, and skip both if initialize never
     * created the dialog.
     */
    private void showProgress() {
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }

    private void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Dispatches on the module name given to ServiceRequestTask. Each branch casts result or list
     * to the type that module's reply carries.
     */
    @Override
    public void onResult(String type, Object result, ArrayList<?> list) {
        if (type.equals("InvoiceHistorySummary") && list != null) {
            hideProgress();
            // Each summary reply builds a new adapter, so the previous search's rows are replaced
            // rather than merged.
            orderAdapter = new OrderHistoryAdapter(activity, (ArrayList<Vehicle>) list);
            historyList.setAdapter(orderAdapter);
            // When the adapter has no rows, the list shows noDataView instead, and the header is
            // hidden along with it.
            historyList.setEmptyView(noDataView);
            headerView.setVisibility((list.size() > 0) ? View.VISIBLE : View.GONE);
            if (allOrders != null) {
                orderAdapter.setReorderPrompt(allOrders);
            }
        } else if (type.equals("EmailOrderHistory") && result != null) {
            hideProgress();
            ApiResponse response = (ApiResponse) result;
            new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
                    response.getButton1Label(), response.getButton2Label(), type);
        } else if (type.equals("OrderAllMsg")) {
            if (result != null) {
                allOrders = (Review) result;
            }
            // Once all orders are loaded, show the unfiltered history
            searchHistory("");
        }
    }

    @Override
    public void onError(String type, Exception e) {
        // Any failed request just ends the loading dialog. No message is shown and the list keeps
        // its last contents.
        hideProgress();
    }

    @Override
    public void onPositiveClick(String type, String msg) {

    }

    @Override
    public void onNegativeClick(String type, String msg) {

    }

    /**
     * Dispatches taps by view id. Home goes back, the clear button empties the box (the watcher
     * then hides the button), and the date icon opens managed dialog 1111.
     */
    @SuppressWarnings("deprecation")
    public void click(View v) {
        switch (v.getId()) {
            case R.id.relHome:
                onBackPressed();
                break;
            case R.id.ibtnOrderPONumber:
                poEdit.setText("");
                break;
            case R.id.imgDatePicker:
                // A managed dialog is kept after it is first built, so onCreateDialog runs once
                // for this id; later openings reuse that picker and its own state.
                showDialog(1111);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the reverse slide animation after the screen finishes.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.invoice_history);
        // If the check fails, initialize is skipped: views stay unbound, activity stays null and
        // onDestroy does not unregister.
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                // Seeded from the year, month and day fields, which hold today unless a date was
                // picked before this first build.
                return new DatePickerDialog(InvoiceHistory.this, dateListener, year, month, day);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activity is set only in initialize, right beside the receiver registration, so this
        // unregisters only what was registered.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    // Closes this screen when the menu broadcast arrives
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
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

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String dateText = poEdit.getText().toString().trim();
        if (!dateText.equalsIgnoreCase("")) {
            searchHistory(dateText);
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Keeps the header showing the getMake value of the first visible row while scrolling.
        if (orderAdapter != null) {
            ArrayList<Vehicle> items = orderAdapter.getItems();
            // The bound check covers scroll calls made while the adapter's items hold fewer rows
            // than the position, for example when they are empty.
            if (items != null && firstVisibleItem < items.size()) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(items.get(firstVisibleItem).getMake());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
