/*
 * Shows one past order in detail: a header with supplier, address, price and logo, and a list of
 * lines that can be shown or hidden. onCreate runs init only if the app state check passes; init
 * reads the orderNO and price extras, sends an OrderHistoryDetails request and starts a basket
 * count task on its own thread. onResult fills the header from the first row and hands all rows to
 * an OrderHistoryDetailAdapter together with detailListener. The basket badge is redrawn on each
 * resume and whenever the adapter reports success, and a result for request 110 is routed through
 * detailListener into the adapter's dialog.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.OrderHistoryDetailAdapter;
import unnamed.ResponseListener;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Settings;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class HistoryDetail extends Activity implements ServiceCallback, DialogListener
{
    /**
     * Set only in init, so a non-null value means finishReceiver was registered, which onDestroy
     * checks before unregistering.
     */
    private Activity activity;
    private LoadingDialog progressDialog;

    /**
     * The defaults are empty, but init overwrites orderNo and price with the intent extras, which
     * are null when absent.
     */
    private String orderNo="", price="", userId = "";
    private IntentFilter filter = new IntentFilter();
    private TextView supplierText, detailText, addressText, priceText, basketText;
    private RelativeLayout backLayout, headerLayout, basketLayout;
    private ImageView logoImage, toggleImage;
    /**
     * Starts true, and each tap on imgPlusMinus flips it: true pairs with the plus image and a
     * hidden list, false with the minus image and a visible list.
     */
    private boolean expanded = true;
    private ListView detailList;
    private OrderHistoryDetailAdapter detailAdapter;

    private void init()
    {
        activity = this;
        progressDialog = new LoadingDialog(activity);
        // Name field of the application singleton, sent as p_usr_id with the details request.
        userId = SwiftCloudApplication.getInstance().getNameField();

        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);

        detailText = (TextView) findViewById(R.id.txtDetail);
        supplierText = (TextView)findViewById(R.id.txtSupplierName);
        addressText = (TextView)findViewById(R.id.txtAddressLine3);
        priceText = (TextView)findViewById(R.id.txtPrice);
        basketText = (TextView) findViewById(R.id.txtBasket);
        logoImage = (ImageView)findViewById(R.id.imgCompanyLogo);
        toggleImage = (ImageView)findViewById(R.id.imgPlusMinus);
        detailList = (ListView)findViewById(R.id.listOrderDetails);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        headerLayout = (RelativeLayout)findViewById(R.id.relHeader);
        basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);

        detailText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        supplierText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        priceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Color.parseColor throws if the header colour cannot be parsed, which would stop init
        // before the request is sent.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // orderNo goes into the request message; price is shown only when the session's price
        // display setting allows it.
        orderNo = getIntent().getStringExtra("orderNO");
        price = getIntent().getStringExtra("price");

        loadDetails();

        setSquareSize(backLayout);
        setSquareSize(basketLayout);

        // Runs BasketCountTask on a new Thread rather than the UI thread; showBasketCount reads
        // the count from the application on resume and on adapter success.
        new Thread(new BasketCountTask(activity)).start();
    }

    /**
     * Sets width and height both to the action height, so the layout becomes a square with that
     * side.
     */
    private void setSquareSize(RelativeLayout layout)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(params);
    }

    /**
     * Reads the badge text from getBasketCount. The badge is hidden when that value is null or "0".
     */
    private void showBasketCount()
    {
        String cartCountStr = SwiftCloudApplication.getInstance().getBasketCount();
        if ((cartCountStr != null && !cartCountStr.equalsIgnoreCase("0")))
        {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(cartCountStr);

            try
            {
                // Recolours the badge's GradientDrawable background only when a badge colour is
                // set. A background of another type or an unparsable colour throws and is caught,
                // so the badge stays visible in its default colour.
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
                {
                    GradientDrawable bgShape = (GradientDrawable) basketText.getBackground();
                    bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            basketText.setVisibility(View.GONE);
        }
    }

    /**
     * OrderHistoryDetails request for orderNo; the tag is the string that onResult checks. A null
     * orderNo is passed to the message builder as it is.
     */
    private void loadDetails()
    {
        showProgress();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "OrderHistoryDetails"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildOrderStatusMessage(orderNo)));

        new ServiceRequestTask(activity, nameValuePairs, "OrderHistoryDetails").execute();
    }

    private void showProgress()
    {
        if (progressDialog!=null)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
    }

    private void hideProgress()
    {
        if (progressDialog!=null)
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
     * A failure only closes the progress dialog, so the header and list stay unfilled.
     */
    @Override
    public void onError(String tag, Exception exception)
    {
        hideProgress();
    }

    @Override
    public void onResult(String tag, Object response, ArrayList<?> result)
    {
        if (tag.equals("OrderHistoryDetails") && result != null)
        {
            hideProgress();

            // An empty result closes the dialog and shows nothing. Otherwise the first row
            // supplies the header fields, and the full list, that row included, goes to the
            // adapter.
            if (result.size() > 0)
            {
                Settings details = (Settings) result.get(0);
                supplierText.setText(details.getZoom());
                addressText.setText(details.getAlignment());
                // Price display rule: "Y" shows the price extra, "N" hides the price, and any
                // other value is itself shown as the price text.
                if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y"))
                {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(price);
                }
                else if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N"))
                {
                    priceText.setVisibility(View.GONE);
                }
                else
                {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
                }

                // Resets the toggle to its plus state in the header colour, matching expanded
                // being true.
                toggleImage.setImageResource(R.drawable.offer_plus_transparent);
                toggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                // getNumberFormat supplies the logo image location here; ImageLoader loads it only
                // when it is non-empty, otherwise the logo view keeps its layout image.
                if (details.getNumberFormat() != null && !details.getNumberFormat().equalsIgnoreCase(""))
                {
                    ImageLoader.getInstance().displayImage(details.getNumberFormat(), logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
                }

                // detailListener lets the adapter report back, both to refresh the badge and to
                // fill its dialog.
                detailAdapter = new OrderHistoryDetailAdapter(activity, (ArrayList<Settings>) result, detailListener);
                detailList.setAdapter(detailAdapter);
            }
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
     * Routes taps by view id. The basket button clears the from-basket flag before opening Basket
     * with the forward slide.
     */
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.imgPlusMinus:
                // Flipping before the check means the first tap sets expanded to false and shows
                // the list with the minus image on white. The next tap hides the list again with
                // INVISIBLE, which keeps its space in the layout.
                expanded = !expanded;
                if (expanded)
                {
                    toggleImage.setImageResource(R.drawable.offer_plus_transparent);
                    toggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                    detailList.setVisibility(View.INVISIBLE);
                }
                else
                {
                    toggleImage.setImageResource(R.drawable.offer_minus);
                    toggleImage.setBackgroundColor(Color.WHITE);
                    detailList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Callbacks from the detail adapter. A success refreshes the basket badge. A message (the
     * calculator result) goes into the seller price of the adapter's own dialog.
     */
    ResponseListener detailListener = new ResponseListener()
    {
        @Override
        public void onSuccess()
        {
            showBasketCount();
        }

        @Override
        public void onError(final String message)
        {
            detailAdapter.getDialog().setSellerPrice(message);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 110 with RESULT_OK passes its "result" extra to the adapter's dialog. A null
        // data intent would throw here.
        if (requestCode == 110)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String result = data.getStringExtra("result");
                detailListener.onError(result);
            }
        }

        // super runs for every request code, after the 110 case has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The transition override comes after super so that it applies to the closing animation.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.history_detail);

        // init, with the receiver, request and basket task, runs only when AppUtils.checkAppState
        // passes.
        if (AppUtils.checkAppState(this))
        {
            init();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this depends on activity being set only in init.
        if (activity != null)
        {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rereads the count on every resume, including the first one after onCreate and each
        // return from Basket.
        showBasketCount();
    }
}
