/*
 * Shows an admin menu of five rows: meeting notes, invite user, sales report, customer account and
 * new account. Each row opens its own screen, and the header holds a home button and a basket
 * badge. onCreate sets the layout first and runs initViews only if AppUtils.checkAppState passes,
 * because initViews looks up views that exist only after setContentView. initViews then builds the
 * row list, tints the icons and hides any rows named by CUSTOMADMIN tags in the account settings.
 * A "com.swiftcloud.menu" broadcast closes the screen, and onResume refreshes the basket badge
 * each time the screen returns.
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

import unnamed.Album;
import unnamed.AppUtils;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.PhotoCard;
import unnamed.Tag;

public class CustomerAdminActivity extends Activity {
    private RelativeLayout homeButton, basketCountLayout, headerLayout, meetingNotesLayout, inviteUserLayout,
            salesReportLayout, customerAccountLayout, newAccountLayout;
    private TextView basketCountText;
    private Album menu;
    private LoadingDialog progressDialog;
    private Activity activity;
    /**
     * Rows are stored in display order with positions 1 to 5, so list index is always position
     * minus one; hideRow depends on this.
     */
    private ArrayList<PhotoCard> menuRows = new ArrayList<>();
    private GradientDrawable iconBackground;
    private IntentFilter filter = new IntentFilter();
    private ImageView meetingNotesIcon, inviteUserIcon, salesReportIcon, customerAccountIcon, newAccountIcon;


    /**
     * Gives the layout a width and height both equal to the application's action height, making
     * header buttons square. The cast requires the view's parent to be a RelativeLayout.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
        layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(layoutParams);

    }

    /**
     * The badge shows only when the count is non-null and not "0": "3" shows the badge with text
     * 3, while "0" or null hides it with GONE. A badge colour that Color.parseColor rejects
     * throws, which the catch absorbs, so the badge keeps its current colour.
     */
    private void updateBasketBadge() {
        String basketQty = SwiftCloudApplication.getInstance().getBasketCount();
        if (basketQty != null && !basketQty.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(basketQty);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketCountText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the activity on a case-insensitive match of "com.swiftcloud.menu", which is the
     * only action the filter registers.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            if (action.equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    if (CustomerAdminActivity.this != null)
                        finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Must run after setContentView. createMenuRows needs the row layouts looked up above, and the
     * tag loop needs menuRows filled, so this order of steps cannot be swapped.
     */
    public void initViews() {
        homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        salesReportLayout = (RelativeLayout) findViewById(R.id.relSalesReport);
        customerAccountLayout = (RelativeLayout) findViewById(R.id.relCustomerAccount);
        newAccountLayout = (RelativeLayout) findViewById(R.id.relNewAccount);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        meetingNotesIcon = (ImageView) findViewById(R.id.imgMeetingNotes);
        inviteUserIcon = (ImageView) findViewById(R.id.imgInviteUser);
        salesReportIcon = (ImageView) findViewById(R.id.imgSalesReport);
        customerAccountIcon = (ImageView) findViewById(R.id.imgCustomerAccount);
        newAccountIcon = (ImageView) findViewById(R.id.imgNewAccount);
        meetingNotesLayout = (RelativeLayout) findViewById(R.id.relMeetingNotes);
        inviteUserLayout = (RelativeLayout) findViewById(R.id.relInviteUser);

        // The receiver is registered here and unregistered in onDestroy.
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(closeReceiver, filter);

        basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        activity = this;
        progressDialog = new LoadingDialog(activity);

        setSquareSize(homeButton);
        setSquareSize(basketCountLayout);

        // A null colour and an empty colour both fall back to the user's default colour. The null
        // test has to come first, because equalsIgnoreCase on null would throw.
        String iconsColor = SwiftCloudApplication.getInstance().userData.getIconColor();
        if (iconsColor == null)
            iconsColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();

        if (iconsColor.equalsIgnoreCase(""))
            iconsColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();

        // Each icon's background must be a GradientDrawable for this cast. The one field is
        // reused, so afterwards it holds only the new-account icon's drawable.
        iconBackground = (GradientDrawable) meetingNotesIcon.getBackground();
        iconBackground.setColor(Color.parseColor(iconsColor));

        iconBackground = (GradientDrawable) inviteUserIcon.getBackground();
        iconBackground.setColor(Color.parseColor(iconsColor));

        iconBackground = (GradientDrawable) salesReportIcon.getBackground();
        iconBackground.setColor(Color.parseColor(iconsColor));


        iconBackground = (GradientDrawable) customerAccountIcon.getBackground();
        iconBackground.setColor(Color.parseColor(iconsColor));


        iconBackground = (GradientDrawable) newAccountIcon.getBackground();
        iconBackground.setColor(Color.parseColor(iconsColor));

        // This must come before the tag loop, because hideRow can only hide rows that are already
        // in menuRows.
        createMenuRows();
        menu = SwiftCloudApplication.getInstance().getAccountSettings();
        // Rows listed under CUSTOMADMIN in the account settings are hidden
        if (menu.getTags() != null && !menu.getTags().isEmpty()) {
            for (int i = 0; i < menu.getTags().size(); i++) {
                // The tag's colour value is read as a 1-based row number. For example, a
                // CUSTOMADMIN tag with colour "3" hides row 3, the sales report.
                if (((Tag) menu.getTags().get(i)).getName().equalsIgnoreCase("CUSTOMADMIN"))
                    hideRow(Integer.parseInt(((Tag) menu.getTags().get(i)).getColor()));
            }
        }
    }

    /**
     * Hides both the row's divider image and its layout, using a 1-based position. Position 5
     * hides index 4. Position 6 fails the size test (5 > 5 is false) and does nothing. Position 0
     * gives index -1, and the exception this throws is caught and printed.
     */
    public void hideRow(int position) {
        try {
            if (menuRows != null && !menuRows.isEmpty() && menuRows.size() > position - 1) {
                menuRows.get(position - 1).getPhoto().setVisibility(View.GONE);
                menuRows.get(position - 1).getLayout().setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs each row layout with its divider image imgLine1 to imgLine5 and appends them in order.
     * Each call adds five more entries.
     */
    public void createMenuRows() {
        try {

            PhotoCard singlePhotoCard = new PhotoCard();
            singlePhotoCard.setLayout(meetingNotesLayout);
            singlePhotoCard.setPhoto((ImageView) findViewById(R.id.imgLine1));
            singlePhotoCard.setPosition(1);
            menuRows.add(singlePhotoCard);

            singlePhotoCard = new PhotoCard();
            singlePhotoCard.setLayout(inviteUserLayout);
            singlePhotoCard.setPhoto((ImageView) findViewById(R.id.imgLine2));
            singlePhotoCard.setPosition(2);
            menuRows.add(singlePhotoCard);

            singlePhotoCard = new PhotoCard();
            singlePhotoCard.setLayout(salesReportLayout);
            singlePhotoCard.setPhoto((ImageView) findViewById(R.id.imgLine3));
            singlePhotoCard.setPosition(3);
            menuRows.add(singlePhotoCard);

            singlePhotoCard = new PhotoCard();
            singlePhotoCard.setLayout(customerAccountLayout);
            singlePhotoCard.setPhoto((ImageView) findViewById(R.id.imgLine4));
            singlePhotoCard.setPosition(4);
            menuRows.add(singlePhotoCard);

            singlePhotoCard = new PhotoCard();
            singlePhotoCard.setLayout(newAccountLayout);
            singlePhotoCard.setPhoto((ImageView) findViewById(R.id.imgLine5));
            singlePhotoCard.setPosition(5);
            menuRows.add(singlePhotoCard);



        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The home button goes back with no custom transition. Each known row id opens its screen with
     * the right_in/left_out animation, and any other id returns without doing anything. The basket
     * clears the from-basket flag before opening Basket.
     */
    public void click(View v) {

        Intent i = null;
        switch (v.getId()) {
            case R.id.relHomeButton:
                onBackPressed();
                return;
            case R.id.relMeetingNotes:
                i = new Intent(this, MeetingNotesActivity.class);
                break;
            case R.id.relSalesReport:
                i = new Intent(this, SalesmanReportActivity.class);
                break;
            case R.id.relCustomerAccount:
                i = new Intent(this, CustomerAccount.class);
                break;
            case R.id.relInviteUser:
                i = new Intent(this, InviteUserCustomer.class);
                break;
            case R.id.relNewAccount:
                i = new Intent(this, AddNewContactActivity.class);
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                i = new Intent(activity, Basket.class);
                break;
            default:
                return;
        }

        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.customer_admin);
        if (AppUtils.checkAppState(this))
            initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that basket changes made in other screens show up here.
        updateBasketBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when initViews ran, which also sets activity.
        if (activity != null)
            unregisterReceiver(closeReceiver);
    }
}
