/*
 * Lists the possible values of one product filter option and marks the one currently chosen.
 * initViews reads all options, the sku and the option being edited ("title") from the Intent. It
 * collects the options that come before the edited one, plus the edited one with its value
 * cleared, and sends them in a "ListOptionValues" request. onResult puts a "no selection" row
 * first, shows the values and preselects the current value. The header offers back and basket, and
 * onResume refreshes the basket badge.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import unnamed.ServiceRequestTask;
import unnamed.CheckedListAdapter;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.OptionValuesResponse;
import unnamed.ServiceCallback;
import unnamed.FilterOption;
import unnamed.AppUtils;

public class ProductOptionsList extends Activity implements ServiceCallback
{
    private Activity activity;
    /**
     * The option whose values are listed; its current value picks the preselected row.
     */
    private FilterOption title;
    private ArrayList<FilterOption> options;
    /**
     * The options sent to the server: every option before the edited one, then the edited one with
     * a null value.
     */
    private ArrayList<FilterOption> selectedOptions;
    private String productSku;
    private TextView titleText, noDataText, basketText;
    private ListView optionsList;
    private LoadingDialog progressDialog;
    private RelativeLayout relBasketCount, relHome, relHeader;
    private CheckedListAdapter optionsAdapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.product_optionslist);
	// When the check fails nothing is bound and no request is sent.
	if (AppUtils.checkAppState(ProductOptionsList.this))
	{
	    initViews();

	}

    }

    private void initViews()
    {
	activity = this;
	progressDialog = new LoadingDialog(activity);

	titleText = (TextView) findViewById(R.id.txtTitle);
	noDataText = (TextView) findViewById(R.id.txtNoDataFound);
	basketText = (TextView) findViewById(R.id.txtBasket);
	optionsList = (ListView) findViewById(R.id.listProductOptions);
	relHome = (RelativeLayout) findViewById(R.id.relHome);
	relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
	relHeader = (RelativeLayout) findViewById(R.id.relHeader);

	titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

	userId = SwiftCloudApplication.getInstance().getNameField();

	this.relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		sizeLayout(this.relHome);
		sizeLayout(this.relBasketCount);
		this.relHome.setOnClickListener(clickListener);
		this.relBasketCount.setOnClickListener(clickListener);
	    
	Intent intent = getIntent();
	// Unchecked cast of the serialized extra; a list of another type would fail later when its
	// items are used.
	options = (ArrayList<FilterOption>) intent
		.getSerializableExtra("options");
	productSku = intent.getStringExtra("sku");
	title = (FilterOption) intent.getSerializableExtra("title");
	titleText.setText(title.getName());
	// options up to and including the current one, the current one without a value
	selectedOptions = new ArrayList<FilterOption>();
	// Example: options Colour=Red, Size=L, Length=10 with title Size give Colour=Red, Size=null,
	// and Length is left out. Names match case-insensitively; with no match every option is sent
	// and none is cleared.
	for (int i = 0; i < options.size(); i++)
	{
	    if (options.get(i).getName()
		    .equalsIgnoreCase(title.getName()))
	    {
		options.get(i).setValue(null);
		selectedOptions.add(options.get(i));
		break;
	    }
	    else
	    {
		selectedOptions.add(options.get(i));
	    }
	}
	// The request message is built from productSku, so the sku must be read before this call.
	requestOptionValues(selectedOptions);
    }
    
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case
                 R.id.relBasketCount:
                    Intent BIntent = new Intent(activity, Basket.class);
                    startActivity(BIntent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    
                break;
                case R.id.relHome:
                    // The home layout goes back one screen rather than opening another.
                    onBackPressed();
                break;

                default:
                break;
            }
        }
    };

    
    /***
     * Updates the basket badge, shows it or hides it accordingly  
     * 
     */
    private void updateBasketBadge(){
    	// A null or "0" count hides the badge; otherwise it shows the count and applies the badge
    	// colour if set.
    	String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
	    if (basketCount != null && !basketCount.equalsIgnoreCase("0"))
	    {
		basketText.setVisibility(RelativeLayout.VISIBLE);
		basketText.setText(basketCount);
		try
		{
		    if (SwiftCloudApplication.getInstance().badgeColor != null
			    && !TextUtils
				    .isEmpty(SwiftCloudApplication.getInstance().badgeColor))
		    {
			    GradientDrawable shape = (GradientDrawable) basketText
				    .getBackground();

			    shape.setColor(Color
				    .parseColor(SwiftCloudApplication
					    .getInstance().badgeColor));
		    }
		}
		catch (Throwable t)
		{
		    t.printStackTrace();
		}
	    }
	    else
	    {
		basketText.setVisibility(RelativeLayout.GONE);

	    }
    	
    }
    

    
    /***
     * Sets layout parameters of the specified ${@param layout} according to the actionbar height 
     * @param layout - The layout to be sized
     */
    private void sizeLayout(RelativeLayout layout){
    	// Makes the layout a square whose side is the action bar height; the cast requires a
    	// RelativeLayout parent.
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
    	lp.height = SwiftCloudApplication.getInstance().getActionHeight();
    	lp.width = SwiftCloudApplication.getInstance().getActionHeight();
    	layout.setLayoutParams(lp);
    }
    /**
     * Shows the progress Dialog
     * */
    private void showProgress()
    {
	if (progressDialog != null && !progressDialog.isShowing())
	    progressDialog.show();
    }

    /**
     * Hides the progress Dialog
     * */

    private void hideProgress()
    {
	if (progressDialog != null && progressDialog.isShowing())
	    progressDialog.dismiss();
    }

    @Override
    public void onError(String responseType, Exception error)
    {
	hideProgress();
    }

    @Override
    public void onResult(String responseCode, Object responseObj,
	    ArrayList<?> responseList)
    {
	hideProgress();
	try
	{
	    // The tag must match exactly the string given to ServiceRequestTask in
	    // requestOptionValues.
	    if (responseCode.equals("ListOptionValues"))
	    {
		if (responseObj != null)
		{
		    OptionValuesResponse optionResponse = (OptionValuesResponse) responseObj;
		    // An empty value list leaves the list without an adapter.
		    if (optionResponse != null
			    && optionResponse.getValues() != null
			    && optionResponse.getValues().size() > 0)
		    {
			// Inserting at 0 moves every server value down one row, so row 0 always means no
			// selection.
			optionResponse.getValues().add(0, getString(R.string.no_selection));
			optionsAdapter = new CheckedListAdapter(
				activity, optionResponse.getValues(), title);
			optionsList.setAdapter(optionsAdapter);
			int selectedIndex = -1;
			// Keeps the last case-insensitive match: with title value "Blue" and rows no
			// selection, Red, Blue the index is 2.
			for (int i = 0; i < optionsAdapter.getCount(); i++)
			{
			    if(title.getValue() != null && title.getValue().equalsIgnoreCase((String) optionsAdapter.getItem(i))){
				selectedIndex = i;
			    }
			}
			// A null or unmatched current value falls back to the no-selection row.
			if (selectedIndex == -1)
			{
			    selectedIndex = 0;
			}
			optionsAdapter.setSelectedPosition(selectedIndex);
			// Scrolls the list so the preselected row is in view.
			optionsList.setSelection(selectedIndex);
			
		    }
		}
	    }
	}
	catch (Throwable t)
	{
	    // Any failure in handling the result is only logged, and the list stays as it was.
	    t.printStackTrace();
	}
    }

    /**
     * Builds the message from productSku and the given options, so productSku and userId must be
     * set before calling. Any failure while building or starting the task is only logged.
     */
    public void requestOptionValues(ArrayList<FilterOption> options){
	try{
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ListOptionValues"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		params.add(new BasicNameValuePair("p_msg", MessageEncoder
			.buildOptionListXml(productSku, options)));
		ServiceRequestTask task = new ServiceRequestTask(activity, params,
			"ListOptionValues");
		task.execute();
	
	}catch(Throwable t){
	    t.printStackTrace();
	}
		
    }
    @Override
    public void onBackPressed()
    {
    super.onBackPressed();
    // The reversed slide animation is set after finishing, the mirror of the forward
    // right_in/left_out transition.
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
    
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Refreshes the badge each time the screen returns, for example after Basket.
    	this.updateBasketBadge();
    }
    
}
