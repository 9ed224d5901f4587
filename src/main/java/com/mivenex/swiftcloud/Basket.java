/*
 * Shows the user's basket grouped by product and sends each basket change to the server. Every
 * request is a list of name/value pairs naming a module and the user id, sent by
 * ServiceRequestTask. Replies with only a tag come back to onResult under that same tag, and most
 * change replies end in a CloudFinalize recalculation whose reply rebuilds the grouped list and
 * the button states. Confirmation dialogs carry tags too, and onPositiveClick resumes the flow
 * from fields such as deleteType, selectedItems and basketId, which were filled before the dialog
 * opened. The public setters fill fields that fetchBasket, loadSellingUnits, insertBasketItem and
 * updateMBSelection read, so they must be called before those requests.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AddToTemplateDialog;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketTemplate;
import unnamed.BasketExpandableAdapter;
import unnamed.BasketLine;
import unnamed.BasketState;
import unnamed.CompanyInfo;
import unnamed.Contact;
import unnamed.DialogListener;
import unnamed.ExistingTemplateDialog;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.NewTemplateDialog;
import unnamed.ItemEntry;
import unnamed.Product;
import unnamed.ProductSection;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Implements ServiceCallback so that tag-only requests report to onResult and onError here.
 * Implements DialogListener so that AlertDialogHelper confirmations are handled in onPositiveClick
 * with the tag they were opened with.
 */
public class Basket extends Activity implements ServiceCallback, DialogListener {
	
	public TextView orderButton;
	
	/**
	 * Product groups from the latest CloudFinalize reply that had a result; null until that first
	 * reply arrives.
	 */
	ArrayList<Product> groups;
	
	private Activity activity;
	
	private String userId;
	
	private TextView basketLabel;
	
	private TextView deleteButton;
	
	private TextView templateButton;
	
	private TextView emptyView;
	
	private RelativeLayout homeLayout;
	
	private RelativeLayout searchLayout;
	
	private RelativeLayout headerLayout;
	
	private RelativeLayout basketSearchLayout;
	
	private EditText searchField;
	
	/**
	 * Parallel one-slot arrays: the watcher pairs the field at index i with the clear button at
	 * the same index, so both arrays must grow together.
	 */
	private EditText[] searchFields = new EditText[1];
	
	private ImageButton[] searchButtons = new ImageButton[1];
	
	private ImageView backImage;
	
	private ImageView bottomLineImage;
	
	private ImageButton searchButton;
	
	private ExpandableListView ordersList;
	
	private String mbFilter = "";
	
	private String mbCode = "";
	
	/**
	 * Basket line id used by EditBasket, by the single-line delete and by the Order screen; set to
	 * "-1" when the whole basket is cleared.
	 */
	private String basketId = "";
	
	private String unitCode = "";
	private String unitName = "";
	
    /**
     * Replacement values read by insertBasketItem, chosen by deliveryMode; they stay empty unless
     * set through their setters.
     */
    private String quantityOverride = "";
	
    private String quantityUnitsOverride = "";
    
	private String orderStatus = "";
	
	/**
	 * Chooses what a ListSellingUnits reply does: true attaches the units to the adapter's
	 * selected line, false re-runs the edit through fetchBasket(false).
	 */
	private boolean selectingUnits = false;
	
	private int deliveryMode = 0;
	
	public enum DeleteType { TYPE_DELETE_ALL, TYPE_DELETE_ONE, TYPE_DELETE_MULTIPLE }
	
	/**
	 * Set when a delete confirmation opens and read when a DeleteItemBasket reply arrives; while
	 * it is null, neither branch of that reply runs.
	 */
	private DeleteType deleteType;
	
	private LoadingDialog progressDialog;
	
	private AddToTemplateDialog actionDialog;
	
	private ExistingTemplateDialog templateDialog;
	
	private NewTemplateDialog labelDialog;
	
	private BasketExpandableAdapter adapter;
	
	/**
	 * Lines staged for a delete or template action. The confirmation handlers and the template
	 * dialogs' dismiss listeners share this list, so it must be filled before those dialogs close.
	 */
	private ArrayList<BasketTemplate> selectedItems;
	
	/**
	 * Chooses what an EditBasket reply does: true opens the Order screen, false re-inserts the
	 * line. openOrder resets it to false.
	 */
	private boolean editMode = false;
	
	private IntentFilter actionFilter = new IntentFilter();
	
	/**
	 * Chooses the broadcast that onBackPressed sends: the menu action when true, the basket action
	 * otherwise.
	 */
	private boolean goHome = false;

	private boolean animateExit = false;
	
	/**
	 * Last state from an EditBasket reply, also handed to the application object; insertBasketItem
	 * copies its first item.
	 */
	private BasketState basketResponse;

	public void setQuantityUnitsOverride(String quantityUnitsOverride)
	{
		this.quantityUnitsOverride = quantityUnitsOverride;
	}

	public void setQuantityOverride(String quantityOverride)
	{
		this.quantityOverride = quantityOverride;
	}
	
