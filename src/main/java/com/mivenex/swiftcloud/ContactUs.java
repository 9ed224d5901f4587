/*
 * Shows a list of contacts fetched by a service request flagged ContactUs. onCreate sets the
 * layout and runs initViews only when AppUtils.checkAppState passes. initViews wires the header,
 * registers a receiver for the menu and search actions, starts the ContactUs request and starts a
 * basket count thread. onResult fills the list only when the response holds a non-empty contact
 * list, and onError only hides the loading dialog. onResume refreshes the basket badge, and click
 * routes the home and basket areas.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.ContactResponse;
import unnamed.ContactUsAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

/**
 * Passes itself to ServiceRequestTask and handles the ContactUs result in onResult; the
 * DialogListener methods are empty.
 */
public class ContactUs extends Activity implements ServiceCallback,
        DialogListener
{
    private RelativeLayout relHomeButton, relBasketCount, relHeader;
    private LoadingDialog pd;
    /**
     * Holds both the menu and search actions, but the receiver acts only on the menu action.
     */
    private IntentFilter f = new IntentFilter();
    private TextView txtSetup, txtBasket;
    private ListView listContacts;
    private ContactUsAdapter mContactAdapter;

    /**
     * Sets a header area to the application's icon size in both dimensions; the cast needs a
     * RelativeLayout parent.
     */
    private void setSquareSize(RelativeLayout layout)
    {
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        vp.height = SwiftCloudApplication.getInstance().getIconSize();
        vp.width = SwiftCloudApplication.getInstance().getIconSize();
        layout.setLayoutParams(vp);
    }

    /**
     * Registers mReceiver first, which onDestroy undoes. The request starts only after
     * listContacts is found, so onResult has a list to fill.
     */
    private void initViews()
    {
        pd = new LoadingDialog(this);
        f.addAction("com.swiftcloud.menu");
        f.addAction("com.swiftcloud.search");
        registerReceiver(mReceiver, f);
        relHomeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
        relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
        relHeader = (RelativeLayout) findViewById(R.id.relHeader);
        txtSetup = (TextView) findViewById(R.id.txtSetup);
        txtBasket = (TextView) findViewById(R.id.txtBasket);
        listContacts = (ListView) findViewById(R.id.listContacts);
        txtSetup.setTypeface(FontManager.getInstance().getTypeface());
        txtBasket.setTypeface(FontManager.getInstance().getTypeface());
        // Color.parseColor throws if the header colour is not a recognised colour string.
        relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        setSquareSize(relHomeButton);
        setSquareSize(relBasketCount);
        loadContacts();
        new Thread(new BasketCountTask(this)).start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A search broadcast is received but ignored; only the menu action finishes this
            // screen.
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu"))
            {
                try
                {
                    if (ContactUs.this != null)
                    {
                        ContactUs.this.finish();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hides the badge for a null count or "0". Otherwise it shows the number and tints the badge
     * with badgeColor if set; a failed tint is logged and skipped.
     */
    private void updateBasketCount()
    {
        String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
        if (basketCount != null && !basketCount.equalsIgnoreCase("0"))
        {
            txtBasket.setVisibility(View.VISIBLE);
            txtBasket.setText(basketCount);
            try
            {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
                    ((GradientDrawable) txtBasket.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        } else
        {
            txtBasket.setVisibility(View.GONE);
        }
    }

    /**
     * The isShowing checks here and in hideLoading keep the dialog from being shown twice or
     * dismissed when already closed.
     */
    private void showLoading()
    {
        if (pd != null)
        {
            if (!pd.isShowing())
            {
                pd.show();
            }
        }
    }

    private void hideLoading()
    {
        if (pd != null)
        {
            if (pd.isShowing())
            {
                pd.dismiss();
            }
        }
    }

    /**
     * Sends only the module name and a base XML message, with no user id. Any throwable while
     * building or starting the request is logged.
     */
    public void loadContacts()
    {
        try
        {
            showLoading();
            // pd is created in initViews before this call, so it is non-null here.
            pd.setLoadingText("Please wait....");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module", "ContactUs"));
            nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage3()));
            new ServiceRequestTask(this, nameValuePairs, "ContactUs").execute();

        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    @Override
    public void onError(String flag, Exception ex)
    {
        hideLoading();
    }

    @Override
    public void onResult(String flag, Object obj, ArrayList<?> aObj)
    {
        // The dialog is hidden before the flag is checked, so any result closes it.
        hideLoading();
        if (flag.equalsIgnoreCase("ContactUs"))
        {
            if (obj != null)
            {
                ContactResponse cResponse = (ContactResponse) obj;

                if (cResponse != null)
                {
                    if (cResponse.getContacts() != null)
                    {
                        // A missing or empty contact list leaves the list without an adapter.
                        if (!cResponse.getContacts().isEmpty())
                        {
                            mContactAdapter = new ContactUsAdapter(this, cResponse.getContacts());
                            listContacts.setAdapter(mContactAdapter);
                            // The dividers use the header colour at a height of 2 pixels.
                            ColorDrawable sage = new ColorDrawable(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                            listContacts.setDivider(sage);
                            listContacts.setDividerHeight(2);
                        }

                    }
                }
            }
        }

    }

    @Override
    public void onPositiveClick(String action, String name)
    {
    }

    @Override
    public void onNegativeClick(String action, String name)
    {
    }

    /**
     * Only the home and basket areas are handled; other ids do nothing.
     */
    public void click(View view)
    {
        switch (view.getId())
        {
            case R.id.relHomeButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                // Clears the application's fromBasket flag before opening the basket screen.
                SwiftCloudApplication.getInstance().setFromBasket(false);
                Intent i = new Intent(ContactUs.this, Basket.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.contact_us_layout);
        // If the check fails, initViews is skipped, so no request is sent and no receiver is
        // registered.
        if (AppUtils.checkAppState(this))
        {
            initViews();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // pd is only set by initViews, which is also where the receiver is registered.
        if (pd != null)
            unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the badge whenever the screen returns to the foreground.
        updateBasketCount();
    }
}
