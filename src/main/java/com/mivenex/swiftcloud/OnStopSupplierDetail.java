/*
 * Shows the stored details of a supplier whose account is on stop, and lets the user delete the
 * link or ask to be taken off stop. initViews fills the text fields from the application's
 * supplier info, then sends a "ListReason" request; the first message it returns fills the stop
 * reason and date. "Resend" and "DeleteSupplierLink" requests end in an AlertDialogHelper built
 * from the returned ApiResponse. A positive tap in those dialogs comes back through
 * onPositiveClick, which compares the item text to decide whether to send the delete request or
 * leave the screen. All three requests share one progress dialog: it is shown before each send and
 * hidden on any result or error.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.BasketCountTask;
import unnamed.Message2;
import unnamed.Supplier;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class OnStopSupplierDetail extends Activity implements ServiceCallback, DialogListener {

    private RelativeLayout backButtonLayout;
    private RelativeLayout basketCountLayout;
    private RelativeLayout headerLayout;

    private TextView onStopText;
    private TextView companyNameText;
    private TextView companyAddressText;
    private TextView companyNoText;
    private TextView vatNoText;
    private TextView websiteText;
    private TextView telephoneText;
    private TextView accountRefText;
    private TextView activeSinceText;
    private TextView stopReasonText;
    private TextView stopDateText;
    private TextView onStopDetailText;
    private TextView basketText;

    private Button deleteAccountButton;
    private Button takeOffStopButton;

    private ImageView companyProfileImage;

    private Activity activity;
    private LoadingDialog progressDialog;

    /**
     * Taken from the application in initViews. When it is null the fields stay empty, no stop
     * reason is requested, the header buttons keep their layout size, and the basket count is not
     * loaded.
     */
    private Supplier supplierDetail;

    private IntentFilter receiverFilter = new IntentFilter();

    private String userId;

    /**
     * Finishes on any broadcast that matches the filter, which holds only the menu action; the
     * intent's action is not checked again here.
     */
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (null != activity) {

                    activity.finish();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.on_stop_supplier_detail);

        // When the check fails, activity stays null, so onDestroy skips unregistering a receiver
        // that was never registered.
        if (AppUtils.checkAppState(OnStopSupplierDetail.this)) {

            initViews();

        }

    }

    private void initViews() {

        activity = OnStopSupplierDetail.this;
        progressDialog = new LoadingDialog(activity);

        receiverFilter.addAction("com.swiftcloud.menu");
        // Registered before supplierDetail is checked, so it is active even when no supplier is
        // stored.
        registerReceiver(menuReceiver, receiverFilter);

        userId = SwiftCloudApplication.getInstance().getNameField();

        supplierDetail = SwiftCloudApplication.getInstance().getSupplierInfo();

        onStopText = (TextView)findViewById(R.id.txtOnStop);
        companyNameText = (TextView)findViewById(R.id.txtCompanyName);
        companyAddressText = (TextView)findViewById(R.id.txtCompanyAddress);
        companyNoText = (TextView)findViewById(R.id.txtCompanyNo);
        telephoneText = (TextView)findViewById(R.id.txtTelephone);
        vatNoText = (TextView)findViewById(R.id.txtVATNo);
        websiteText = (TextView)findViewById(R.id.txtWebsite);
        accountRefText = (TextView)findViewById(R.id.txtAccountRef);
        activeSinceText = (TextView)findViewById(R.id.txtActiveSince);
        stopReasonText = (TextView)findViewById(R.id.txtStopReason);
        stopDateText = (TextView)findViewById(R.id.txtStopDate);
        onStopDetailText = (TextView)findViewById(R.id.txtOnStopDetail);
        basketText = (TextView)findViewById(R.id.txtBasket);

        companyProfileImage = (ImageView)findViewById(R.id.imgCompanyProfile);

        deleteAccountButton = (Button)findViewById(R.id.btnDeleteAccount);
        takeOffStopButton = (Button)findViewById(R.id.btnTakeOffStop);

        backButtonLayout = (RelativeLayout)findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout)findViewById(R.id.relHeader);

        onStopText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        companyNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        companyAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        companyNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        telephoneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        vatNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        websiteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        accountRefText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        activeSinceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deleteAccountButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        takeOffStopButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        stopReasonText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        stopDateText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        onStopDetailText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Color.parseColor throws IllegalArgumentException for an unparseable header colour, and
        // nothing here catches it.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        if (supplierDetail != null) {

            companyNameText.setText(supplierDetail.getName());

            String address = "";

            if (!supplierDetail.getAddressLine1().equalsIgnoreCase("")) {

                address = supplierDetail.getAddressLine1() + "\n";
            }

            if (!supplierDetail.getAddressLine2().equalsIgnoreCase("")) {

                address = address + supplierDetail.getAddressLine2() + "\n";
            }

            if (!supplierDetail.getAddressLine3().equalsIgnoreCase("")) {

                address = address + supplierDetail.getAddressLine3() + "\n";
            }

            if (!supplierDetail.getAddressLine4().equalsIgnoreCase("")) {

                address = address + supplierDetail.getAddressLine4();
            }

            companyAddressText.setText(address);

            String imageUrl = supplierDetail.getImageUrl();

            // With a null or empty URL, the image view keeps whatever the layout gives it.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {

                ImageLoader.getInstance().displayImage(imageUrl, companyProfileImage,
                        SwiftCloudApplication.getInstance().getImageOptions(),
                        SwiftCloudApplication.getInstance().getImageLoaderConfig());
            }

            // Each bold label is padded with a different number of non-breaking spaces so the
            // values line up. The value is appended as is, so a null getter result shows as the
            // text "null" and any markup in it is parsed by Html.fromHtml.
            companyNoText.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + supplierDetail.getCompanyNo()));

            vatNoText.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + supplierDetail.getVatNo()));

            accountRefText.setText(Html.fromHtml("<b>Account Ref&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + supplierDetail.getAccountRef()));

            activeSinceText.setText(Html.fromHtml("<b>Active Since&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + supplierDetail.getActiveSince()));

            websiteText.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + supplierDetail.getWebsite()));

            telephoneText.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" +
                    supplierDetail.getTelephone()));

            // Only starts the request; the stop reason and date are filled later in onResult.
            loadStopReason();

            // The back and basket buttons become squares sized to the action bar height, but only
            // when a supplier is present.
            sizeLayoutToScreen(backButtonLayout);
            sizeLayoutToScreen(basketCountLayout);

            // load basket count

            new Thread(new BasketCountTask(OnStopSupplierDetail.this)).start();

        }

    }

    private void sizeLayoutToScreen(RelativeLayout layout) {

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)layout.getLayoutParams();

        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();

        layout.setLayoutParams(params);
    }

    private void updateBasketBadge() {

        String items = SwiftCloudApplication.getInstance().getBasketCount();

        if (items != null && !items.equalsIgnoreCase("0")) {

            basketText.setVisibility(View.VISIBLE);

            basketText.setText(items);

            try {

                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils.isEmpty(SwiftCloudApplication
                        .getInstance().badgeColor)) {

                    // A null or empty badge colour leaves the background colour unchanged. The
                    // Throwable catch covers a non-GradientDrawable background and a colour string
                    // that Color.parseColor rejects.
                    GradientDrawable bgDrawable = (GradientDrawable) basketText.getBackground();
                    bgDrawable.setColor(Color.parseColor(
                            SwiftCloudApplication.getInstance().badgeColor));

                }

            }

            catch (Throwable e) {

                e.printStackTrace();
            }

        } else {

            // A null count or "0" hides the badge entirely.
            basketText.setVisibility(View.GONE);
        }

    }

    /**
     * Without a network connection, shows a single OK alert with an empty second button and tag.
     * Otherwise shows the confirmation; onPositiveClick recognises it by the
     * delete_link_to_supplier message text, not by its "DELETE CONFIRMATION" tag.
     */
    private void confirmDelete() {

        if (!AppUtils.isNetworkConnected(activity)) {

            new AlertDialogHelper(activity, getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message),
                    getResources().getString(android.R.string.ok), "", "");

        } else {

            new AlertDialogHelper(activity, getResources().getString(R.string.are_you_sure),
                    getResources().getString(R.string.delete_link_to_supplier), "Ok", "Cancel",
                    "DELETE CONFIRMATION");
        }
    }

    /**
     * Sends the campaign and supplier ids with the status "O" under the tag "ListReason", which
     * onResult uses to fill the stop fields.
     */
    private void loadStopReason() {

        if (supplierDetail != null) {

            showProgress();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("p_module", "ListReason"));

            params.add(new BasicNameValuePair("p_usr_id", userId));

            params.add(new BasicNameValuePair(
                    "p_msg",
                    MessageEncoder.buildSupplierStatusMessage(
                            supplierDetail.getCampId(), supplierDetail.getSupplierId(),
                            "O")));

            new ServiceRequestTask(OnStopSupplierDetail.this, params,
                    "ListReason").execute();
        }
    }

    /**
     * Sends the same ids and status as loadStopReason, built by buildStatusRequest, under the tag
     * "Resend". It reads supplierDetail without a null check, unlike the other two requests.
     */
    private void resendLink() {

        showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("p_module", "Resend"));

        params.add(new BasicNameValuePair("p_usr_id", userId));

        params.add(new BasicNameValuePair(
                "p_msg",
                MessageEncoder.buildStatusRequest(
                        supplierDetail.getCampId(), supplierDetail.getSupplierId(),
                        "O")));

        new ServiceRequestTask(OnStopSupplierDetail.this, params,
                "Resend").execute();
    }

    /**
     * The guards prevent showing the dialog twice and dismissing one that is not shown.
     */
    private void showProgress() {

        if (progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    private void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String tag, Exception error) {

        // Only hides the dialog; no message is shown and the stop fields keep their labels.
        hideProgress();

    }

    @Override
    public void onResult(String tag, Object data,
                         ArrayList<?> messageList) {

        // Hidden for every tag, even ones that match no branch below.
        hideProgress();

        // For both action requests, data is cast to ApiResponse and the dialog's tag is the
        // request tag. Its positive tap returns to onPositiveClick, where the two fixed success
        // texts close the screen.
        if (tag.equals("DeleteSupplierLink") && data != null) {

            ApiResponse response = (ApiResponse)data;

            new AlertDialogHelper(activity, response.getMessageTitle(),
                    response.getMessage(),
                    response.getButton1Label(), response.getButton2Label(), tag);

        } else if (tag.equals("Resend") && data != null) {

            ApiResponse response = (ApiResponse)data;

            new AlertDialogHelper(activity, response.getMessageTitle(),
                    response.getMessage(),
                    response.getButton1Label(), response.getButton2Label(), tag);

        } else if (tag.equals("ListReason") && messageList != null
                && messageList.size() > 0) {

            Message2 m = (Message2)messageList.get(0);

            stopReasonText.setText(Html.fromHtml("<b>Stop Reason&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + m.getRecipient()));

            stopDateText.setText(Html.fromHtml("<b>Stop Date&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
                    + m.getBody()));

        }

    }

    /**
     * item must be non-null. An exact match with the delete confirmation message sends the
     * DeleteSupplierLink request; a case-insensitive match with either success text goes back. Any
     * other item does nothing.
     */
    @Override
    public void onPositiveClick(String tag, String item) {

        if (item.equals(getResources().getString(R.string.delete_link_to_supplier))) {

            if (supplierDetail != null) {

                showProgress();

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("p_module", "DeleteSupplierLink"));

                params.add(new BasicNameValuePair("p_usr_id", userId));

                params.add(new BasicNameValuePair(
                        "p_msg",
                        XmlMessageBuilder.buildCompanySupplierMessage(
                                supplierDetail.getCampId(), supplierDetail.getSupplierId())));

                new ServiceRequestTask(OnStopSupplierDetail.this, params,
                        "DeleteSupplierLink").execute();
            }

        } else if (item.equalsIgnoreCase("Request to be taken off stop has been sent")
                || item.equalsIgnoreCase("You have deleted the link with your supplier")) {

            onBackPressed();
        }

    }

    @Override
    public void onNegativeClick(String tag, String item) {

    }

    /**
     * Dispatches on the tapped view's id to delete, resend, go back, or open Basket.
     */
    public void click(View view) {

        switch (view.getId()) {

            case R.id.btnDeleteAccount: {

                confirmDelete();

            }

            break;

            case R.id.btnTakeOffStop: {

                resendLink();
            }

            break;

            case R.id.relBackButton: {

                onBackPressed();
            }

            break;

            case R.id.relBasketCount: {

                // The from-basket flag is cleared before Basket starts.
                SwiftCloudApplication.getInstance().setFromBasket(false);

                Intent intent = new Intent(activity, Basket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            break;

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Uses the reverse of the animation used when opening Basket.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // initViews sets activity just before it registers the receiver.
        if (activity != null) {

            unregisterReceiver(menuReceiver);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the badge every time the screen returns to the front, for example after
        // leaving Basket.
        updateBasketBadge();

    }
}
