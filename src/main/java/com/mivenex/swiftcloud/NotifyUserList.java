/*
 * Shows a list of notification messages passed in by the launching intent and lets the user act on
 * one. Tapping an item stores it in selectedNotice and sends a "NotifyUpdate" request. onResult
 * then drops that item from the adapter, updates the profile badge from the reply, and closes the
 * screen once no items remain. While the activity is alive it is registered as the application's
 * notification listener, so setNotifications can replace the shown list.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ServiceRequestTask;
import unnamed.KeyValue;
import unnamed.LoadingDialog;
import unnamed.XmlMessageBuilder;
import unnamed.NotificationActionListener;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;
import unnamed.Order2;
import unnamed.ServiceCallback;

public class NotifyUserList extends Activity implements ServiceCallback,
        NotificationActionListener {

    private ListView notificationList;
    private ImageButton closeButton;

    private TextView emptyText;
    /**
     * Replaced in onCreate by the intent's "messagelist" extra; the adapter is built over it only
     * when it holds at least one item.
     */
    private ArrayList<NotificationItem> messages = new ArrayList<>();

    private NotificationAdapter adapter;

    /**
     * Set by onMessageClick before the request is sent and read back in onResult to remove the
     * tapped item. A second tap before the reply arrives overwrites it.
     */
    private NotificationItem selectedNotice;
    private LoadingDialog progressDialog;

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Any exception thrown while hiding the dialog is printed rather than passed on into the
        // result callbacks.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String taskId, Exception ex) {
        // On failure the selected item stays in the list, so the user can tap it again.
        hideProgress();
    }

    @Override
    public void onResult(String taskId, Object results, ArrayList<?> resultsList) {
        hideProgress();

        // The item is removed before the reply is inspected, so it leaves the list whatever the
        // server returned.
        if (taskId.equalsIgnoreCase("NotifyUpdate")) {
            adapter.getNotifications().remove(selectedNotice);
            try {
                if (results != null) {
                    if (((KeyValue) results).getValue() != null && ((KeyValue) results).getValue().equalsIgnoreCase("Ok")
                            || TextUtils.isEmpty(((KeyValue) results).getName())) {
                        // The reply's name carries the remaining count: a name of "4" sets the
                        // profile badge to 4. A name that is not a number throws here, is caught
                        // below and leaves the badge unchanged.
                        int remaining = Integer.parseInt(((KeyValue) results).getName());
                        if (SwiftCloudApplication.getInstance().getUserProfile() != null) {
                            SwiftCloudApplication.getInstance().getUserProfile().updateBadge(remaining);
                        }
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Items left means a redraw; after the last one is removed the activity finishes
            // instead of showing an empty list.
            if (adapter.getNotifications().size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                finish();
            }
        }
    }

    @Override
    public void setNotifications(ArrayList<NotificationItem> notifyList) {
        try {
            // A null or empty list is ignored, so the current items stay on screen.
            if (notifyList != null && notifyList.size() > 0) {
                adapter.setNotifications(notifyList);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onMessageClick(NotificationItem selectedItem) {
        try {
            selectedNotice = selectedItem;
            showProgress();
            List<NameValuePair> requestList = new ArrayList<>();
            requestList.add(new BasicNameValuePair("p_module", "NotifyUpdate"));
            requestList.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            requestList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildIdRequest(selectedItem.getId())));
            // The third argument is the task id that onResult matches on.
            new ServiceRequestTask(this, requestList, "NotifyUpdate").execute();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_userlist_layout);

        notificationList = findViewById(R.id.notificationList);
        closeButton = findViewById(R.id.btnClose);
        emptyText = findViewById(R.id.txtNoRecordFound);
        progressDialog = new LoadingDialog(this);
        if (getIntent().hasExtra("messagelist")) {
            messages = (ArrayList<NotificationItem>) getIntent().getExtras().get("messagelist");
            if (messages.size() > 0) {
                adapter = new NotificationAdapter(this,
                        messages, this);
                notificationList.setAdapter(adapter);
            }
            Log.e("notificationMessages", "notificationMessages size-->" + messages.size());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered so setNotifications receives list updates while this screen exists; onDestroy
        // clears it again.
        SwiftCloudApplication.getInstance().setNotificationListener((NotificationActionListener) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwiftCloudApplication.getInstance().setNotificationListener((NotificationActionListener) null);
    }

    @Override
    public void markMessageRead(Order2 order) {

    }
}
