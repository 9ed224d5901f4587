/*
 * Shows one product's details, pictures, related items and tech sheets. onCreate runs initViews
 * only when AppUtils.checkAppState passes. initViews reads the product from the launching Intent,
 * registers a receiver that closes the screen on the "com.swiftcloud.menu" broadcast, and sends a
 * "DisplayProductDetails" request through ServiceRequestTask. Each request shows the progress
 * dialog, and the answer comes back to onResult (or onError) under the tag the task was built
 * with. click routes taps on the basket, back and tech-sheet views.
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
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BasketCountTask;
import unnamed.ServiceRequestTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;
import unnamed.ProductImagePagerAdapter;
import unnamed.ProductInfo;
import unnamed.RelatedItemAdapter;
import unnamed.ServiceCallback;
import unnamed.AppUtils;
import unnamed.TechSheet;
import unnamed.EmailRequest;

public class ProductDetails extends Activity implements ServiceCallback, DialogListener
{
    // declare the variables
    private ProductInfo productDetails;	
    /**
     * Parsed from the product's tech-sheet count in onResult and read by click: exactly 1 fetches
     * the sheet directly, any other value opens the ProductTechSheet list. Stays 0 if parsing
     * fails on the first result.
     */
    private int techSheetCount;
    private ImageView techSheetImage;
    private TextView picturesLabel, detailsText, nameText, basketText, backToSearchButton;
    private ViewPager picturePager;
    private RadioGroup pictureIndicatorGroup;
    /**
     * The three dots under the picture pager; onResult removes the unused ones from the group when
     * fewer than three pictures exist.
     */
    private RadioButton firstIndicator, secondIndicator, thirdIndicator;
    private LoadingDialog progressDialog;
    /**
     * Set at the start of initViews, so a non-null value means the receiver was registered;
     * onDestroy and finishReceiver both rely on this.
     */
    private Activity activity;
    private RelativeLayout backLayout, basketCountLayout, headerLayout;
    private ListView relatedList;
    private RelatedItemAdapter relatedAdapter;
    private SwiftCloudApplication app;

    /**
     * Filled from Intent extras in initViews (userId from the application's name field) before the
     * details request is built from them.
     */
    private String productSku = "",productId = "", userId = "";
    private String displaySku;
    private String productName="";
    private String productUrl="";
    private String stock="";
    private String basePrice="";
    private String baseUnit = "";
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	// Android requires window features to be requested before setContentView, so this order must
	// stay.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.product_details);

	// When the check fails nothing is bound, no request is sent and the receiver is not
	// registered.
	if (AppUtils.checkAppState(ProductDetails.this))
	{

	    initViews();

	}

    }

    @Override
    public void onError(String responseType, Exception error)
    {
	// Only the dialog is dismissed; the user gets no message and the screen stays as laid out.
	hideProgress();
    }

    @Override
    public void onResult(String responseCode, Object responseObj,
	    ArrayList<?> responseList)
    {
	hideProgress();
	// The response code is the tag given to ServiceRequestTask when the request was built, so it must
	// match those strings exactly.
	if (responseCode.equals("DisplayProductDetails"))
	{
	    // Only the first item of the list is used as the product.
	    if (responseList != null && responseList.size() > 0)
	    {
		productDetails = (ProductInfo) responseList.get(0);
		if(productDetails != null && productDetails.getStatus().equalsIgnoreCase("Ok")){
			ArrayList<String> pictureList = new ArrayList<String>();
			
			
				try{
					// An empty or non-numeric count makes parseInt throw, so it lands in the catch
					// and the icon keeps its layout visibility; " 3 " trims to 3 and shows it, "0"
					// hides it.
					this.techSheetCount = Integer.parseInt(productDetails.getTechSheetCount().trim());
					
					if(TextUtils.isEmpty(productDetails.getTechSheetCount().trim()) || (this.techSheetCount <= 0)){
						techSheetImage.setVisibility(View.GONE);
					}else{
						techSheetImage.setVisibility(View.VISIBLE);
					}
					
				}catch(Throwable t){
					t.printStackTrace();
				}
			
				// Pictures are added in order, skipping null or empty ones, so pager positions
				// follow the list and not the picture numbers: with only picture2 and picture3
				// set, position 0 shows picture2.
				if(productDetails.getPicture1() != null && !productDetails.getPicture1().equalsIgnoreCase("")){
					pictureList.add(productDetails.getPicture1());
				}
				if(productDetails.getPicture2() != null && !productDetails.getPicture2().equalsIgnoreCase("")){
					pictureList.add(productDetails.getPicture2());
				}
				if(productDetails.getPicture3() != null && !productDetails.getPicture3().equalsIgnoreCase("")){
					pictureList.add(productDetails.getPicture3());
				}
				// With no pictures the pager gets no adapter and the indicator group keeps its
				// layout visibility.
				if(pictureList.size() > 0){
					pictureIndicatorGroup.setVisibility(View.VISIBLE);
					// Example: two pictures remove only the third dot, leaving two that match the
					// two pager pages.
					if(pictureList.size() == 1){
						//Only one picture so you don't need the check box
						this.pictureIndicatorGroup.removeView(secondIndicator);
						this.pictureIndicatorGroup.removeView(thirdIndicator);
					}else if(pictureList.size() == 2){
						//Only two pictures so you don't need the check box
						this.pictureIndicatorGroup.removeView(thirdIndicator);
					}
					ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(ProductDetails.this, pictureList);
					picturePager.setAdapter(adapter);
							
					 picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
					 {
					
					     @Override
					     public void onPageScrollStateChanged(int arg0)
					     {
					 		
					     }
					
					     @Override
					     public void onPageScrolled(int arg0, float arg1, int arg2)
					     {
					 		
					     }
					
					     @Override
					     public void onPageSelected(int index)
					     {
						// keep the indicator in step with the shown picture
						switch (index)
						{
						    case 0:
						 	   // Positions 0 to 2 map to the three dot ids; any other position
						 	   // leaves the check unchanged.
						 	   pictureIndicatorGroup.check(R.id.radioButton);
						    break;
						    case 1:
							  pictureIndicatorGroup.check(R.id.radioButton2);
						    break;
						    case 2:
							  pictureIndicatorGroup.check(R.id.radioButton3);
						    break;
						    default:
						    break;
					
						}
					
					     }
					});
				}
				
			detailsText.setText(Html.fromHtml(this.productDetails.getDescription()));
			// The name comes from the Intent extra, not from the response.
			nameText.setText(Html.fromHtml(this.productName));
			
			if (this.productDetails.getRelatedItems() != null
				&& this.productDetails.getRelatedItems().size() > 0)
			{
			    this.relatedList.setVisibility(ListView.VISIBLE);
			    // The adapter also gets the current product's sku.
			    relatedAdapter = new RelatedItemAdapter(
				    ProductDetails.this,
				    this.productDetails.getRelatedItems(),
				    this.productSku);
			    relatedList.setAdapter(relatedAdapter);
			    // Sets the list's height to the sum of its rows so every related item is shown
			    // without the list scrolling itself.
			    fitListHeight(relatedList);
			}
			else
			{ 
			    this.relatedList.setVisibility(ListView.GONE);
			}
			
		}

	    }

	}
	else if (responseCode.equalsIgnoreCase("DisplayTechSheet"))
	{
	    // The progress dialog was already hidden above, so this second call finds it not showing
	    // and does nothing.
	    if (responseObj != null)
	    {
	    	hideProgress();
	    	TechSheet techSheet = (TechSheet) responseObj;
	    	if (techSheet.getStatus()
				.equalsIgnoreCase("Ok"))
	    	{
				
				// The viewer's URL is the sheet's base URL followed by the file name of the first
				// entry in its file list.
				startActivity(new Intent(activity, ProductTechSheetViewer.class).putExtra("url", techSheet.getBaseUrl()+((EmailRequest)techSheet.getFiles().get(0)).getFileName()));
			    ProductDetails.this.overridePendingTransition(
				    R.anim.right_in, R.anim.left_out);
	    	}
	    
	    }
	    
	}

    }

    private void initViews()
    {
	activity = this;
	
	progressDialog = new LoadingDialog(ProductDetails.this);
	
	// receiverFilter is a field initializer, so it already exists before initViews runs.
	receiverFilter.addAction("com.swiftcloud.menu");
	registerReceiver(finishReceiver, receiverFilter);
	app = (SwiftCloudApplication) getApplication();

	this.userId = app.getNameField();
	picturePager = (ViewPager) findViewById(R.id.viewPager);
	picturesLabel = (TextView) findViewById(R.id.txtPictures);
	this.detailsText = (TextView) findViewById(R.id.txtProductDetails);
	nameText = (TextView) findViewById(R.id.txtProductName);
	basketText = (TextView) findViewById(R.id.txtBasket);
	backToSearchButton = (TextView) findViewById(R.id.btnBackToSearch);
	this.pictureIndicatorGroup = (RadioGroup) findViewById(R.id.radiogroup);
	this.firstIndicator = (RadioButton) findViewById(R.id.radioButton);
	this.secondIndicator = (RadioButton) findViewById(R.id.radioButton2);
	this.thirdIndicator = (RadioButton) findViewById(R.id.radioButton3);
	
	backLayout = (RelativeLayout) findViewById(R.id.relBack);
	basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
	headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
	
	techSheetImage = (ImageView) findViewById(R.id.imgTechSheet);
	
	
	this.relatedList = (ListView) findViewById(R.id.listRelatedItems);

	picturesLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
	nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	detailsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	backToSearchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

	// Color.parseColor throws IllegalArgumentException if the stored header colour is not a
	// parseable colour string.
	headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	backToSearchButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	techSheetImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));


	detailsText.setMovementMethod(new ScrollingMovementMethod());

	Intent callingIntent = getIntent();

	this.productSku = callingIntent.getStringExtra("sku");
	this.displaySku = callingIntent.getStringExtra("displaysku");
	this.productId = callingIntent.getStringExtra("id");
	this.productName = callingIntent.getStringExtra("name");
	this.productUrl = callingIntent.getStringExtra("url");
	this.stock = callingIntent.getStringExtra("stock");
	this.basePrice = callingIntent.getStringExtra("bPrice");
	
	// Must come after the extras are read, because the request message is built from productSku,
	// productId and userId.
	requestProductDetails();

	// Set width and height to be consistent on all actionbars
	sizeLayout(backLayout);
	sizeLayout(basketCountLayout);
	
	// The basket count task runs on its own thread, not the UI thread.
	new Thread(new BasketCountTask(ProductDetails.this)).start();
	
	// Set back to search button height to that of the standard buttons
	LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)backToSearchButton.getLayoutParams();
	ll.height = SwiftCloudApplication.getInstance().getActionHeight();
	backToSearchButton.setLayoutParams(ll);

    }

    // Closes this screen when the menu broadcast arrives
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Guards against a broadcast arriving when initViews never ran.
                if(activity!=null){
                activity.finish();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private IntentFilter receiverFilter = new IntentFilter();
    
    @Override
    protected void onResume()
    {
    super.onResume();
    // Runs on every return to the screen, for example after Basket, so the badge reflects the
    // current count.
    this.updateBasketBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If initViews never ran, the receiver was never registered and activity is null.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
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
    	lp.height = this.app.getActionHeight();
    	lp.width = this.app.getActionHeight();
    	layout.setLayoutParams(lp);
    }

    /***
     * Update basket items count and sets the appropriate visibility of the basket 
     */
    private void updateBasketBadge(){
    	// The basket count is read from getBasketCount; the badge stays hidden when it is null or
    	// "0".
    	String basketCount = this.app.getBasketCount();
		if (basketCount != null
			&& !basketCount.equalsIgnoreCase("0"))
		{
		    basketText.setVisibility(RelativeLayout.VISIBLE);
		    basketText.setText(basketCount);
		    try{
			// The colour is applied to the badge's background, cast to GradientDrawable; a
			// different drawable or a bad colour string is caught and logged, and the badge keeps
			// its default colour.
			if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
			{
				GradientDrawable shape = (GradientDrawable)basketText.getBackground();
				
				shape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor)); 
			}
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		else
		{
		    basketText.setVisibility(RelativeLayout.GONE);

		}
    }
    

    /**
     * calculates the height of the list and all of its items
     * 
     * @param list
     * 
     */
    public void fitListHeight(ListView list)
    {
	ListAdapter adapt = list.getAdapter();
	// A list without an adapter keeps its height.
	if (adapt == null)
	    return;
	int totalHeight = 0;
	View view = null;
	// Rows are measured against the list's current width with no width limit, and with no height
	// limit below.
	int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(),
		View.MeasureSpec.UNSPECIFIED);
	for (int i = 0; i < adapt.getCount(); i++)
	{
	    // The previous row's view is passed back as convertView, and the list is given as parent.
	    view = adapt.getView(i, view, list);
	    // Only the first row view gets explicit layout params, width from the spec and height
	    // WRAP_CONTENT.
	    if (i == 0)
		view.setLayoutParams(new ViewGroup.LayoutParams(width,
			ViewGroup.LayoutParams.WRAP_CONTENT));
	    view.measure(width, View.MeasureSpec.UNSPECIFIED);
	    totalHeight += view.getMeasuredHeight();
	}
	ViewGroup.LayoutParams params = list.getLayoutParams();
	// Adds a divider between each pair of rows: three rows of 60px with a 2px divider give 180 + 2
	// * 2 = 184.
	params.height = totalHeight
		+ (list.getDividerHeight() * (adapt.getCount() - 1));
	list.setLayoutParams(params);
	list.requestLayout();
    }

    /**
     * Sends a "DisplayTechSheet" request for this sku and id; the tag routes the answer to the
     * tech-sheet branch of onResult.
     */
    private void requestTechSheet(){
    	
        showProgress();
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	//TECH-SHEET
    	params.add(new BasicNameValuePair("p_module",
    		"DisplayTechSheet"));
    	params.add(new BasicNameValuePair("p_usr_id", userId));
    	params.add(new BasicNameValuePair("p_msg",
    		XmlMessageBuilder.buildSkuSupplierMessage2(productSku, productId)));
    	ServiceRequestTask task = new ServiceRequestTask(ProductDetails.this,
    	params, "DisplayTechSheet");
    	task.execute();
    }
    
    /**
     * Builds a request message and passes it to
     * {@link ServiceRequestTask ServiceRequestTask} to get product details
     */
    private void requestProductDetails(){
	// The module name and the task tag are the same string, and onResult matches the tag exactly.
	showProgress();
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("p_module",
		"DisplayProductDetails"));
	params.add(new BasicNameValuePair("p_usr_id", userId));
	params.add(new BasicNameValuePair("p_msg",
		XmlMessageBuilder.buildProductSupplierMessage(productSku, productId)));
	ServiceRequestTask task = new ServiceRequestTask(ProductDetails.this,
		params, "DisplayProductDetails");
	task.execute();
    }
    
    /**
     * shows the progress dialog
     * 
     */
    private void showProgress()
    {
	// Both helpers check the dialog's state first, so repeated shows or dismisses do nothing
	// extra.
	if (progressDialog != null && !progressDialog.isShowing())
	    progressDialog.show();
    }

    /**
     * hides the progress dialog
     * 
     */
    private void hideProgress()
    {
	if (progressDialog != null && progressDialog.isShowing())
	    progressDialog.dismiss();
    }

    /**
     * performs click actions
     * 
     * @param view
     * 
     */
    public void click(View view)
    {
	
	// Dispatches on the tapped view's id; unknown ids do nothing.
	switch (view.getId())
	{
	case R.id.relBasketCount:
		
		// The basket flag is cleared before the Basket screen opens.
		app.setFromBasket(false);
		Intent BIntent = new Intent(this, Basket.class);
		startActivity(BIntent);
		ProductDetails.this.overridePendingTransition(R.anim.right_in,
			R.anim.left_out);
	    
	break;
	case R.id.btnBackToSearch:
	    onBackPressed();
	break;
	case R.id.relBack:
	    onBackPressed();
	break;
	case R.id.imgTechSheet:
		  // Exactly one sheet is fetched and opened directly; any other count, including 0, opens
		  // the ProductTechSheet list with the product's extras. The icon is hidden when the count
		  // is 0 or less.
		  if(this.techSheetCount == 1){
		     	 requestTechSheet();
		     }else{  
		     	
		     	startActivity(new Intent(ProductDetails.this, ProductTechSheet.class).putExtra("pName", productName).putExtra("url", productUrl).putExtra("sku", productSku).putExtra("displaySku", this.displaySku).putExtra("stock", stock).putExtra("bPrice", basePrice).putExtra("bUnit", baseUnit).putExtra("sID", productId));
		         ProductDetails.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		    }
	break;
	default:
	break;
	}
    }

    /**
     * Both dialog callbacks are empty, so dialog buttons have no effect here.
     */
    @Override
    public void onPositiveClick(String dialogTag, String url)
    {

    }

    
    @Override
    public void onNegativeClick(String arg0, String arg1)
    {
	
    }
    
    @Override
    public void onBackPressed()
    {
    // The reversed slide animation is set after finishing, the mirror of the forward
    // right_in/left_out transition.
    super.onBackPressed();
  
    ProductDetails.this.overridePendingTransition(R.anim.left_in,
	    R.anim.right_out);
    }
}
