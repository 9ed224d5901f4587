/*
 * Shows a chat-style list of notifications grouped under date headers, with a box for sending a
 * reply. init loads the list through NotifyList, sends NotifyUpdateAll two seconds later and wires
 * the send button to NotifyResponse. Every reply comes back through onResult, which branches on
 * the tag given to each ServiceRequestTask. A reply to a send or a mark-read reloads the list.
 * Each successful load schedules idleRunnable, which reloads again only when the last row is
 * visible, so the list keeps polling while the user stays at the bottom; any user interaction
 * pushes that timer back.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiResponse;
import unnamed.BasketCountTask;
import unnamed.AppUtils;
import unnamed.ServiceRequestTask;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.XmlMessageBuilder;
import unnamed.MessageListAdapter;
import unnamed.NotificationActionListener;
import unnamed.NotificationItem;
import unnamed.Order2;
import unnamed.OrderGroup;
import unnamed.ServiceCallback;

public class MessagesActivity extends Activity implements ServiceCallback,
        NotificationActionListener {
    private ListView messagesListView;
    /**
     * Rows shown by the adapter: the server orders reversed and interleaved with the date header
     * rows built by groupByDate.
     */
    private ArrayList<Order2> messages = new ArrayList<Order2>();
    private LoadingDialog progressDialog;
    private MessageListAdapter messageAdapter;
    private Activity currentActivity;
    private TextView basketCountText, noDataText;
    private SwiftCloudApplication app;
    private RelativeLayout backLayout, headerLayout, basketCountLayout;
    private Button sendButton;
    private EditText inputEditText;
    /**
     * fromMainMenu decides in onBackPressed whether MainMenu is restarted; it stays false unless
     * the starting intent carries the extra as true.
     */
    private boolean needsReload, fromMainMenu = false;

    private IntentFilter filter = new IntentFilter();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Seconds between idle reloads; -1 turns polling off, which every scheduling site checks. At
     * 20 the delay passed to postDelayed is 20000 ms.
     */
    private int refreshIntervalSeconds = 20;

    /**
     * Closes this screen when the menu broadcast is received, once init has set currentActivity.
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
     * Needs the layout already set by onCreate. It registers the finish receiver, styles the
     * views, starts the first load, then arms the send button and a one-off refreshAll two seconds
     * later.
     */
    private void init() {
        currentActivity = this;
        progressDialog = new LoadingDialog(
                currentActivity);

        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);
        app = SwiftCloudApplication.getInstance();
        messagesListView = (ListView) findViewById(R.id.listMessages);
        noDataText = (TextView) findViewById(R.id.txtNoDataFound);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        inputEditText = (EditText) findViewById(R.id.chat_input_msg);
        sendButton = (Button) findViewById(R.id.chat_send_msg);

        basketCountText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());

        noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Color.parseColor throws on a string it cannot read, which would stop init before the
        // first load.
        headerLayout.setBackgroundColor(Color
                .parseColor(app.headerColor));

        if (getIntent().hasExtra("fromMainMenu")) {
            fromMainMenu = getIntent().getBooleanExtra("fromMainMenu", false);
        }

        loadMessages();

        // noDataText is shown in place of the list while the adapter is absent or empty.
        messagesListView.setEmptyView(noDataText);

        resizeLayout(backLayout);
        resizeLayout(basketCountLayout);

        new Thread(new BasketCountTask(currentActivity)).start();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank input sends nothing. The box is cleared right after the request is queued,
                // not after the server answers.
                if (TextUtils.isEmpty(inputEditText.getText().toString()) == false) {

                    sendMessage(inputEditText.getText().toString());
                    inputEditText.setText("");
                }
            }
        });

        // The Handler is created on the main thread, so refreshAll runs there once, 2000 ms after
        // init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }

        }, 2000);
    }

    /**
     * Sets the width and height of the action area to the same action height, giving a square
     * touch target; the cast needs a RelativeLayout parent.
     */
    private void resizeLayout(RelativeLayout layout) {
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.height = app.getActionHeight();
        layoutParams.width = app.getActionHeight();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The badge is hidden when the count is null or "0". It is tinted only when badgeColor is set,
     * and a background that is not a GradientDrawable or a colour that cannot be parsed is caught.
     */
    private void updateBasketCount() {
        String count = app.getBasketCount();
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

    private void showProgress() {
        // Display a progress dialog
        if (progressDialog != null) {
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Drops any pending idle run and, unless polling is off, posts a new one a full interval from
     * now, so a reload needs 20 s without touches.
     */
    private void resetIdleTimer() {
        handler.removeCallbacks(idleRunnable);
        if (refreshIntervalSeconds != -1) {
            handler.postDelayed(idleRunnable, refreshIntervalSeconds * 1000);
        }
    }

    /**
     * Requests the notification list. No progress dialog is shown here, so polling reloads run
     * without the dialog.
     */
    public void loadMessages() {
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module", "NotifyList"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                    SwiftCloudApplication.getInstance().getNameField()));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                    .buildUserRequest(SwiftCloudApplication.getInstance()
                            .getNameField())));

            ServiceRequestTask task = new ServiceRequestTask(currentActivity,
                    nameValuePairs, "NotifyList");
            task.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and posts the text as a user message under NotifyResponse;
     * onResult then reloads the list.
     */
    public void sendMessage(String message) {
        try {
            showProgress();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module",
                    "NotifyResponse"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                    SwiftCloudApplication.getInstance().getNameField()));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                    .buildUserMessage(message)));

            ServiceRequestTask task = new ServiceRequestTask(this, nameValuePairs,
                    "NotifyResponse");
            task.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String urlType, Exception error) {
        hideProgress();
    }

    @Override
    public void onResult(String urlType, Object result,
                         ArrayList<?> newslistitemlist) {
        try {
            hideProgress();
            if (urlType.equalsIgnoreCase("NotifyList")) {

                if (result != null) {
                    // The group name carries the server status; only OK replaces the list, and
                    // anything else keeps the rows already shown.
                    OrderGroup parsedGroup = (OrderGroup) result;
                    if (parsedGroup.getGroupName().equalsIgnoreCase("OK")) {
                        this.messages = parsedGroup.getOrders();

                        // Reverses the orders in place before grouping, so the server's last item
                        // becomes the first row and the date headers follow the reversed order.
                        Collections.reverse(messages);
                        messages = groupByDate(this.messages);

                        Log.e("notifylist modified", "this.messageList.size()"
                                + messages.size());
                        this.messageAdapter = new MessageListAdapter(
                                this.currentActivity, this.messages,
                                MessagesActivity.this);
                        messagesListView.setAdapter(this.messageAdapter);
                        // Scrolls to the last row, which is where idleRunnable expects the user to
                        // be before it reloads.
                        messagesListView.setSelection(messages.size() - 1);
                        // Each successful load queues another idle run, keeping the poll going;
                        // resetIdleTimer and onDestroy remove pending runs.
                        if (refreshIntervalSeconds != -1) {
                            handler.postDelayed(idleRunnable,
                                    refreshIntervalSeconds * 1000);
                        }
                    }
                }

            } else if (urlType.equalsIgnoreCase("NotifyUpdate")) {
                // A mark-read reply triggers a reload so the new read state shows.
                if (result != null) {
                    loadMessages();
                }

            } else if (urlType.equalsIgnoreCase("NotifyResponse")) {
                if (result != null) {
                    needsReload = true;
                    loadMessages();
                }

            } else if (urlType.equalsIgnoreCase("NotifyUpdateAll")) {
                if (result != null) {
                    ApiResponse response = (ApiResponse) result;

                    // The bulk update reply is only logged; the list is not reloaded here.
                    Log.e("NOTIFY_UPDATEALL", response.getMessage());
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setNotifications(ArrayList<NotificationItem> items) {

    }

    @Override
    public void onMessageClick(NotificationItem entry) {

    }

    /**
     * Marks one message read by sending its total field as the id under NotifyUpdate. The activity
     * passes itself to MessageListAdapter as its listener.
     */
    @Override
    public void markMessageRead(Order2 message) {

        try {
            showProgress();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module",
                    "NotifyUpdate"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                    SwiftCloudApplication.getInstance().getNameField()));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                    .buildIdRequest(message.getTotal())));

            ServiceRequestTask task = new ServiceRequestTask(this, nameValuePairs,
                    "NotifyUpdate");
            task.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the display list by placing a header row before the first item and before each item
     * whose date differs, ignoring case, from the item just before it. Example: dates A, A, B give
     * header A, item, item, header B, item, five rows. Equal dates that are not adjacent get a
     * second header. Null or empty input returns an empty list, and an exception stops the loop
     * and returns the rows built so far.
     */
    public ArrayList<Order2> groupByDate(ArrayList<Order2> orderList) {
        ArrayList<Order2> customList = new ArrayList<Order2>();
        try {
            if (orderList != null && orderList.isEmpty() == false) {
                for (int i = 0; i < orderList.size(); i++) {
                    if (i == 0) {
                        Order2 header = new Order2();
                        // The header row is a fresh Order2 that carries its date in the currency
                        // field and nothing else.
                        header.setCurrency(orderList.get(0).getDate());
                        customList.add(header);
                        Order2 item = orderList.get(0);
                        customList.add(item);
                    } else {
                        if (orderList.get(i).getDate()
                                .equalsIgnoreCase(orderList.get(i - 1).getDate()) == false) {
                            Order2 header = new Order2();
                            header.setCurrency(orderList.get(i).getDate());
                            customList.add(header);
                            Order2 item = orderList.get(i);
                            customList.add(item);
                        } else {
                            Order2 item = orderList.get(i);
                            customList.add(item);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return customList;
    }

    /**
     * Sends NotifyUpdateAll for the current user; onResult only logs the reply.
     */
    public void refreshAll() {

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs
                    .add(new BasicNameValuePair("p_module", "NotifyUpdateAll"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                    SwiftCloudApplication.getInstance().getNameField()));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                    .buildUserRequest(SwiftCloudApplication.getInstance()
                            .getNameField())));

            ServiceRequestTask task = new ServiceRequestTask(currentActivity,
                    nameValuePairs, "NotifyUpdateAll");
            task.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:

                app.setFromBasket(false);
                startActivity(new Intent(currentActivity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            default:
                break;
        }
    }

    /**
     * super.onBackPressed finishes this screen first. When it was not opened from the main menu,
     * MainMenu is brought back with CLEAR_TOP so the activities above it are dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromMainMenu == false) {
            Intent intent = new Intent(currentActivity, MainMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.messages_activity);

        if (AppUtils.checkAppState(this))
            init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in init, which also sets currentActivity, so this check
        // matches registration. Removing idleRunnable stops a queued reload from firing after
        // destroy.
        if (currentActivity != null)
            unregisterReceiver(finishReceiver);
        handler.removeCallbacks(idleRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBasketCount();
    }

    /**
     * Called for each touch or key; restarts the idle countdown so reloads only happen after a
     * full interval without input.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        resetIdleTimer();
    }

    /**
     * Created during construction on the main thread, so idle runs post to the main looper and may
     * touch views.
     */
    Handler handler = new Handler();
    // Runnable class that will be called after an idle time.
    Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {

            Log.e("from _idleRunnable",
                    "chat_input_msg-->" + inputEditText.getText().toString());
            // Polling off means no reload, even when a run was already queued.
            if (refreshIntervalSeconds == -1) {
                return;
            }
            // Reloads only when the last row is visible, because a reload sets a new adapter and
            // jumps to the end, which would pull away a user reading older rows. With 12 rows,
            // position 11 must be the last visible one.
            lastVisiblePosition = messagesListView.getLastVisiblePosition();
            View v = messagesListView.getChildAt(0);
            // Top of the first visible child minus the list's top padding, or 0 when the list has
            // no children.
            lastVisibleOffset = (v == null) ? 0 : (v.getTop() - messagesListView
                    .getPaddingTop());

            if (lastVisiblePosition == messages.size() - 1) {
                loadMessages();
            }

        }
    };

    private int lastVisiblePosition = 0, lastVisibleOffset = 0;

}
