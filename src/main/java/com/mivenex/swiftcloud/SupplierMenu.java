/*
 * Shows a supplier menu screen: a header with a company dropdown, status rows with count badges,
 * and a basket badge, all tinted with colours held by the application object. On resume it sends a
 * ListUserCompanies request, fills the spinner from the reply and selects the stored default
 * company, then sends a SuppliersYouMayKnow request whose reply supplies the counts and a campaign
 * id. Both requests go through ServiceRequestTask and come back to onResult or onError, routed by
 * their tag string, with one loading dialog shown across the pair. Choosing another company stores
 * it as the default and requests the counts again. Row taps open list screens that receive the
 * campaign id and the displayed count, and a broadcast with the menu action finishes the screen.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.mivenex.cheshirefarm.R;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.CompanyInfo;
import unnamed.CompanyItem;
import unnamed.CompanyNameSpinnerAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.StatusCounts;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class SupplierMenu extends Activity  implements
									OnItemSelectedListener,
									ServiceCallback,
									DialogListener {
	
	
	//================ UI =============
	private Activity activity;
	/**
	 * Set in initViews only, so it stays null when the app-state check in onCreate fails.
	 */
	private SwiftCloudApplication app;
	private TextView txtSuppliers, txtSearchSuppliers, txtInviteKeySuppliers, txtSuppliersYouMayKnow, txtActiveSuppliers,
			txtActiveCount, txtPendingSuppliers, txtPendingCount, txtSuspendedSuppliers, txtSuspendedCount,
			txtSuppliersOnStop, txtSuppliersOnStopCount, txtRejectedRequest, txtRejectedCounts,
			txtSuppliersYouMayKnowCount, txtBasket;
	private ImageView imgLine1, imgLine2, imgLine3, imgLine4, imgLine5, imgLine6, imgLine7, imgLine8;
	private ImageView imgSearchSuppliers, imgInviteKeySuppliers, imgSuppliersYouMayKnow, imgActiveSuppliers,
			imgPendingSuppliers, imgSuspendedSuppliers, imgSuppliersOnStop, imgRejectedRequest;
	private Spinner spnCompanies;
	private RelativeLayout relHomeButton, relBasketCount, relHeader, relDropdown, relSearchSuppliers, relInviteKeySuppliers;
	private LoadingDialog loadingDialog;
	/**
	 * Scratch reference reused for each view background that is recoloured in initViews; it holds
	 * no lasting state.
	 */
	private GradientDrawable drawable;
	/**
	 * Registered in initViews with finishReceiver, so any broadcast with this action closes the
	 * screen.
	 */
	private IntentFilter menuFilter = new IntentFilter("com.swiftcloud.menu");
	//============ DATA ================
	private CompanyInfo companyInfo;
	/**
	 * campaignId starts as the session company id in onResume and is replaced by the id from each
	 * counts reply; it is passed to every status list screen as "campID".
	 */
	private String userId, campaignId;
	private CompanyNameSpinnerAdapter companyAdapter;
	// the spinner fires a selection when its adapter is set; that first one is ignored
	private boolean skipNextSelection = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.supplier_menu);
		
		// Views, listeners and the receiver are set up only when the app-state check passes;
		// otherwise the layout is shown without wiring.
		if (AppUtils.checkAppState(this)){		
			initViews();
		}
	}
	
	

	private void initViews() {

		// A non-null activity later tells onDestroy that the receiver was registered here.
		activity = SupplierMenu.this;
		
		loadingDialog = new LoadingDialog(activity);
		app = (SwiftCloudApplication)getApplication();
		
		// Registered before any request starts; onDestroy unregisters it only when this method has
		// run.
		registerReceiver(finishReceiver, menuFilter);
		txtSuppliers = (TextView)findViewById(R.id.txtSuppliers);
		txtSearchSuppliers = (TextView)findViewById(R.id.txtSearchSuppliers);
		txtInviteKeySuppliers = (TextView)findViewById(R.id.txtInviteKeySuppliers);
		txtSuppliersYouMayKnow = (TextView)findViewById(R.id.txtSuppliersYouMayKnow);
		
		txtActiveSuppliers = (TextView)findViewById(R.id.txtActiveSuppliers);
		txtPendingSuppliers = (TextView)findViewById(R.id.txtPendingSuppliers);
		txtSuspendedSuppliers = (TextView)findViewById(R.id.txtSuspendedSuppliers);
		txtSuppliersOnStop = (TextView)findViewById(R.id.txtSuppliersOnStop);
		txtRejectedRequest = (TextView)findViewById(R.id.txtRejectedRequest);
		
		txtActiveCount = (TextView)findViewById(R.id.txtActiveCount);
		txtPendingCount = (TextView)findViewById(R.id.txtPendingCount);
		txtSuspendedCount = (TextView)findViewById(R.id.txtSuspendedCount);
		txtSuppliersOnStopCount = (TextView)findViewById(R.id.txtSuppliersOnStopCount);
		txtRejectedCounts = (TextView)findViewById(R.id.txtRejectedCounts);
		
		txtSuppliersYouMayKnowCount = (TextView)findViewById(R.id.txtSuppliersYouMayKnowCount);
		txtBasket = (TextView)findViewById(R.id.txtBasket);
		
		
		spnCompanies = (Spinner)findViewById(R.id.spnCompnies);
		
		
		relHomeButton = (RelativeLayout)findViewById(R.id.relHomeButton);
		relBasketCount = (RelativeLayout)findViewById(R.id.relBasketCount);
		relHeader = (RelativeLayout)findViewById(R.id.relHeader);
		relDropdown = (RelativeLayout)findViewById(R.id.relDropdown);
		
		relSearchSuppliers = (RelativeLayout)findViewById(R.id.relSearchSuppliers);
		relInviteKeySuppliers = (RelativeLayout)findViewById(R.id.relInviteKeySuppliers);
		
		imgLine1 = (ImageView)findViewById(R.id.imgLine1);
		imgLine2 = (ImageView)findViewById(R.id.imgLine2);
		imgLine3 = (ImageView)findViewById(R.id.imgLine3);
		imgLine4 = (ImageView)findViewById(R.id.imgLine4);
		imgLine5 = (ImageView)findViewById(R.id.imgLine5);
		imgLine6 = (ImageView)findViewById(R.id.imgLine6);
		imgLine7 = (ImageView)findViewById(R.id.imgLine7);
		imgLine8 = (ImageView)findViewById(R.id.imgLine8);
		
		imgSearchSuppliers = (ImageView)findViewById(R.id.imgSearchSuppliers);
		imgInviteKeySuppliers = (ImageView)findViewById(R.id.imgInviteKeySuppliers);
		imgSuppliersYouMayKnow = (ImageView)findViewById(R.id.imgSuppliersYouMayKnow);
		imgActiveSuppliers = (ImageView)findViewById(R.id.imgActiveSuppliers);
		imgPendingSuppliers = (ImageView)findViewById(R.id.imgPendingSuppliers);
		imgSuspendedSuppliers = (ImageView)findViewById(R.id.imgSuspendedSuppliers);
		imgSuppliersOnStop = (ImageView)findViewById(R.id.imgSuppliersOnStop);
		imgRejectedRequest = (ImageView)findViewById(R.id.imgRejectedRequest);
		
		//suppliers, search suppliers, invite suppliers, suppliers you may know
		txtSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSearchSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtInviteKeySuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuppliersYouMayKnow.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		//SuppliersStatus
		txtActiveSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtPendingSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuspendedSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuppliersOnStop.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtRejectedRequest.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		//suppliers related counts
		txtActiveCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtPendingCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuspendedCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuppliersOnStopCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtRejectedCounts.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		
		txtSuppliersYouMayKnowCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtBasket.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		// The layout's default titles are kept unless userData exists and gives a non-empty title.
		if (SwiftCloudApplication.getInstance().userData != null && SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle() != null && !SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle().equalsIgnoreCase("")) {
			txtSuppliersYouMayKnow.setText(SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle());
		}
		if (SwiftCloudApplication.getInstance().userData != null && SwiftCloudApplication.getInstance().userData.getSuppliersTitle() != null && !SwiftCloudApplication.getInstance().userData.getSuppliersTitle().equalsIgnoreCase("")) {
			txtSuppliers.setText(SwiftCloudApplication.getInstance().userData.getSuppliersTitle());
		}
		
		// The two literals differ, so this branch always runs: the search and invite rows and
		// their separators are hidden, and the suppliers title set just above is replaced.
		if (!"CHESHIREFARM".equalsIgnoreCase("SWIFTCLOUD")) {
			relSearchSuppliers.setVisibility(View.GONE);
			relInviteKeySuppliers.setVisibility(View.GONE);
			imgLine1.setVisibility(View.GONE);
			imgLine2.setVisibility(View.GONE);
			
			txtSuppliers.setText("Trading Status");
		}
		
		
		
		
		
		// Color.parseColor throws IllegalArgumentException on an unparsable string, so headerColor
		// must hold a valid colour such as "#RRGGBB".
		relHeader.setBackgroundColor(Color.parseColor(app.headerColor));
		
		// The dropdown background must be a GradientDrawable for this cast; its border takes the
		// header colour at the list_seperator dimension.
		drawable = (GradientDrawable)relDropdown.getBackground();
		drawable.setStroke((int)getResources().getDimension(R.dimen.list_seperator), Color.parseColor(app.headerColor));
		
		
		
		
		String color = SwiftCloudApplication.getInstance().userData.getIconColor();
		
		// The null check must come before the equalsIgnoreCase call below, which would otherwise
		// fail on a null colour; both null and empty fall back to the default colour.
		if (color == null) {
			color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
		}
		
		if (color.equalsIgnoreCase("")) {
			color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
		}
		
		// Each icon background is cast to GradientDrawable and filled with the same icon colour.
		drawable = (GradientDrawable) imgSearchSuppliers.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgInviteKeySuppliers.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgSuppliersYouMayKnow.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgActiveSuppliers.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgPendingSuppliers.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgSuspendedSuppliers.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgSuppliersOnStop.getBackground();
		drawable.setColor(Color.parseColor(color));
		drawable = (GradientDrawable) imgRejectedRequest.getBackground();
		drawable.setColor(Color.parseColor(color));
		
		imgLine1.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine2.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine3.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine4.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine5.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine6.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine7.setBackgroundColor(Color.parseColor(app.headerColor));
		imgLine8.setBackgroundColor(Color.parseColor(app.headerColor));
		
		// The listener goes on before any adapter is set, so selection events from later adapter
		// swaps reach onItemSelected.
		spnCompanies.setOnItemSelectedListener(this);
		
		String textColor = SwiftCloudApplication.getInstance().userData.getMenuTextColour();
		
		// Text colours change only when a menu text colour is given; txtSuppliers and txtBasket
		// keep their layout colours either way.
		if (textColor != null && !textColor.equalsIgnoreCase("")) {
			
			txtSearchSuppliers.setTextColor(Color.parseColor(textColor));
			txtInviteKeySuppliers.setTextColor(Color.parseColor(textColor));
			txtSuppliersYouMayKnow.setTextColor(Color.parseColor(textColor));
			
			txtSuppliersYouMayKnowCount.setTextColor(Color.parseColor(textColor));
			txtActiveSuppliers.setTextColor(Color.parseColor(textColor));
			txtActiveCount.setTextColor(Color.parseColor(textColor));
			txtPendingSuppliers.setTextColor(Color.parseColor(textColor));
			
			txtPendingCount.setTextColor(Color.parseColor(textColor));
			txtSuspendedSuppliers.setTextColor(Color.parseColor(textColor));
			txtSuspendedCount.setTextColor(Color.parseColor(textColor));
			txtSuppliersOnStop.setTextColor(Color.parseColor(textColor));
			txtSuppliersOnStopCount.setTextColor(Color.parseColor(textColor));
			txtRejectedRequest.setTextColor(Color.parseColor(textColor));
			txtRejectedCounts.setTextColor(Color.parseColor(textColor));
		}
		
		// userId is sent as p_usr_id in both the company and the counts requests.
		userId = app.getNameField();
		companyInfo = app.getSessionInfo();

		
		// Starts with an empty list; onResult swaps in a new adapter holding the fetched
		// companies.
		companyAdapter = new CompanyNameSpinnerAdapter(activity, R.layout.custom_row_spinner, new ArrayList<CompanyItem>());
		spnCompanies.setAdapter(companyAdapter);
		
		
		// Both header buttons become squares sized to the action height.
		resizeLayout(relHomeButton);
		resizeLayout(relBasketCount);
		
		// BasketCountTask runs on a new background thread, separate from the UI thread that later
		// reads the basket count in onResume.
		Thread thread = new Thread(new BasketCountTask(activity));
		thread.start();
	}
	
	
	private void resizeLayout(RelativeLayout layout) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		// Width and height both take the action height, so a value of 96 gives a 96 by 96 layout.
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		layout.setLayoutParams(params);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Without session company info no requests are sent, and the counts keep their layout
		// text.
		if (companyInfo != null) {
			campaignId = companyInfo.getCompanyId();
			
			// Starts the chain: the company list reply in onResult triggers the counts request.
			loadUserCompanies();
		}
		
		updateBasketCount();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Re-armed so the first selection event after the next resume, when onResult replaces the
		// adapter, does not send a second counts request; onResult already sends one itself.
		skipNextSelection = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is only set once initViews has registered the receiver, so this avoids
		// unregistering one that was never registered.
		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	
	
	/**
	 * The basket count is read from getBasketCount. The badge is hidden when that value is null or
	 * exactly "0".
	 */
	private void updateBasketCount() {
		
		String count = app.getBasketCount();
		if (count != null && !count.equalsIgnoreCase("0") ) {
			
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(count);
			try {
				// The badge colour is applied only when one is set; otherwise the badge keeps its
				// layout background.
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable badge = (GradientDrawable) txtBasket.getBackground();
					badge.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		} else {
			
			txtBasket.setVisibility(View.GONE);
		}
	}
	
	private void loadUserCompanies() {
		
		// Not dismissed on the company reply; it stays up until the counts reply or an error
		// arrives.
		loadingDialog.show();
		
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		// Each request is a list of name/value pairs: the module name, the user id and an encoded
		// message.
		data.add(new BasicNameValuePair("p_module",	"ListUserCompanies"));
		data.add(new BasicNameValuePair("p_usr_id",	userId));
		data.add(new BasicNameValuePair("p_msg",	MessageEncoder.buildGroupRefMessage()));
	
		// The tag passed here is matched in onResult and onError to route the reply.
		ServiceRequestTask request = new ServiceRequestTask(activity, data, "ListUserCompanies");
		request.execute();
	}
	
	/**
	 * Loads the supplier counts for the selected company
	 */
	private void loadSuppliersYouMayKnow() {
		
		// With no selected item the message is built with an empty id.
		String id = "";
		
		if (spnCompanies != null) {
			CompanyItem item = (CompanyItem)spnCompanies.getSelectedItem();
			if (item != null) {
				id = item.getId();
			}
		}
		
		// Shown only when not already up, since during the resume chain the dialog from
		// loadUserCompanies is still showing.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		data.add(new BasicNameValuePair("p_module",	"SuppliersYouMayKnow"));
		data.add(new BasicNameValuePair("p_usr_id",	userId));		
		data.add(new BasicNameValuePair("p_msg",	XmlMessageBuilder.buildCountMessage(id, "Y")));

		
	
		ServiceRequestTask request = new ServiceRequestTask(activity, data, "SuppliersYouMayKnow");
		request.execute();
	}
	
	@Override
	public void onResult(String tag, Object resultObject, ArrayList<?> result) {
	
		// Unknown tags are ignored. The company branch always goes on to request counts, even when
		// the list is null and the old adapter stays.
		if (tag.equals("ListUserCompanies")) {
			if (result != null) {
				// The result list is cast unchecked to CompanyItem, the type the company request
				// is expected to return.
				companyAdapter = new CompanyNameSpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList<CompanyItem>)result);
				spnCompanies.setAdapter(companyAdapter);
				
				// A stored default id is matched against the new list; with none stored, the first
				// company's id becomes the default for later loads.
				if (!app.getDefaultCompanyId().equalsIgnoreCase("")) {
					
					int defaultCompanyIndex = findCompanyIndex((ArrayList<CompanyItem>)result, app.getDefaultCompanyId());
					
					try {
						// Moves the spinner to the stored company, so the counts request below
						// reads that company from getSelectedItem.
						spnCompanies.setSelection(defaultCompanyIndex);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				} else {				
					String defaultCompanyId = ((CompanyItem)result.get(0)).getId();
					app.setDefaultCompanyId(defaultCompanyId);
				}
			}
			
			loadSuppliersYouMayKnow();
		}else if (tag.equals("SuppliersYouMayKnow")) {
			
			
			// Closes the dialog that the company request opened, ending the loading state for both
			// requests.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (result != null && result.size() > 0) {
			
				// Only the first element of the reply is read.
				StatusCounts counts = (StatusCounts)result.get(0);
				
				// Replaces the session company id from onResume, so list screens opened after this
				// reply receive the campaign id from the counts reply.
				campaignId = counts.getCampaignId();
				
				// A count of exactly "0" leaves the badge blank, so "0" shows nothing while "7"
				// shows "7"; the same rule applies to each count below.
				if (!counts.getYouMayKnowCount().equalsIgnoreCase("0"))
					txtSuppliersYouMayKnowCount.setText(counts.getYouMayKnowCount());
				else
					txtSuppliersYouMayKnowCount.setText("");		//You Might know
				
				if (!counts.getActiveCount().equalsIgnoreCase("0"))
					txtActiveCount.setText(counts.getActiveCount());
				else
					txtActiveCount.setText("");		// Active Suppliers
				
				if (!counts.getPendingCount().equalsIgnoreCase("0"))
					txtPendingCount.setText(counts.getPendingCount());
				else
					txtPendingCount.setText("");		//Pending
				
				
				if (!counts.getSuspendedCount().equalsIgnoreCase("0"))
					txtSuspendedCount.setText(counts.getSuspendedCount());
				else
					txtSuspendedCount.setText("");		//Suspended
				
				
				if (!counts.getOnStopCount().equalsIgnoreCase("0"))
					txtSuppliersOnStopCount.setText(counts.getOnStopCount());
				else
					txtSuppliersOnStopCount.setText("");		//Stop
				
				if (!counts.getRejectedCount().equalsIgnoreCase("0"))
					txtRejectedCounts.setText(counts.getRejectedCount());
				else
					txtRejectedCounts.setText("");		//Rejected
			}
		}
		
	}

	/**
	 * Compares ids without regard to case and falls back to index 0. For ids A, B and C, "b" gives
	 * 1 and "Z" gives 0, which selects the first company.
	 */
	private int findCompanyIndex(ArrayList<CompanyItem> companies, String id) {
		
		int count = companies.size();
		
		for (int i=0; i<count; i++) {
			
			if (companies.get(i).getId().equalsIgnoreCase(id)) {
				return i;
			}
		}
		
		return 0;
	}
	
	
	@Override
	public void onPositiveClick(String tag, String txt) {
		
	}


	@Override
	public void onNegativeClick(String tag, String txt) {
		
	}
	
	/**
	 * Dispatches on the id of the tapped view; ids not listed do nothing.
	 */
	public void click(View v) {
		
		Intent i = null;
		
		switch (v.getId()) {
		
		
		case R.id.relHomeButton:
			
			onBackPressed();
			break;
		
		case R.id.relInviteKeySuppliers:
			
			i = new Intent(activity, InviteSupplierToSwiftcloud.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relSearchSuppliers:
			
			i = new Intent(activity, ConnectWithExistingSupplier.class).putExtra("caller", "supplierMenu");
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relDropdown:
			
			try {
				// Lets a tap anywhere on the dropdown frame open the spinner; any exception is
				// swallowed and the tap is lost.
				spnCompanies.performClick();
			} catch (Exception ex) {}
			
			break;
			
			
		case R.id.txtCompanyAddress:
		case R.id.imgCompanyProfile:
			
			// Clears the registration flag before opening the company setup screen; the basket
			// case below does the same.
			app.setRegistrationFlow(false);
			
			i = new Intent(activity, YourCompanySetup.class);
			
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relActiveSuppliers:
			
			// Each status list screen gets the campaign id and the trimmed badge text, so a zero
			// count arrives as an empty string rather than "0".
			i = new Intent(activity, ActiveSupplierList.class).putExtra("campID", campaignId).
															putExtra("count", txtActiveCount.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relSuspendedSuppliers:
			
			i = new Intent(activity, SuspendedSupplierList.class).putExtra("campID", campaignId).
															putExtra("count", txtSuspendedCount.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relPendingSuppliers:
			
			i = new Intent(activity, PendingSuppliersList.class).putExtra("campID", campaignId).
															putExtra("count", txtPendingCount.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relRejectedRequest:
			
			i = new Intent(activity, RejectedSuppliersList.class).putExtra("campID", campaignId).
															putExtra("count", txtRejectedCounts.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relSuppliersOnStop:
			
			i = new Intent(activity, OnStopSupplierList.class).putExtra("campID", campaignId).
															putExtra("count", txtSuppliersOnStopCount.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
			
		case R.id.relSuppliersYouMayKnow:
			
			i = new Intent(activity, YouMayKnowSupplierList.class).putExtra("campID", campaignId).
															putExtra("count", txtSuppliersYouMayKnowCount.getText().toString().trim());
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		case R.id.relBasketCount:
			
			app.setRegistrationFlow(false);

			i = new Intent(activity, Basket.class);
			
			startActivity(i);
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
			
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the reverse of the forward animation pair (right_in and left_out) used when opening
		// screens.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}



	@Override
	public void onError(String tag, Exception e) {
		// Any failed request only closes the dialog; counts keep their previous values and nothing
		// is retried.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		

		// Only the first event after the flag is armed is swallowed; every later event counts as a
		// user choice.
		if( skipNextSelection){
			skipNextSelection = false;
		}else{
			if( companyAdapter != null ){
				// The chosen company becomes the stored default, so the next company list reply
				// reselects it, and its counts are requested at once.
				String defaultCompanyId = ((CompanyItem)companyAdapter.getItems().get(position)).getId();
				app.setDefaultCompanyId(defaultCompanyId);
				loadSuppliersYouMayKnow();
			}
		}
	}



	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate hands it to registerReceiver.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
			
				// Closes the screen when the menu action is broadcast; any exception is printed
				// and the screen stays open.
				finish();
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		}
		
	};
}
