/*
 * Shows one NotificationItem from the launching intent in a small centred dialog-style window and
 * acknowledges it on close. onCreate finishes at once when the message extra is missing; otherwise
 * it fills the texts, sizes the box by message length and adds itself to the application's pending
 * items. Close sends NotifyUpdate with the item id. onResult then updates the user profile's
 * badge, cancels the system notification with the same id and finishes.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BadgeListener;
import unnamed.ServiceRequestTask;
import unnamed.KeyValue;
import unnamed.XmlMessageBuilder;
import unnamed.NotificationItem;
import unnamed.ServiceCallback;

@SuppressLint("Registered")
public class NotificationDialogActivity extends Activity implements
        ServiceCallback, BadgeListener {

    private Context activityContext;
    private TextView titleText;
    private TextView subtitleText;
    private TextView messageText;
    private TextView dateTimeText;

    private Button closeButton;
    private RelativeLayout dialogLayout;

    private NotificationItem message;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Wrap-content sizing and centre gravity make the window float like a dialog.
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.notification_dialog_layout);

        activityContext = this;

        titleText = (TextView) findViewById(R.id.tvMessageTitle);
        subtitleText = (TextView) findViewById(R.id.tvMessageTitletext);
        messageText = (TextView) findViewById(R.id.tvMessageText);
        dateTimeText = (TextView) findViewById(R.id.tvDateTime);
        dialogLayout = (RelativeLayout) findViewById(R.id.rlnotification_dialog);
        closeButton = (Button) findViewById(R.id.btnClose);
        // Without the message extra there is nothing to show, so the activity finishes and returns
        // before any text is set.
        if (getIntent().hasExtra("message")) {
            this.message = (NotificationItem) getIntent()
                    .getSerializableExtra("message");
        } else {
            finish();
            return;
        }

        if (getIntent().hasExtra("count")) {
            this.count = getIntent().getIntExtra("count", 0);
        }

        titleText.setText(message.getTitle());
        messageText.setText(message.getMessage());
        dateTimeText.setText(message.getDateTime());
        // Messages longer than 500 characters get a 500-pixel-tall box and all others 300; for
        // example a 620-character message gets 500.
        if (message.getMessage().length() > 500) {
            dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 500));
        } else {
            dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 300));
        }
        SwiftCloudApplication.getInstance().getPendingItems().add(this);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing waits for the server: the window finishes only once the NotifyUpdate
                // reply reaches onResult, and onError does nothing, so after a failure the window
                // stays open.
                sendUpdate(message);

            }
        });

    }

    public void sendUpdate(NotificationItem message) {

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module",
                    "NotifyUpdate"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id",
                    SwiftCloudApplication.getInstance().getNameField()));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                    .buildIdRequest(message.getId())));

            ServiceRequestTask task = new ServiceRequestTask(this, nameValuePairs,
                    "NotifyUpdate");
            task.execute(new Void[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String urlType, Exception error) {

    }

    @Override
    public void onResult(String urlType, Object result,
                         ArrayList<?> deallistitemlist) {
        if (urlType.equalsIgnoreCase("NotifyUpdate")) {
            try {
                if (result != null) {
                    // && binds tighter than ||, so the block runs when the value is Ok in any case
                    // or when the name is empty. The name is parsed as the new badge count, so an
                    // empty or non-numeric name throws inside the try and skips the badge update.
                    if (((KeyValue) result).getValue() != null
                            && ((KeyValue) result).getValue().equalsIgnoreCase(
                            "Ok")
                            || TextUtils
                            .isEmpty(((KeyValue) result).getName())) {

                        int count = Integer.parseInt(((KeyValue) result)
                                .getName());

                        if (SwiftCloudApplication.getInstance()
                                .getUserProfile() != null)
                            SwiftCloudApplication.getInstance().getUserProfile()
                                    .updateBadge(count);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Runs after the try for every NotifyUpdate reply, even a null one. The item id
            // doubles as the system notification id, so id "42" cancels notification 42.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(message.getId()));
            finish();
        }

    }

    @Override
    public void updateBadge(int count) {

    }

}