	/**
	 * Builds the views only when AppUtils.checkAppState allows it. Otherwise the fields set in
	 * setupViews, including activity, stay null, and onDestroy checks activity for that reason.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		 
		setContentView(R.layout.basket);
		
		if (AppUtils.checkAppState(this)) {
			setupViews();
		}
	}
	
	/**
	 * Wires views, fonts, colors and sizes. The broadcast receiver is registered here, so it only
	 * listens once this method has run.
	 */
	private void setupViews() {
		activity = Basket.this;
		
		progressDialog = new LoadingDialog(activity);
		
		userId = SwiftCloudApplication.getInstance().getNameField();
		
		// Any of these three actions makes menuReceiver finish this screen; the basket action also
		// starts MainMenu first.
		actionFilter.addAction("com.swiftcloud.menu");
		actionFilter.addAction("com.swiftcloud.search");
		actionFilter.addAction("com.swiftcloud.basket");
		
		registerReceiver(menuReceiver, actionFilter);
		
		basketLabel = (TextView) findViewById(R.id.txtBasket);
		
		deleteButton = (TextView) findViewById(R.id.txtDelete);
		
		templateButton = (TextView) findViewById(R.id.txtTemplate);
		
		orderButton = (TextView) findViewById(R.id.txtOrder);
		
		ordersList = (ExpandableListView) findViewById(R.id.listOrders);
		
		emptyView = (TextView) findViewById(R.id.txtNoDataFound);
		
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		
		searchLayout = (RelativeLayout) findViewById(R.id.relSearch);
		
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		basketSearchLayout = (RelativeLayout) findViewById(R.id.relBasketSearch);
		
		searchField = (EditText) findViewById(R.id.edtBasketSearch);
		
		backImage = (ImageView) findViewById(R.id.imgBack);
		
		bottomLineImage = (ImageView) findViewById(R.id.imgBottomLine);
		
		searchButton = (ImageButton) findViewById(R.id.ibtnBasketSearch);
		
		//Apply fonts to all text
		basketLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deleteButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        templateButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        orderButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        emptyView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        searchField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		//Set up the colors
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		orderButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getAccentColor()));
		
		// Fills the one-slot arrays the watcher scans; without this step the watcher would read a
		// null field on the first keystroke.
		searchFields[0] = searchField;
		
		searchButtons[0] = searchButton;
		
		searchField.addTextChangedListener(searchWatcher);
		
		// The home and search buttons become squares whose side is the application's action
		// height; the three bottom buttons get only that height.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
		
		imageParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		imageParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		
		homeLayout.setLayoutParams(imageParams);
		
		imageParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
		
		imageParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		imageParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		
		searchLayout.setLayoutParams(imageParams);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
		
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		
		deleteButton.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) templateButton.getLayoutParams();
		
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		
		templateButton.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) orderButton.getLayoutParams();
		
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		
		orderButton.setLayoutParams(params);
	}
	
	/**
	 * Dispatches taps by view id; ids not listed here are ignored.
	 */
	public void click(View view) {
        
		switch (view.getId()) {
		
			case R.id.relHome :
				// The home button first closes an open search, and only a second press leaves the
				// screen, with goHome set so that onBackPressed broadcasts the menu action.
				if (isSearchShown()) {
					hideSearch();
				}
				else {
					goHome = true;
					
					onBackPressed();
				}
				break;
			case R.id.relSearch :
				if (!isSearchShown()) {
					showSearch();
				}
				break;
			case R.id.ibtnBasketSearch :
				// Clearing the text fires the watcher, which removes the list filter and hides
				// this clear button again.
				searchField.setText("");
				break;
			case R.id.txtDelete :
				deleteSelected();
				break;
			case R.id.txtTemplate :
				addSelectedToTemplate();
				break;
			case R.id.txtOrder :
				
				// Checkout is two chained requests. First the default delivery is set; on an ok
				// status CloudFinalize runs; Checkout opens only when that reply arrives. Both
				// requests use inline callbacks, so their replies are handled here.
				showProgress();
				
				//Set the default delivery
	        	List<NameValuePair> list = new ArrayList<NameValuePair>();
	            
	            list.add(new BasicNameValuePair("p_module", "SetCheckoutDefaultDelivery"));
	            list.add(new BasicNameValuePair("p_usr_id", userId));
	            
	            new ServiceRequestTask(activity, list, "SetCheckoutDefaultDelivery", new ServiceCallback() {
				
	            	@Override
					public void onResult(String tag, Object rawResult, ArrayList<?> jsonResult) {
						
	            		// The status check ignores case. With a null result, or a status that is
	            		// neither ok nor Fail, nothing more happens here and the progress dialog
	            		// stays up.
	            		if (rawResult != null) {
							
	            			ApiResponse response = (ApiResponse) rawResult;
	            			
	            			if (response.getReturnStatus().equalsIgnoreCase("ok")) {
            					
	            				List<NameValuePair> fints = new ArrayList<NameValuePair>();
	            					
	            				fints.add(new BasicNameValuePair("p_module", "CloudFinalize"));
	            				fints.add(new BasicNameValuePair("p_usr_id", userId));
	            				fints.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildThemeMessage2()));
	            				
	            				new ServiceRequestTask(activity, fints, "CloudFinalize", new ServiceCallback() {
								
	            					@Override
	            					public void onResult(String tag, Object rawResult, ArrayList<?> jsonResult) {
	            				
	            						// Checkout opens whatever this reply holds; its content is
	            						// not inspected.
	            						hideProgress();
	            						
	            						startActivity(new Intent(activity, Checkout.class));
										
	            						overridePendingTransition(R.anim.right_in, R.anim.left_out);
	            					}
	            					
									@Override
									public void onError(String tag, final Exception exception) {
								
										hideProgress();
									}
								}).execute();
							}
							else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {
								hideProgress();
								
								new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), "");
							}
	            		}
					}
				
	           		@Override
	           		public void onError(String tag, final Exception exception) {
						
	           			hideProgress();
						   
	           			new AlertDialogHelper(activity, "Error", "Something went wrong, Please try again", "Ok", "", "");
					}
				}).execute();
				
				break;
		}
	}
	
	/**
	 * Closes this screen when any registered action arrives. For the basket action it first clears
	 * the application's company info and starts MainMenu with the given flags.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				if (intent.getAction() == "com.swiftcloud.basket") {
					Intent i = new Intent(Basket.this, MainMenu.class);
					
					i.setFlags(339771392);
					
					SwiftCloudApplication.getInstance().setCompanyInfo((CompanyInfo) null);
					
					startActivity(i);
				}
				
				if (Basket.this != null) {

					finish();
					
					if (animateExit) {
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				}
			}
			catch (final Exception e) {
				// Errors raised while starting or finishing are printed and swallowed, so they do
				// not propagate out of onReceive.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on every edit of the search text. The adapter filters on the trimmed text, then the
	 * field whose text is the changed text gets its clear button toggled.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
	    
		@Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	       
			if (adapter != null) {
				adapter.filter(searchField.getText().toString().trim());
			}
			
			for (int i = 0; i < searchFields.length; i++) {
				if (s.hashCode() == searchFields[i].getText().hashCode()) {
					updateSearchClear(searchFields[i], searchButtons[i], s);
					break;
				}
			}
	    }
	    
	     @Override
	     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	     } 
	      
	     @Override
	     public void afterTextChanged(Editable s) {
	     }
	};
	
	/**
	 * Shows the clear button only while the text is non-empty and drops any error shown on the
	 * field; a null field or button makes this do nothing.
	 */
	private void updateSearchClear(EditText view, ImageButton clearButton, CharSequence s) {
		if (view != null && clearButton != null) {
			clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			
			view.setError(null);
		}
	}
	
	/**
	 * Search mode is marked by backImage being visible, which isSearchShown reads, so showSearch
	 * and hideSearch must keep that view in step with the search bar.
	 */
	private void showSearch() {
		backImage.setVisibility(View.VISIBLE);
		basketSearchLayout.setVisibility(View.VISIBLE);
		bottomLineImage.setVisibility(View.VISIBLE);
		
		searchLayout.setVisibility(View.INVISIBLE);
		basketLabel.setVisibility(View.GONE);
		
		searchField.requestFocus();
	}
	
	private void hideSearch() {
		backImage.setVisibility(View.GONE);
		basketSearchLayout.setVisibility(View.INVISIBLE);
		bottomLineImage.setVisibility(View.INVISIBLE);
		
		searchLayout.setVisibility(View.VISIBLE);
		basketLabel.setVisibility(View.VISIBLE);
		
		// Clearing the text fires the watcher, so the list is unfiltered again once search closes.
		searchField.setText("");
		
		AppUtils.hideKeyboard(activity);
	}
	
	private boolean isSearchShown() {
		return backImage.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Chooses between clearing the whole basket and deleting some lines. With nothing checked, or
	 * with the checked count equal to the total counted below, it confirms a full clear over the
	 * non-delivery items. Otherwise it confirms one or many deletions. Before the adapter exists
	 * it does nothing.
	 */
	private void deleteSelected() {

		if (adapter != null) {

			// see if any items are selected for deletion
			selectedItems = new ArrayList<BasketTemplate>();

			if (adapter.hasCheckedItems()) {
				selectedItems = adapter.getCheckedItems();

				// Adds the adapter's visible child count once per group. Example: 2 groups and a
				// visible count of 3 give 6, so 6 checked lines are treated as selecting
				// everything.
				int childCount = 0;

				for (int idx = 0; idx < groups.size(); idx++) {
					childCount += adapter.getVisibleChildCount();
				}

				if (selectedItems.size() == childCount) {
					selectedItems = adapter.getNonDeliveryItems();
					confirmClearBasket();
				}
				else {
					// Only a single-line delete needs basketId, because deleteBasketItem sends
					// that one id; a multiple delete uses each staged line's own id.
					if (selectedItems.size() == 1) {
						basketId = selectedItems.get(0).getBasketId();
					}

					confirmDelete(selectedItems.size());
				}
			}
			else {
				selectedItems = adapter.getNonDeliveryItems();
				confirmClearBasket();
			}
		}
	}
	
	/**
	 * With checked lines, the template dialog opens at once. Otherwise all non-delivery lines are
	 * staged and a TEMPLATE confirmation opens; onPositiveClick turns its acceptance into
	 * showTemplateDialog.
	 */
	private void addSelectedToTemplate() {

		if (adapter != null) {

			// see if any items are selected
			selectedItems = new ArrayList<BasketTemplate>();

			if (adapter.hasCheckedItems()) {
				selectedItems = adapter.getCheckedItems();

				showTemplateDialog();
			}
			else {
				selectedItems = adapter.getNonDeliveryItems();
				
				new AlertDialogHelper(activity, 
						"Add To List",
						"As you have not selected any items then all items will be added",
						"Ok",
						"Cancel",
						"TEMPLATE");

			}
		}
	}
	
	/**
	 * Opens the new-or-existing choice unless one is already open. On dismiss, the selected option
	 * chains to the next step and any other value ends the flow. The field is then cleared so the
	 * next call can open a fresh dialog.
	 */
	private void showTemplateDialog() {
		if (actionDialog == null) {
	    	 actionDialog = new AddToTemplateDialog(activity);
	    	 actionDialog.show();
	    	 
	    	 actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
	    		 @Override
	    		 public void onDismiss(DialogInterface dialog) {
	    			 if (actionDialog != null) {
	    				 // 1: add to a new template, 2: add to an existing one
	    				 if (actionDialog.selectedOption == 1) {
	    					 applyLabel();
	    				 }
	    				 else if (actionDialog.selectedOption == 2) {
	    					 refreshTemplates(); 
	    				 }
	    			 }
	    			 
		    		 actionDialog = null;
	    		 }
	    	 });
	     }
	}
	
	/**
	 * Sends one DeleteItemBasket request for the given id; the reply is handled under that tag
	 * according to deleteType.
	 */
	private void deleteItem(String id) {
		showProgress();
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		list.add(new BasicNameValuePair("p_module", "DeleteItemBasket"));
	    list.add(new BasicNameValuePair("p_usr_id", userId));
	    list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildIdFlagMessage(id)));
	    
		new ServiceRequestTask(activity, list, "DeleteItemBasket").execute();
	}
	
	/**
	 * Asks for a new template name. On dismiss with a non-empty name, it stamps that name on every
	 * staged line and saves them; an empty name ends the flow without saving. labelDialog is reset
	 * so a later call can show it again.
	 */
	private void applyLabel() {
	     if (labelDialog == null) {
	    	 labelDialog = new NewTemplateDialog(activity);
	    	 labelDialog.show();
	    	 
	    	 labelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
	    		 @Override
	    		 public void onDismiss(DialogInterface dialog) {
			
	    			 if (labelDialog != null && labelDialog.templateName.length() > 0) {

	    				 // set the template name on the selected items
	    				 for (BasketTemplate entry : selectedItems) {
	    					 entry.setTemplateName(labelDialog.templateName);
	    				 }

	    				 saveTemplate(selectedItems);
	    			 }
			    		 
	    			 labelDialog = null;
	    		 }
  	    	 });
	     }
	}
	
	private void sendActionBroadcast(String action) {
		
		sendBroadcast(new Intent().setAction(action));
	}
	
	/**
	 * Marks the pending delete as a full clear. Accepting sends basketId "-1", and the reply then
	 * closes the screen.
	 */
	private void confirmClearBasket() {
		deleteType = DeleteType.TYPE_DELETE_ALL;
		
		new AlertDialogHelper(activity, 
				getString(R.string.are_you_sure),
				"Do you want to delete all items in the basket?",
				"Ok",
				"Cancel",
				"CLEAR BASKET");
	}
	
	/**
	 * A count of 1 gets the single-item wording and tag, which deletes basketId; any other count
	 * uses the multiple tag, which deletes each staged line.
	 */
	public void confirmDelete(int count) {
		
		if (count == 1) {
			deleteType = DeleteType.TYPE_DELETE_ONE;
			
			new AlertDialogHelper(activity, 
					getString(R.string.are_you_sure),
					"Are you sure you wish to delete this item?",
					"Ok",
					"Cancel",
					"DELETE FROM BASKET");
		}
		else {
			deleteType = DeleteType.TYPE_DELETE_MULTIPLE;
			
			new AlertDialogHelper(activity, 
					getString(R.string.are_you_sure),
					"Are you sure you wish to delete these items?",
					"Ok",
					"Cancel",
					"DELETE MULTIPLE");
		}
	}
	
	/**
	 * Requests selling units for unitCode and unitName, so those setters must run first; how the
	 * reply is used depends on selectingUnits.
	 */
	public void loadSellingUnits() {
		showProgress();
		
		progressDialog.setLoadingText("Recalculating....");
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
        list.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
        list.add(new BasicNameValuePair("p_usr_id", userId));
        list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuSupplierMessage(unitCode, unitName)));
        
        new ServiceRequestTask(activity, list, "ListSellingUnits").execute();
	}
	
	/**
	 * Template and order are always blocked. Delete is also blocked when the list has no items or
	 * no child views laid out, so a basket with visible rows keeps delete after a stock failure.
	 */
	private void updateButtonStates() {
		
		templateButton.setEnabled(false);
		orderButton.setEnabled(false);
		
		if (ordersList.getCount() <= 0 || ordersList.getChildCount() <= 0) {
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * Returns true as soon as any line's stock status equals the failure text, ignoring case; an
	 * empty list gives false.
	 */
	public boolean hasExceededStock(ArrayList<BasketLine> lines) {
		
		boolean exceeded = false;
		
		for (BasketLine line : lines) {
			if (line.getStockStatus().equalsIgnoreCase("Exceeded Fail")) {
				exceeded = true;
				break;
			}
		}
		
		return exceeded;
	}
	
	/**
	 * Fetches the existing templates; the DisplayTemplateList reply opens the picker over the
	 * staged lines.
	 */
	private void loadTemplateList() {
		showProgress();

		progressDialog.setLoadingText("Loading....");

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "DisplayTemplateList"));
		list.add(new BasicNameValuePair("p_usr_id", userId));
		list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildPingMessage()));

		new ServiceRequestTask(activity, list, "DisplayTemplateList").execute();
	}
	
	/**
	 * Re-enables and shows all three bottom buttons; a stock-clean CloudFinalize reply calls it.
	 */
	private void showButtons() {
		deleteButton.setEnabled(true);
		templateButton.setEnabled(true);
		orderButton.setEnabled(true);

		deleteButton.setVisibility(View.VISIBLE);
		templateButton.setVisibility(View.VISIBLE);
		orderButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Deletes the line named by basketId; for a full clear, onPositiveClick sets that id to "-1"
	 * before calling here.
	 */
	private void deleteBasketItem() {
		showProgress();
		
		//Remove the old item
	    List<NameValuePair> list = new ArrayList<NameValuePair>();
	    
	    list.add(new BasicNameValuePair("p_module", "DeleteItemBasket"));
	    list.add(new BasicNameValuePair("p_usr_id", userId));
	    list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildIdFlagMessage(basketId)));
	    
	    new ServiceRequestTask(activity, list, "DeleteItemBasket").execute();
	}
	
	/**
	 * Re-inserts the line held in basketResponse, copying every field of its first item except the
	 * ones that deliveryMode overrides. Nothing is sent when there is no state or it has no items.
	 * An OK reply to InsertIntoBasket recalculates.
	 */
	private void insertBasketItem() {
		
		if (this.basketResponse != null) {

			ArrayList<ItemEntry> lines = this.basketResponse.getItems();

			if (lines.size() > 0) {

				String itemId = lines.get(0).getItemId();
				// Delivery mode 1 replaces only the quantity and mode 2 replaces only the quantity
				// units. Any other mode keeps both values from the first order line.
				String quantity = deliveryMode == 1 ? quantityOverride : lines.get(0).getQuantity();
				String quantityUnits = deliveryMode == 2 ? quantityUnitsOverride : lines.get(0).getUnitCode();
				String poNumber = lines.get(0).getPoNumber();
				String accRef = lines.get(0).getAccountRef();
				String unitPrice = lines.get(0).getUnitPrice();
				String supplierId = lines.get(0).getSupplierId();
				String deliveryDate = lines.get(0).getDeliveryDate();
				String deliveryTime = lines.get(0).getDeliveryTime();
				String deliveryDateFlag = lines.get(0).getDeliveryDateFlag();
				String addressName = lines.get(0).getAddressName();
				String addressLine1 = lines.get(0).getAddressLine1();
				String addressLine2 = lines.get(0).getAddressLine2();
				String addressLine3 = lines.get(0).getAddressLine3();
				String addressLine4 = lines.get(0).getAddressLine4();
				String postcode = lines.get(0).getPostcode();
				String sku = lines.get(0).getSku();
				String productName = lines.get(0).getProductName();
				String companyId = lines.get(0).getCompanyId();
				String supplierName = lines.get(0).getSupplierName();
				String grossAmount = lines.get(0).getGrossAmount();
				String netAmount = lines.get(0).getNetAmount();
				String contactName = lines.get(0).getContactName();
				String contactPhone = lines.get(0).getContactPhone();
				String optdId = lines.get(0).getOptdId();
				String extra = lines.get(0).getSkuPromo();
				String fttCode = lines.get(0).getFttCode();
				// Fields the copied line does not carry go to buildBasketOrder as empty strings or
				// null.
				String suppAddressRef = "";
				String slCode = null;
				String overridePrice = null;
				ArrayList<String> selectedBoxContents = null;

				// The empty list is replaced at once by the first item's checked options.
				ArrayList<String> selectedOptionsValues = new ArrayList<String>();
				selectedOptionsValues = lines.get(0).getCheckedOptions();

				showProgress();

				progressDialog.setLoadingText("Recalculating....");

				List<NameValuePair> argli = new ArrayList<NameValuePair>();

				argli.add(new BasicNameValuePair("p_module", "InsertIntoBasket"));
				argli.add(new BasicNameValuePair("p_usr_id", userId));
				// Arguments are positional, so their order must match buildBasketOrder's
				// parameters; the literal empty strings fill positions this line does not use.
				argli.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBasketOrder(activity, 
						true, 
						itemId, 
						quantity, // custom
						quantityUnits, // custom
						poNumber, 
						accRef, 
						unitPrice, 
						supplierId, 
						deliveryDate, 
						deliveryTime, 
						deliveryDateFlag, 
						addressName, 
						addressLine1, 
						addressLine2, 
						addressLine3, 
						addressLine4, 
						postcode, 
						sku, 
						productName, 
						"", 
						companyId, 
						supplierName, 
						grossAmount, 
						netAmount, 
						"", 
						"", 
						"", 
						"", 
						contactName, 
						contactPhone, 
						optdId, 
						"", 
						"", 
						"", 
						extra, 
						fttCode, 
						suppAddressRef, 
						slCode, 
						overridePrice, 
						selectedBoxContents, 
						selectedOptionsValues)));	

				new ServiceRequestTask(activity, argli, "InsertIntoBasket").execute();
			}

		}
	}
	
	/**
	 * Asks the server to finalize the basket. The reply, handled in onResult, rebuilds the grouped
	 * list and the button states.
	 */
	private void recalculateBasket() {
		showProgress();
		
		progressDialog.setLoadingText("Recalculating....");
		
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        
        list.add(new BasicNameValuePair("p_module", "CloudFinalize"));
        list.add(new BasicNameValuePair("p_usr_id", userId));
        list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildThemeMessage2()));
        
        new ServiceRequestTask(activity, list, "CloudFinalize").execute();
	}
	
	/**
	 * Sends the staged lines, each already stamped with a template name, as one InsertIntoTemplate
	 * request.
	 */
	private void saveTemplate(ArrayList<BasketTemplate> recreItem){
        
        showProgress();
        
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        
        list.add(new BasicNameValuePair("p_module", "InsertIntoTemplate"));
        list.add(new BasicNameValuePair("p_usr_id", userId));
        list.add(new BasicNameValuePair("p_msg", MessageEncoder.buildBasketTemplatesXml(recreItem)));
        
        new ServiceRequestTask(activity, list, "InsertIntoTemplate").execute();
	}
	
	private void refreshTemplates() {
		loadTemplateList();
	}
	
	/**
	 * Skips the show when the dialog is already visible or was never created; hideProgress mirrors
	 * this.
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
	
	/**
	 * Routes server replies by tag; a tag not matched below is ignored.
	 */
	@Override
	public void onResult(String tag, Object rawResult, ArrayList<?> jsonResult) {
		
		if (tag.equals("CloudFinalize")) {
			
			if (rawResult != null) {
			
				// groups is replaced, not cleared, so an existing adapter receives the new list
				// through setGroups.
				groups = new ArrayList<Product>();
				
				ProductSection section = (ProductSection) rawResult;
				
				if (section.getBasketLines().size() > 0) {
					ArrayList<BasketLine> products = section.getBasketLines();
					ArrayList<Product> pro = new ArrayList<Product>();
					
					for (BasketLine item : products) {
						Product product = new Product();
						product.setCode(item.getCode());
						product.setSupplierName(item.getSupplierName());
						product.setImageUrl(item.getSupplierImage());
						product.setSupplierAddressLine3(item.getSupplierAddressLine3());
						product.setCompanyName(item.getCompanyName());
						product.setCurrency(item.getCurrency());
						product.setAccountRef(item.getAccountRef());
						product.setSupplierId(item.getSupplierId());
						product.setSku(item.getSku());
					
						pro.add(product);
					}

					// Duplicates collapse in the HashSet, so grouping rests on Product's equality,
					// and group order follows the set's iteration order rather than the order of
					// the lines.
					HashSet<Product> productSet = new HashSet<Product>();
					productSet.addAll(pro);
					
					groups = new ArrayList<Product>(productSet);
					
					for (Product item : groups) {
						
						ArrayList<BasketLine> variants = item.getVariants();
						
						// A line belongs to a group only when both its code and its account ref match
						// the group's, ignoring case.
						for (BasketLine variant : products) {
							if (item.getCode().equalsIgnoreCase(variant.getCode()) && item.getAccountRef().equalsIgnoreCase(variant.getAccountRef())) {
								if (variants == null) {
									variants = new ArrayList<BasketLine>();
								}
								
								variants.add(variant);
							} 
						}
						
						// Storing the list back matters when variants was null and a new list was
						// made above.
						item.setVariants(variants);
					}
					
					double total;
					
					for (Product item : groups) {
						
						// The group total is the sum of its line totals. A line whose total fails
						// to parse is left out of the sum and keeps no formatted total; it does
						// not abort the rebuild. Example: lines of "2.50" and "1.25" give a total
						// of 3.75, which becomes the group's formatted total.
						total = 0;
						ArrayList<BasketLine> lines = item.getVariants();
						
						for (BasketLine bl : lines) {
							try {
								total += Double.parseDouble(bl.getTotal());
								bl.setFormattedTotal(AppUtils.formatAmount(Double.parseDouble(bl.getTotal())));
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						item.setFormattedTotal(AppUtils.formatAmount(total));
					}
					
					// A stock failure blocks template and order, and the server's subtitle
					// replaces the default message when it is not empty.
					if (hasExceededStock(products)) {
						updateButtonStates();

						String errorMessage = "One or more of your items have exceeded stock levels. Please correct before you continue.";

						if (!TextUtils.isEmpty(section.getSubtitle())) {
							errorMessage = section.getSubtitle();
						}

						new AlertDialogHelper(activity, "Stock Check Fail", errorMessage, "Ok", "", "");
					}
					else {
						showButtons();
					}
				}
				else {
					// An empty reply still reaches the adapter code below with an empty group
					// list, so the empty view shows.
					updateButtonStates();
				}
				
				// The adapter and empty view are attached once; later replies only swap the
				// groups.
				if (adapter == null) {
					adapter = new BasketExpandableAdapter(activity, groups, ordersList, SwiftCloudApplication.getInstance().getImageBaseUrl());
					
					ordersList.setEmptyView(emptyView);
					
					ordersList.setAdapter(adapter);
				}
				else {
					adapter.setGroups(groups);
				}
				
				//Open the only item in the basket.
				if(groups.size() == 1)
				{
					ordersList.expandGroup(0);
				}
			}
			
			hideProgress();
		}
		else if (tag.equals("InsertIntoCloudOrder") && rawResult != null) {
			
			ApiResponse response = (ApiResponse) rawResult;
			
			// Keeps the action of the last InsertIntoCloudOrder reply; onPositiveClick checks it
			// for OrderSubmitted.
			orderStatus = response.getAction();
			
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), tag);
		}
		else if (tag.equals("DeleteItemBasket")) {
		
			hideProgress();
			
			// A full clear leaves the screen, and a single or multiple delete recalculates. In a
			// multiple delete each reply recalculates again.
			if (deleteType == DeleteType.TYPE_DELETE_ALL) {
				
				this.onBackPressed();
			}
			else if (deleteType == DeleteType.TYPE_DELETE_ONE 
					|| deleteType == DeleteType.TYPE_DELETE_MULTIPLE) {
				recalculateBasket();
			}
		}
		else if (tag.equals("EditBasket")) {
			
			// Only the first element is used. It is handed to the application before the null
			// check, so the stored state is replaced even by null.
			if (jsonResult != null && jsonResult.size() > 0) {
		
				this.basketResponse = (BasketState) jsonResult.get(0);

				SwiftCloudApplication.getInstance().setBasketState(this.basketResponse);
				
				if(this.basketResponse == null)
				{
					return;
				}
				
				// Outside edit mode the line is re-inserted with the overrides, and progress stays
				// up until the recalculation. In edit mode the Order screen opens for the first
				// item.
				if (!editMode) {
					insertBasketItem();
				}
				else {
					
					ArrayList<ItemEntry> orderList = this.basketResponse.getItems(); 

					ItemEntry or = orderList.get(0);
					
					openOrder(or);
					
					hideProgress();
				}
			}
		}
		else if (tag.equals("InsertIntoBasket")) {
			
			if (rawResult != null) {
			
				ApiResponse response = (ApiResponse) rawResult;
				
				if (response.getReturnStatus().equalsIgnoreCase("OK")) {
					recalculateBasket();
				}
				else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {
					hideProgress();

					new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), tag);
				}
			}
			else {
				hideProgress();

				new AlertDialogHelper(activity, "Error", "Something went wrong, Please try again.", "Ok", "", "");
			}
		}
		else if (tag.equals("ListMBCodes")) {

			hideProgress();

			if (rawResult != null) {

				// Each contact's email becomes a choice, and the one whose name matches mbCode,
				// ignoring case, starts checked. Example: with mbCode B and names A, B, C, the
				// dialog opens on index 1; no match leaves index 0.
				final ArrayList<Contact> mbCodes = (ArrayList<Contact>) rawResult;

				if (mbCodes.size() > 0) {

					int selPos = 0;

					String[] mbCodeEmails = new String[mbCodes.size()];

					for (int i = 0; i < mbCodes.size(); i++) {

						mbCodeEmails[i] = mbCodes.get(i).getEmail();

						if (getMbCode() != null && !TextUtils.isEmpty(getMbCode())) {
							if (getMbCode().equalsIgnoreCase(mbCodes.get(i).getName())) {
								selPos = i;
							}
						}
					}
				
					new AlertDialog.Builder(this)
					.setSingleChoiceItems(mbCodeEmails, selPos, null)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {                  	 
						@Override
						public void onClick(DialogInterface dialog, int clickedButton) {
							dialog.dismiss();
							
							// The checked position is read from the dialog's list view, because
							// the choice listener passed above is null.
							int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
							
							updateMBSelection(mbCodes.get(selectedPosition));
						}
					})
					.setNegativeButton(getString(R.string.cancel), null)
					.show();

				}
			}
		}
		else if (tag.equals("UpdateMBSelection")) {
			
			if (rawResult != null) {
				ApiResponse response = (ApiResponse) rawResult;
				
				if (response.getReturnStatus().equalsIgnoreCase("OK")) {
					recalculateBasket();
				}
			}
		}
		else if (tag.equals("ListSellingUnits")) {
			// With selectingUnits false, the reply only triggers re-fetching and re-inserting the
			// line. With it true, the units are attached to the adapter's selected group and
			// child, marked loaded, and the dropdown is shown.
			if (!selectingUnits) {
				fetchBasket(false);
			}
			else {
				if (jsonResult != null && adapter != null) {
					
					int group = adapter.getSelectedGroup();
					int position = adapter.getSelectedChild();
					
					ArrayList<Product> products = (ArrayList<Product>) adapter.getGroups();
					
					((BasketLine) products.get(group).getVariants().get(position)).setSellingUnits((ArrayList) jsonResult);
					
					((BasketLine) products.get(group).getVariants().get(position)).setSellingUnitsLoaded(true);
					
					((BasketLine) products.get(group).getVariants().get(position)).setShowUnitDropdown(true);
					
					adapter.notifyDataSetChanged();
				}
				
				hideProgress();
			}
		}
		else if (tag.equals("InsertIntoTemplate")) {
			hideProgress();
		}
		else if (tag.equals("DisplayTemplateList")) {
			 hideProgress();
			 
			 if (jsonResult != null) {
				 // Only one picker at a time. On dismiss with a chosen name, the staged lines are
				 // stamped and saved, then templateDialog is reset.
				 if (templateDialog == null) {
					 templateDialog = new ExistingTemplateDialog(activity, (ArrayList) jsonResult);
					 
					 templateDialog.show();
				     
					 templateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					 
						 @Override
			    		 public void onDismiss(DialogInterface dialog) {
						
			    			 if (templateDialog != null && templateDialog.selectedTemplateName.length() > 0) {
			    	
			    				 // set the template name on the selected items
			    				 for (BasketTemplate entry : selectedItems) {
			    					 entry.setTemplateName(templateDialog.selectedTemplateName);
			    				 }
			    				 
			    				 saveTemplate(selectedItems);
			    			 }
					    		 
			    			 templateDialog = null;
			    		 }
					 });
				 }
			 }
		 }
	}

	/**
	 * Opens the order screen for the given basket line.
	 */
	private void openOrder(ItemEntry item) 
	{
		// Reset so that the next EditBasket reply re-inserts the line instead of opening this
		// screen again.
		editMode = false;
		
		Intent intent = new Intent(activity, Order.class);
		
		String url;
		
		// Relative image paths get the image base URL prepended. Example: img/a.png becomes the
		// base URL followed by img/a.png, while a value starting with http is kept.
		url = item.getImageUrl().startsWith("http") ? item.getImageUrl() : SwiftCloudApplication.getInstance().getImageBaseUrl() + item.getImageUrl();
		
		// Tells Order whether options were passed: true only for a non-null, non-empty list.
		boolean shouldCallListExtra = false;
		
		if (item.getOptions() != null && item.getOptions().size() > 0)
		{
			shouldCallListExtra = true;
		}
			
		// basketID carries the line being edited, taken from the field rather than from the item.
		intent.putExtra("basketID", basketId);
		intent.putExtra("campID", item.getCompanyId());		
		intent.putExtra("suppName", item.getSupplierName());
		intent.putExtra("pName", item.getProductName());
		intent.putExtra("url", url);
		intent.putExtra("sku", item.getSku());
		intent.putExtra("sID", item.getSupplierId());
		intent.putExtra("bPrice", item.getBasePrice());
		intent.putExtra("bUnit", item.getBaseUnit());
		intent.putExtra("company", item.getCompanyName());
		intent.putExtra("stock", item.getStock());
		intent.putExtra("accRef", item.getAccountRef());
		intent.putExtra("dCode", "");
		intent.putExtra("dPercent", "");			
		intent.putExtra("countextra", item.getCountExtra());
		intent.putExtra("countpreplus", item.getCountPrePlus());
		intent.putExtra("overrideprice", item.getOverridePrice());
		intent.putStringArrayListExtra("options", item.getOptions());			
		intent.putExtra("shouldCallListExtra", shouldCallListExtra);			

		startActivity(intent);

		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	@Override
	public void onError(String tag, final Exception exception) {
		hideProgress();
	}
	
	/**
	 * Resumes the flow that opened the confirmation, matching the tag while ignoring case. Order
	 * matters here: once orderStatus contains OrderSubmitted, any tag not matched above that
	 * branch goes to it, including BASKET DELETE.
	 */
	@Override
	public void onPositiveClick(String tag, String id) {
		
		if (tag.equalsIgnoreCase("CLEAR BASKET")) {
			// "-1" is the id sent for a full clear. deleteType is already TYPE_DELETE_ALL, so the
			// reply closes the screen.
			basketId = "-1";

			deleteBasketItem();
		}
		else if (tag.equalsIgnoreCase("DELETE FROM BASKET")) {
			deleteBasketItem();
		}
		else if (tag.equalsIgnoreCase("DELETE MULTIPLE")) {
			showProgress();
			
			// One request goes out per staged line, followed at once by a recalculation that does
			// not wait for the deletes.
			for (int i = 0; i < selectedItems.size(); i++) {
				deleteItem(selectedItems.get(i).getBasketId());
			}
			
			recalculateBasket();
		}
		else if (tag.equalsIgnoreCase("TEMPLATE")) {
			showTemplateDialog();
		}
		else if (orderStatus.contains("OrderSubmitted")) {
			sendActionBroadcast("com.swiftcloud.menu");

			this.onBackPressed();
		}
		else if (tag.equalsIgnoreCase("BASKET DELETE")) {
			// Deletes each staged line and marks the pending delete as a full clear once the last
			// request is sent, so the replies close the screen; a null selection does nothing.
			if (selectedItems != null) {
				for (int i = 0; i < selectedItems.size(); i++) {
					
					deleteItem(selectedItems.get(i).getBasketId());
					
					if (i == selectedItems.size() - 1) {
						deleteType = DeleteType.TYPE_DELETE_ALL;
					}
				}
			}
		}
	}
	
	@Override
	public void onNegativeClick(String tag, String id) {
		
	}
	
	/**
	 * Sends the chosen contact's name and phone with mbFilter; an OK reply recalculates the
	 * basket.
	 */
	public void updateMBSelection(Contact location) {
		showProgress();
		
		progressDialog.setLoadingText("Loading....");
		
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        
        list.add(new BasicNameValuePair("p_module", "UpdateMBSelection"));
        list.add(new BasicNameValuePair("p_usr_id", userId));
        list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuMemberMessage(location.getName(), location.getPhone(), mbFilter)));
        
        new ServiceRequestTask(activity, list, "UpdateMBSelection").execute();
	}
	
	/**
	 * Lists contacts for the given filter; the ListMBCodes reply opens the single-choice picker.
	 */
	public void loadMBCodes(String filter) {
		showProgress();
		
		progressDialog.setLoadingText("Loading....");

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "ListMBCodes"));

		list.add(new BasicNameValuePair("p_usr_id", userId));
		list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBalanceRequest(filter)));
		
		new ServiceRequestTask(activity, list, "ListMBCodes").execute();
	}
	
	public void setMbCode(String mbCode) {
		this.mbCode = mbCode;
	}
	
	public String getMbCode() {
		return mbCode;
	}
	
	public void setDeliveryMode(int mode) {
		deliveryMode = mode;
	}
	
	public void setMbFilter(String filter) {
		this.mbFilter = filter;
	}
	
	public void setBasketId(String basketId) {
		
		this.basketId = basketId;
	}
	
	public void setUnitCode(String unitCode) {
		
		this.unitCode = unitCode;
	}
	
	public void setUnitName(String unitName) {
		
		this.unitName = unitName;
	}
	
	public void setSelectingUnits(boolean selectingUnits) {
		
		this.selectingUnits = selectingUnits;
	}
	
	/**
	 * Stores the mode before sending EditBasket, because the reply reads editMode to choose
	 * between opening Order and re-inserting. basketId must already be set.
	 */
	public void fetchBasket(boolean editMode) {
		
		this.editMode = editMode;
		
		showProgress();
		
		if (editMode) {
			progressDialog.setLoadingText("Loading....");
		}
		else {
			progressDialog.setLoadingText("Recalculating....");	
		}
		
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        
        list.add(new BasicNameValuePair("p_module", "EditBasket"));
        list.add(new BasicNameValuePair("p_usr_id", userId));
        list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildIdMessage(basketId)));
        
        new ServiceRequestTask(activity, list, "EditBasket").execute();
	}
	
	@Override
	public void onBackPressed() {
		// Stops repeat calls made while the screen is finishing from broadcasting again.
		if (isFinishing()) {
			return;
		}
		
		super.onBackPressed();
		
		// The menu action goes out only when the home button set goHome; a plain back sends the
		// basket action.
		sendActionBroadcast(goHome ? "com.swiftcloud.menu" : "com.swiftcloud.basket");
		
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// activity is set only in setupViews, where the receiver is registered, so this skips
		// unregistering a receiver that was never registered.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Recalculates on every resume, including the first, so the list is rebuilt whenever the
		// screen comes back to the front.
		recalculateBasket();
	}
}
