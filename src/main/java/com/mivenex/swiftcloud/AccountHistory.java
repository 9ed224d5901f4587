/*
 * Shows an account-history menu whose two tiles open the order history and invoice history
 * screens, under a header with a home button and a basket badge. onCreate inflates the layout and
 * calls initViews only when AppUtils.checkAppState passes. initViews binds the views, squares the
 * header buttons, applies colours from SwiftCloudApplication and registers a receiver that
 * finishes the screen on the menu broadcast. onResume refreshes the badge from the application's
 * shared basket count on every return, and click dispatches taps by view id.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

import unnamed.PhotoCard;
import unnamed.FontManager;
import unnamed.AppUtils;

public class AccountHistory extends Activity {

    private Activity activity;

    private RelativeLayout homeButton;
    private RelativeLayout basketCountLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout orderHistoryLayout;
    private RelativeLayout invoiceHistoryLayout;

    private TextView basketLabel;

    private ImageView orderHistoryImage;
    private ImageView invoiceHistoryImage;

    private GradientDrawable tintDrawable;

    private ArrayList<PhotoCard> items = new ArrayList<PhotoCard>();

    /**
     * Makes the layout a square whose side is the application's action height, so 96 gives 96 by
     * 96; the cast requires the view's parent to be a RelativeLayout.
     */
    private void setLayoutSize(RelativeLayout targetLayout) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetLayout
                .getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
        layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
        targetLayout.setLayoutParams(layoutParams);
    }

    /**
     * Any count other than null or "0" shows the badge with that text; otherwise GONE hides it
     * without leaving a gap in the header.
     */
    private void updateBasketLabel() {
        String numberOfItems = SwiftCloudApplication.getInstance().getBasketCount();

        if (numberOfItems != null && !numberOfItems.equalsIgnoreCase("0")) {
            basketLabel.setVisibility(View.VISIBLE);
            basketLabel.setText(numberOfItems);

            // Color.parseColor throws on a malformed colour string, and the cast fails if the
            // background is not a GradientDrawable; either way the error is only printed and the
            // badge keeps its text with its earlier colour.
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils.isEmpty(SwiftCloudApplication
                        .getInstance().badgeColor)) {
                    ((GradientDrawable) basketLabel.getBackground())
                            .setColor(Color.parseColor(SwiftCloudApplication
                                    .getInstance().badgeColor));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            basketLabel.setVisibility(View.GONE);
        }
    }

    private IntentFilter filter = new IntentFilter();

    // Closes this screen when the menu broadcast is received
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so the check passes for every delivery.
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {

                try {
                    if (AccountHistory.this != null) {
                        AccountHistory.this.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void initViews() {

        homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        orderHistoryLayout = (RelativeLayout) findViewById(R.id.relOrderHistory);
        invoiceHistoryLayout = (RelativeLayout) findViewById(R.id.relInvoiceHistory);

        basketLabel = (TextView) findViewById(R.id.txtBasket);

        orderHistoryImage = (ImageView) findViewById(R.id.imgOrderHistory);
        invoiceHistoryImage = (ImageView) findViewById(R.id.imgInvoiceHistory);

        // The filter is a field, so each call of initViews adds the action again to the same
        // filter.
        filter.addAction("com.swiftcloud.menu");

        registerReceiver(menuReceiver, filter);

        basketLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());

        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        activity = this;

        setLayoutSize(homeButton);
        setLayoutSize(basketCountLayout);


        // A null or empty button colour falls back to the user's default colour; the default
        // itself is parsed unchecked, so it must be a valid colour string.
        String color = SwiftCloudApplication.getInstance().userData.getButtonColor();

        if(color == null){
            color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
        }

        if(color.equalsIgnoreCase("")){

            color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
        }

        // Both tile icons get the same tint; the field is reused and ends up holding the invoice
        // icon's background.
        tintDrawable = (GradientDrawable) orderHistoryImage.getBackground();
        tintDrawable.setColor(Color.parseColor(color));

        tintDrawable = (GradientDrawable) invoiceHistoryImage.getBackground();
        tintDrawable.setColor(Color.parseColor(color));
    }

    /**
     * Home goes back without starting anything; the basket and the two history tiles build an
     * intent that is started below, and an unknown id leaves i null so nothing happens.
     */
    public void click(View v) {
        Intent i = null;
        switch (v.getId()) {

            case R.id.relHomeButton:
                onBackPressed();

                break;
            case R.id.relBasketCount:

                SwiftCloudApplication.getInstance().setFromBasket(false);

                i = new Intent(activity, Basket.class);

                break;
            case R.id.relInvoiceHistory:
                i = new Intent(this, InvoiceHistory.class);
                break;
            case R.id.relOrderHistory:
                i = new Intent(this, History.class);
                break;
            default:
                break;
        }

        if (i != null) {
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.account_history);
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs after onCreate and on each return, for example from Basket, so the badge follows
        // the shared count.
        updateBasketLabel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when initViews ran, which also sets activity.
        if (activity != null)
            unregisterReceiver(menuReceiver);
    }
}
