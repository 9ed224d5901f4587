/*
 * Builds the setup menu: rows that open account and company screens, plus terms, privacy and
 * basket links. initialize, run from onCreate only when AppUtils.checkAppState allows, binds the
 * views and colours the header, divider lines, icon backgrounds and row text from the application
 * and its userData. It also shows or hides rows according to userData permission flags. click maps
 * the tapped view id to an Intent and starts it with a forward slide, while the home button goes
 * back. A menu broadcast finishes the screen, and onResume refreshes the basket badge.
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

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FontManager;

/**
 * The Setup.
 */
public class Setup extends Activity {

    private Activity activity;

    private SwiftCloudApplication app;

    private RelativeLayout headerLayout, companySetupLayout, userAuthLayout, deliveryAddressLayout, homeButtonLayout, basketCountLayout;

    private TextView setupTitle, userSetupText, inviteUserText, userAuthText, companySetupText, deliveryAddressText,
            termsText, privacyText, versionText, basketText;

    private ImageView userSetupIcon, inviteUserIcon, userAuthIcon, companySetupIcon, deliveryAddressIcon, line1, line2,
            line3, line4;

    /**
     * Reused for each icon in turn; at any moment it holds only the background of the icon being
     * tinted.
     */
    private GradientDrawable tintDrawable;

    /** The filter. */
    private IntentFilter filter = new IntentFilter();

    /**
     * Initialize.
     */
    private void initialize() {
        // Set before the receiver is registered, so onDestroy can use a non-null value to tell
        // that registration happened.
        activity = this;

        app = (SwiftCloudApplication) getApplication();

        filter.addAction("com.swiftcloud.menu");
        // Registered here and undone in onDestroy.
        registerReceiver(finishReceiver, filter);

        setupTitle = (TextView) findViewById(R.id.txtSetup);
        userSetupText = (TextView) findViewById(R.id.txtUserSetup);
        inviteUserText = (TextView) findViewById(R.id.txtInviteUser);
        userAuthText = (TextView) findViewById(R.id.txtUserAuthentication);
        companySetupText = (TextView) findViewById(R.id.txtYourCompanySetup);
        deliveryAddressText = (TextView) findViewById(R.id.txtMaintainDeliveryAddress);
        termsText = (TextView) findViewById(R.id.txtTermsConditions);
        privacyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        versionText = (TextView) findViewById(R.id.txtVersion);
        basketText = (TextView) findViewById(R.id.txtBasket);
        homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        companySetupLayout = (RelativeLayout) findViewById(R.id.relYourCompanySetup);
        userAuthLayout = (RelativeLayout) findViewById(R.id.relUserAuthentication);
        deliveryAddressLayout = (RelativeLayout) findViewById(R.id.relMaintainDeliveryAddress);
        line1 = (ImageView) findViewById(R.id.imgLine1);
        line2 = (ImageView) findViewById(R.id.imgLine2);
        line3 = (ImageView) findViewById(R.id.imgLine3);
        line4 = (ImageView) findViewById(R.id.imgLine4);
        userSetupIcon = (ImageView) findViewById(R.id.imgUserSetup);
        inviteUserIcon = (ImageView) findViewById(R.id.imgInviteUser);
        userAuthIcon = (ImageView) findViewById(R.id.imgUserAuthentication);
        companySetupIcon = (ImageView) findViewById(R.id.imgYourCompanySetup);
        deliveryAddressIcon = (ImageView) findViewById(R.id.imgMaintainDeliveryAddress);

        // Set fonts
        setupTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
        userSetupText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        userAuthText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        companySetupText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deliveryAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        termsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        privacyText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        versionText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Set background colors
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        // The header and all four divider lines share the header colour, which must be a string
        // Color.parseColor accepts; an IllegalArgumentException from it is not caught here.
        line1.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        line2.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        line3.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        line4.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // set setup icon colour
        String iconColor = SwiftCloudApplication.getInstance().userData.getIconColor();

        // A null or empty icon colour falls back to the default colour, which must itself be
        // parseable.
        if (iconColor == null) {
            iconColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();
        }

        if (iconColor.equalsIgnoreCase("")) {
            iconColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();
        }
        // Each icon background must be a GradientDrawable, or the cast throws a ClassCastException
        // that nothing here catches.
        tintDrawable = (GradientDrawable) userSetupIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(iconColor));

        tintDrawable = (GradientDrawable) inviteUserIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(iconColor));

        tintDrawable = (GradientDrawable) userAuthIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(iconColor));

        tintDrawable = (GradientDrawable) companySetupIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(iconColor));

        tintDrawable = (GradientDrawable) deliveryAddressIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(iconColor));

        String textColor = SwiftCloudApplication.getInstance().userData.getMenuTextColour();

        // The row text colour is applied only when one is set; otherwise each row keeps the text
        // colour from the layout.
        if (textColor != null && !textColor.equalsIgnoreCase("")) {
            userSetupText.setTextColor(Color.parseColor(textColor));
            inviteUserText.setTextColor(Color.parseColor(textColor));
            userAuthText.setTextColor(Color.parseColor(textColor));
            companySetupText.setTextColor(Color.parseColor(textColor));
            deliveryAddressText.setTextColor(Color.parseColor(textColor));
        }

        // Set line and button visibility of company setup
        String canMaintainCompany = SwiftCloudApplication.getInstance().userData.getCanMaintainCompany();

        line3.setVisibility(View.GONE);

        companySetupLayout.setVisibility(View.GONE);

        line2.setVisibility(View.GONE);

        userAuthLayout.setVisibility(View.GONE);

        if (canMaintainCompany != null && canMaintainCompany.equalsIgnoreCase("N")) {
            line3.setVisibility(View.GONE);
            companySetupLayout.setVisibility(View.GONE);
        }

        // Set line and button visibility of maintain delivery addresses

        String canDeliveryAddresdoNotDisplay = SwiftCloudApplication.getInstance().userData.getCanMaintainDeliveryAddress();

        if (canDeliveryAddresdoNotDisplay != null && canDeliveryAddresdoNotDisplay.equalsIgnoreCase("N")) {
            line4.setVisibility(View.GONE);
            deliveryAddressLayout.setVisibility(View.GONE);
        }

        // Set height & width
        makeSquare(homeButtonLayout);
        makeSquare(basketCountLayout);
        // Get basket count
        new Thread(new BasketCountTask(activity)).start();
    }

    /**
     * Make square.
     *
     * @param view            the view
     */
    private void makeSquare(RelativeLayout view) {
        // The cast requires the view's parent to be a RelativeLayout. Both sides take the action
        // height, so the home and basket buttons come out square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        view.setLayoutParams(params);
    }

    /**
     * Update basket badge.
     */
    private void updateBasketBadge() {
        String basketCount = app.getBasketCount();

        // The count text is shown as it stands unless it is null or equal to "0", compared
        // ignoring case.
        if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(basketCount);

            // Set basket badge color.
            try {
                // The badge colour is applied only when set. A failed cast or parse is caught, and
                // the badge keeps its layout colour.
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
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
     * Click.
     *
     * @param v The v
     */
    public void click(View v) {
        // Stays null for the home button and for any id not listed, and then nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imgCompanyProfile:
                // Only the company, privacy, terms and basket cases clear the from-basket flag;
                // the row cases below leave it unchanged.
                app.setFromBasket(false);
                intent = new Intent(activity, YourCompanySetup.class);
                break;
            case R.id.txtCompanyAddress:
                app.setFromBasket(false);
                intent = new Intent(activity, YourCompanySetup.class);
                break;
            case R.id.txtPrivacyPolicy:
                app.setFromBasket(false);
                intent = new Intent(Setup.this, PrivacyPolicy.class);
                break;
            case R.id.txtTermsConditions:
                app.setFromBasket(false);
                intent = new Intent(Setup.this, TermsAndConditions.class);
                break;
            case R.id.relBasketCount:
                app.setFromBasket(false);
                intent = new Intent(activity, Basket.class);
                break;
            case R.id.relHomeButton:
                // Goes back instead of building an Intent.
                onBackPressed();
                break;
            case R.id.relYourCompanySetup:
                intent = new Intent(Setup.this, YourCompanySetup.class);
                break;
            case R.id.relUserAuthentication:
                intent = new Intent(Setup.this, UserAuthentification.class);
                break;
            case R.id.relMaintainDeliveryAddress:
                intent = new Intent(Setup.this, MaintainDeliveryAddress.class);
                break;
            case R.id.relInviteUser:
                intent = new Intent(Setup.this, InviteUser.class);
                break;
            case R.id.relUserSetup:
                intent = new Intent(Setup.this, UserSetup.class);
                break;
        }
        // This forward slide mirrors the left_in/right_out pair played in onBackPressed.
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Finishes the activity when the menu broadcast is received.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the menu action finishes this screen; an exception thrown by
            // finish is only printed.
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
    public void onBackPressed() {
        // Plays the reverse slide right after the back handling done by super.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.setup);
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if initialize ran, since unregistering a receiver that was never
        // registered throws.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the basket count on every resume, including the first one right after onCreate.
        updateBasketBadge();
    }
}
