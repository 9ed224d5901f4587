/*
 * Drives a product-browse screen in which the user picks a company and then a supplier, narrows
 * products by category (cascading spinners or a drill-down tree), range or brand, adds an optional
 * keyword, and opens ProductSearch with those values as extras. `initViews` fixes the mode to
 * CATEGORY and calls `loadCompanies`, whose own callback fills the company spinner and calls
 * `loadSuppliers`. Each later request is tagged with its module name, and `onResult` handles the
 * reply under the same tag. Replies fill list fields and spinners, and spinner selections in
 * `onItemSelected` fire the next request down the chain. The selected ids and codes, the `mode`
 * field and the skip and pending flags are shared by all of these steps. Company fields must be
 * set before suppliers load, and `supplierId` before categories, ranges or brands load.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.Article;
import unnamed.BackgroundItemAdapter;
import unnamed.CategoryListAdapter;
import unnamed.ChoiceItemAdapter;
import unnamed.ColoredItemAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.HeaderBody;
import unnamed.LabelItemAdapter;
import unnamed.LabelTextPair;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogHelper;
import unnamed.OptionItemAdapter;
import unnamed.ProductRecord;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.SearchResult;
import unnamed.StartEnd;
import unnamed.TextItemAdapter;
import unnamed.TextPair;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Acts as the item-selected listener for every spinner and as the service callback for the
 * requests built without an explicit callback. Its dialog-listener methods are empty.
 */
public class Browse extends BaseActivity implements OnItemSelectedListener, ServiceCallback, DialogListener
{
	private TextView browseTitle;
	private TextView categoryTab;
	private TextView rangeTab;
	private TextView brandTab;
	private TextView basketCount;

	private LinearLayout categoryContent;
	private LinearLayout rangeContent;
	private LinearLayout brandContent;
	private LinearLayout selectionHeader;
	private LinearLayout categoriesParent;
	private LinearLayout allItemContainer;

	private Button browseButton;

	private ImageButton keywordFilterButton;

	private EditText keywordEdit;
	/**
	 * Parallel arrays in which edit i pairs with clear button i. The text watcher walks them to
	 * find which button to toggle. Each holds one element, filled in `initViews`.
	 */
	private EditText[] keywordEdits = new EditText[1];
	private ImageButton[] keywordButtons = new ImageButton[1];

	private Spinner supplierSpinner;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private Spinner subCategory2Spinner;
	private Spinner subCategory3Spinner;
	private Spinner rangeSpinner;
	private Spinner brandSpinner;
	private Spinner companySpinner;

	private RelativeLayout keywordFilterLayout;
	private RelativeLayout homeButtonLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout subCategoryLayout;
	private RelativeLayout subCategory2Layout;
	private RelativeLayout subCategory3Layout;
	private RelativeLayout headerLayout;
	private RelativeLayout companiesLayout;

	private Activity activity;
	/**
	 * Each list below is the last reply for its level, and index i matches spinner position i, so
	 * `list.get(spinner.getSelectedItemPosition())` reads the chosen entry.
	 */
	private ArrayList<Article> companies;
	private ArrayList<StartEnd> suppliers;
	private ArrayList<ProductRecord> categories;
	private ArrayList<HeaderBody> subCategories;
	private ArrayList<HeaderBody> subCategories2;
	private ArrayList<HeaderBody> subCategories3;
	private ArrayList<LabelTextPair> ranges;
	private ArrayList<TextPair> brands;

	private LoadingDialog loadingDialog;

	private GradientDrawable drawable;
	private BackgroundItemAdapter companyAdapter;
	/**
	 * Used only as a key-value store, under the key "browseCmpId", to remember the last chosen
	 * company between visits.
	 */
	private LoadingDialogHelper preferences;

	private RelativeLayout suppliersLayout;
	private String userId;

	/**
	 * Ids start as "-1" so request messages built before a selection still carry a value.
	 * `supplierId` is reset to "-1" when the supplier reply has exactly two entries.
	 */
	private String supplierId = "-1";
	private String categoryId = "-1";
	private String subCategoryId = "-1";
	private String subCategory2Id = "-1";

	/**
	 * These codes are filled by `readSelections` just before the search starts and are sent as
	 * intent extras. Codes belonging to a tab that is not active are cleared to "".
	 */
	private String categoryCode = "";
	private String subCategoryCode = "";
	private String subCategory2Code = "";
	private String subCategory3Code = "";
	private String brandCode = "";
	private String rangeCode = "";
	private String resultsPerPage = "";
	private String accountRef = "";
	private String supplierRef = "";
	/**
	 * Holds the category tags of the drill-down levels in tree order. Each tree click rebuilds it,
	 * `loadCategoryTree` sends it, and the search intent carries it.
	 */
	private ArrayList<String> categoryList = new ArrayList<String>();

	private IntentFilter actionFilter = new IntentFilter();
	/**
	 * Supplier id passed in the "id" extra. When it is non-empty, `selectSupplier` preselects the
	 * matching supplier once the supplier list arrives.
	 */
	private String intentId = "";
	private String companyId = "";
	
	/**
	 * Swallows the selection callback that a newly set adapter causes in the category,
	 * sub-category and sub-category-2 spinners. The three spinners share one flag, so each reply
	 * that sets it skips exactly one callback, from whichever of those spinners reports first.
	 */
	private boolean skipNextSelection = true;
	/**
	 * Set just before a non-empty supplier adapter is attached, so the automatic first selection
	 * does not reload categories a second time.
	 */
	private boolean skipSupplierSelection = false;
	/**
	 * Marks a tab's data as stale after the supplier changed while another tab was showing. The
	 * matching `show*Tab` method clears the flag and reloads.
	 */
	private boolean pendingCategoryReload = false;
	private boolean pendingRangeReload = false;
	private boolean pendingBrandReload = false;
	
	/**
	 * Active tab. It decides which codes `readSelections` keeps and which list `onResult` reloads
	 * after the suppliers change.
	 */
	enum BrowseMode
	{
		CATEGORY,
		RANGE,
		BRAND
	}

	/**
	 * Must be non-null before any loader or `readSelections` runs, since they call `mode.equals`.
	 * `initViews` sets it through `showCategoryTab` before the first request goes out.
	 */
	private BrowseMode mode;

	/**
	 * Runs only from `onCreate`, and only when the app-state check passes. The order matters: the
	 * receiver is registered first, views are bound, `showCategoryTab` sets `mode`, and only then
	 * does `loadCompanies` start the request chain.
	 */
	@Override
	protected void initViews()
	{
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		preferences = new LoadingDialogHelper(activity);
		userId = SwiftCloudApplication.getInstance().getNameField();

		// The receiver is registered for both actions but acts only on the menu one. `onDestroy`
		// unregisters it when `activity` is set, which happens only here.
		actionFilter.addAction("com.swiftcloud.menu");
		actionFilter.addAction("com.swiftcloud.search");
		registerReceiver(menuReceiver, actionFilter);

		browseTitle = (TextView) findViewById(R.id.txtBrowse);
		categoryTab = (TextView) findViewById(R.id.txtCategory);
		rangeTab = (TextView) findViewById(R.id.txtRange);
		brandTab = (TextView) findViewById(R.id.txtBrand);
		basketCount = (TextView) findViewById(R.id.txtBasket);

		categoryContent = (LinearLayout) findViewById(R.id.linCategory);
		rangeContent = (LinearLayout) findViewById(R.id.linRange);
		brandContent = (LinearLayout) findViewById(R.id.linBrand);
		selectionHeader = (LinearLayout) findViewById(R.id.linSelectionHeader);

		browseButton = (Button) findViewById(R.id.btnBrowse);

		keywordFilterButton = (ImageButton) findViewById(R.id.ibtnKeywordFilter);

		keywordEdit = (EditText) findViewById(R.id.edtKeywordFilter);

		supplierSpinner = (Spinner) findViewById(R.id.spnSuppliers);
		categorySpinner = (Spinner) findViewById(R.id.spnCategory);
		subCategorySpinner = (Spinner) findViewById(R.id.spnSubCategory);
		subCategory2Spinner = (Spinner) findViewById(R.id.spnSubCategory2);
		subCategory3Spinner = (Spinner) findViewById(R.id.spnSubCategory3);
		rangeSpinner = (Spinner) findViewById(R.id.spnRange);
		brandSpinner = (Spinner) findViewById(R.id.spnBrand);
		companySpinner = (Spinner) findViewById(R.id.spnCompanies);

		keywordFilterLayout = (RelativeLayout) findViewById(R.id.relKeywordFilter);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		subCategoryLayout = (RelativeLayout) findViewById(R.id.relSubCategory);
		subCategory2Layout = (RelativeLayout) findViewById(R.id.relSubCategory2);
		subCategory3Layout = (RelativeLayout) findViewById(R.id.relSubCategory3);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		companiesLayout = (RelativeLayout) findViewById(R.id.relCompanies);
		suppliersLayout = (RelativeLayout) findViewById(R.id.relSuppliers);
		categoriesParent = (LinearLayout) findViewById(R.id.llListCategoriesParent);

		allItemContainer = (LinearLayout) findViewById(R.id.ll_browseAllItemContainer);
		// `Color.parseColor` throws IllegalArgumentException for an unparsable header colour
		// string, so the stored colour must be a valid colour string.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		browseButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		// Pairs the single keyword field with its clear button at index 0 for the text watcher.
		keywordEdits[0] = keywordEdit;
		keywordButtons[0] = keywordFilterButton;

		keywordEdit.addTextChangedListener(searchTextWatcher);

		// The company spinner is left out here. `loadCompanies` attaches its listener only after
		// the saved or default company has been selected.
		supplierSpinner.setOnItemSelectedListener(this);
		categorySpinner.setOnItemSelectedListener(this);
		subCategorySpinner.setOnItemSelectedListener(this);
		subCategory2Spinner.setOnItemSelectedListener(this);
		subCategory3Spinner.setOnItemSelectedListener(this);
		rangeSpinner.setOnItemSelectedListener(this);
		brandSpinner.setOnItemSelectedListener(this);

		browseTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		categoryTab.setTypeface(FontManager.getInstance().getDefaultTypeface());
		rangeTab.setTypeface(FontManager.getInstance().getDefaultTypeface());
		brandTab.setTypeface(FontManager.getInstance().getDefaultTypeface());
		browseButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		keywordEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCount.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		// When no "id" extra is present, `intentId` stays "" and no supplier is preselected.
		if(getIntent().hasExtra("id"))
		{
			intentId =  getIntent().getStringExtra("id");
		}

		// Sets CATEGORY mode and the tab styling. `pendingCategoryReload` is still false, so
		// nothing loads yet.
		showCategoryTab();
		
		// Starts in tree layout: the scroll view holding the level views is shown and the
		// spinner-based category block is hidden. The supplier reply later switches to the layout
		// that matches the category-tree flag.
		ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
		svMain.setVisibility(View.VISIBLE);
		categoriesParent.setVisibility(View.VISIBLE);
		categoryContent.setVisibility(View.GONE);
		selectionHeader.setVisibility(View.GONE);

		loadCompanies();

		// Makes the home and basket buttons square, with each side equal to the action-bar height.
		setSquareLayout(homeButtonLayout);
		setSquareLayout(basketCountLayout);

		// Gives the browse button the action-bar height and a 10dp margin on every side, reusing
		// the params it already has so the existing layout rules stay.
		RelativeLayout.LayoutParams browseButtonParams =  (RelativeLayout.LayoutParams) browseButton.getLayoutParams();
		browseButtonParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		browseButtonParams.setMargins((int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10));
		browseButton.setLayoutParams(browseButtonParams);

		// Server-provided labels replace the default tab captions. Null or empty labels keep the
		// layout text.
		String strCategories = SwiftCloudApplication.getInstance().userData.getCategoryLabel();
		String strRange = SwiftCloudApplication.getInstance().userData.getRangeLabel();
		String strBrand = SwiftCloudApplication.getInstance().userData.getBrandLabel();

		if(strCategories != null && !strCategories.equalsIgnoreCase(""))
		{
			categoryTab.setText(strCategories);
		}

		if(strRange != null && !strRange.equalsIgnoreCase(""))
		{
			rangeTab.setText(strRange);
		}

		if(strBrand != null && !strBrand.equalsIgnoreCase(""))
		{
			brandTab.setText(strBrand);
		}

		String showFilter = SwiftCloudApplication.getInstance().userData.getShowFilter() ;

		// A filter setting of "N" (in any letter case) hides the spinner header. Any other value
		// leaves visibility to the later layout switches.
		if( showFilter != null && showFilter.equalsIgnoreCase("N"))
		{
			selectionHeader.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sizes a ListView to its full content so it can sit inside a ScrollView without scrolling on
	 * its own. Each row is built from the adapter and measured, then the dividers between rows are
	 * added. For example, three rows of 48 px with 2 px dividers give 144 + 2×2 = 148 px. A null
	 * adapter leaves the list unchanged.
	 */
	public void fitListViewHeight(ListView pListView) 
	{

        ListAdapter mAdapter = pListView.getAdapter();

        if (null == mAdapter) 
        {
        	return;
        }

        // set entire height required by list items and the dividers
        int totalHeight = 0;

        View mView = null;
        // set list items height
        for (int i = 0; i < mAdapter.getCount(); i++) 
        {
            // Passes the previous row view back in as the convert view, so one view is rebound and
            // measured for each position instead of inflating a new one.
            mView = mAdapter.getView(i, mView, pListView);
            
            // set entire width required by list item
            if (i == 0) 
            {
            	// The first row gets explicit layout params, which the list width and wrap-content
            	// height give it before it is measured.
            	mView.setLayoutParams(new ViewGroup.LayoutParams(pListView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
			}

            // The width is bounded by the list width but in UNSPECIFIED mode, and the height is
            // unconstrained, so each row reports its natural height.
            mView.measure(View.MeasureSpec.makeMeasureSpec(pListView.getWidth(), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
            totalHeight += mView.getMeasuredHeight();
        }

        // update ListView
        ViewGroup.LayoutParams mParams = pListView.getLayoutParams();
        // The divider count is one less than the row count, so n rows add (n−1) divider heights.
        mParams.height = totalHeight + (pListView.getDividerHeight() * (mAdapter.getCount() - 1));
        pListView.setLayoutParams(mParams);
        pListView.requestLayout();
    }

	/**
	 * Shows the basket badge with the application's count. A null count or "0" hides it.
	 */
	private void updateBasketCount()
	{
		String basketNumber = SwiftCloudApplication.getInstance().getBasketCount();
		
		if(basketNumber!=null && !basketNumber.equalsIgnoreCase("0"))
		{
			basketCount.setVisibility(View.VISIBLE);
			basketCount.setText(basketNumber);

			try
			{
				// Tints the badge's shape background with the configured colour. A background that
				// is not a GradientDrawable, or a colour that does not parse, is caught and
				// printed, and the default tint stays.
				if ( SwiftCloudApplication.getInstance().badgeColor  != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
				{
					GradientDrawable background = (GradientDrawable) basketCount.getBackground();
					background.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		else
		{
			basketCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets both width and height of the given layout to the action-bar height, giving a square
	 * button area.
	 */
	private void setSquareLayout(RelativeLayout relativeLyaout)
	{
		int actionHeight = SwiftCloudApplication.getInstance().getActionHeight();

		RelativeLayout.LayoutParams homeHutonParams = (RelativeLayout.LayoutParams) relativeLyaout.getLayoutParams();
		homeHutonParams.height = actionHeight;
		homeHutonParams.width = actionHeight;

		relativeLyaout.setLayoutParams(homeHutonParams);
	}
	
	/**
	 * On each text change, it finds the keyword field whose Editable has the same hash code as the
	 * changed text and updates that field's clear button. With one field, only the first entry is
	 * checked.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			for (int i = 0; i < keywordEdits.length; i++)
			{
				if(s.hashCode() == keywordEdits[i].getText().hashCode())
				{
					updateKeywordClear(keywordEdits[i], keywordButtons[i],s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};
	
	/**
	 * The clear button is visible only while the text is non-empty. Any error shown on the field
	 * is removed with each change.
	 */
	private void updateKeywordClear(EditText editText, ImageButton button,CharSequence s)
	{
		if (editText != null && button != null)
		{
			button.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
			editText.setError(null);
		}
	}

	/**
	 * Cascade step for all spinners except the range and brand ones, whose selections are only
	 * read when the search starts. A company choice reloads suppliers, and a supplier choice
	 * reloads categories in tree or spinner form. Each category level reloads the next one down
	 * and hides the deeper levels until their reply arrives.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3)
	{
		Spinner spinner = (Spinner) arg0;

		switch (spinner.getId())
		{
		case R.id.spnSuppliers:

			// Consumes the automatic selection that follows setting a new supplier adapter. Only
			// real user choices reach the reload below.
			if(skipSupplierSelection)
			{
				skipSupplierSelection = false;
				break;
			}

			supplierId = suppliers.get(spinner.getSelectedItemPosition()).getStart();
			
			// The category-tree flag "Y" (any letter case) chooses the drill-down tree. Any other
			// or empty value uses the three sub-category spinners.
			if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag()) && SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag().equalsIgnoreCase("Y"))
			{
				loadCategoryTree();
				
				ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
				svMain.setVisibility(View.VISIBLE);
				categoriesParent.setVisibility(View.VISIBLE);
				categoryContent.setVisibility(View.GONE);
				selectionHeader.setVisibility(View.GONE);
				subCategoryLayout.setVisibility(View.GONE);
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
			}
			else
			{
				loadCategories();
				
				ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
				svMain.setVisibility(View.GONE);
				categoriesParent.setVisibility(View.GONE);
				categoryContent.setVisibility(View.VISIBLE);
				selectionHeader.setVisibility(View.VISIBLE);
				subCategoryLayout.setVisibility(View.GONE);
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
			}
			
			break;
		case R.id.spnCategory:

			// The shared flag set by a category reply absorbs the adapter's automatic first
			// selection here.
			if(skipNextSelection)
			{
				skipNextSelection = false;
				break;
			}
			
			// Position 0 counts as "no category chosen": the deeper levels are hidden and their
			// codes emptied, and no request is sent.
			if (position == 0)
			{
				subCategoryLayout.setVisibility(View.GONE);
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
				subCategoryCode = "";
				subCategory2Code = "";
				subCategory3Code = "";
			}
			else
			{
				// `categoryId` is taken from the chosen entry's category field, and the
				// sub-category request is sent. The deeper levels stay hidden until `onResult`
				// gets a reply with more than one entry.
				categoryId = categories
						.get(spinner.getSelectedItemPosition()).getCategory();
				loadSubCategories();
				subCategoryLayout.setVisibility(View.GONE);
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
			}
			
			break;
		case R.id.spnCompanies:
			
			// Title, summary and icon of the chosen company become the company id, account
			// reference and supplier reference. Every later request message carries these three
			// values.
			companyId = companies
			.get(spinner.getSelectedItemPosition()).getTitle();
			
			accountRef = companies
					.get(spinner.getSelectedItemPosition()).getSummary();
			
			supplierRef = companies
					.get(spinner.getSelectedItemPosition()).getIcon();
			
			// Saves the choice so the next `loadCompanies` run can restore it.
			if(preferences!=null)
			{
				preferences.setValue("browseCmpId",companyId);
			}
			
			subCategoryLayout.setVisibility(View.GONE);
			subCategory2Layout.setVisibility(View.GONE);
			subCategory3Layout.setVisibility(View.GONE);
			
			// Supplier reload restarts the whole chain for the new company: suppliers, then the
			// active tab's data.
			loadSuppliers();
			
			break;
		case R.id.spnSubCategory:

			if(skipNextSelection)
			{
				skipNextSelection = false;
				break;
			}
			
			// Position 0 clears the level-2 and level-3 codes and hides those levels, as in the
			// category case above.
			if (position == 0)
			{
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
				subCategory2Code = "";
				subCategory3Code = "";
			}
			else
			{
				// `subCategoryId` is the chosen entry's header field and feeds the level-2
				// request.
				subCategoryId = subCategories
						.get(spinner.getSelectedItemPosition()).getHeader();
				loadSubCategories2();
				subCategory2Layout.setVisibility(View.GONE);
				subCategory3Layout.setVisibility(View.GONE);
			}
			break;
		case R.id.spnSubCategory2:

			if(skipNextSelection)
			{
				skipNextSelection = false;
				break;
			}
			
			if (position == 0)
			{
				subCategory3Layout.setVisibility(View.GONE);
				subCategory3Code = "";
			}
			else
			{
				// `subCategory2Id` is the chosen entry's header field and feeds the level-3
				// request. Level 3 has no case here, so its selection is only read by
				// `readSelections`.
				subCategory2Id = subCategories2
						.get(spinner.getSelectedItemPosition()).getHeader();
				loadSubCategories3();
				subCategory3Layout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	/**
	 * Highlights the category tab and shows its spinner block. It reloads categories only when a
	 * supplier change happened while another tab was active, picking tree or spinner form by the
	 * same flag as the supplier handler.
	 */
	private void showCategoryTab()
	{
		mode = BrowseMode.CATEGORY;

		categoryTab.setBackgroundResource(R.drawable.browse_button_left_highlighted);
		categoryTab.setTextColor(Color.WHITE);

		rangeTab.setBackgroundResource(R.drawable.browse_button_middle);
		rangeTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		brandTab.setBackgroundResource(R.drawable.browse_button_right);
		brandTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// Tab backgrounds must be GradientDrawable shapes or these casts throw. Every tab gets a
		// border of `browse_tab_border` width in the header colour, and the active one is then
		// filled with it.
		drawable = (GradientDrawable)  categoryTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  rangeTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  brandTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable) categoryTab.getBackground();
		drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		categoryContent.setVisibility(View.VISIBLE);
		rangeContent.setVisibility(View.GONE);
		brandContent.setVisibility(View.GONE);
		
		if(pendingCategoryReload)
		{
			pendingCategoryReload = false;
			
			if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag()) && SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag().equalsIgnoreCase("Y"))
			{
				loadCategoryTree();
				
				ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
				svMain.setVisibility(View.VISIBLE);
				categoriesParent.setVisibility(View.VISIBLE);
				categoryContent.setVisibility(View.GONE);
				selectionHeader.setVisibility(View.GONE);
			}
			else
			{
				loadCategories();
				
				ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
				svMain.setVisibility(View.GONE);
				categoriesParent.setVisibility(View.GONE);
				categoryContent.setVisibility(View.VISIBLE);
				selectionHeader.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

	/**
	 * Highlights the range tab and shows its block. Ranges load on the first visit (while `ranges`
	 * is null) or when flagged stale, so repeated tab switches send no request.
	 */
	private void showRangeTab()
	{
		mode = BrowseMode.RANGE;

		categoryTab.setBackgroundResource(R.drawable.browse_button_left);
		categoryTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		rangeTab.setBackgroundResource(R.drawable.browse_button_middle_highlighted);
		rangeTab.setTextColor(Color.WHITE);

		brandTab.setBackgroundResource(R.drawable.browse_button_right);
		brandTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		categoryContent.setVisibility(View.GONE);
		rangeContent.setVisibility(View.VISIBLE);
		brandContent.setVisibility(View.GONE);
					
		drawable = (GradientDrawable)  rangeTab.getBackground();
		drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));	
		
		drawable = (GradientDrawable)  categoryTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  rangeTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  brandTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    // For example, on the first visit `ranges` is null and the flag is false, so `loadRanges`
	    // runs. Once ranges are loaded with no supplier change, the method returns early.
	    if(pendingRangeReload)
		{
			pendingRangeReload = false;
		}
		else if(ranges != null)
		{
			return;
		}
		loadRanges();
		
	}

	/**
	 * Same pattern as `showRangeTab` for brands: load on the first visit or when flagged stale,
	 * otherwise keep the current brand list.
	 */
	private void showBrandTab()
	{

		mode = BrowseMode.BRAND;

		categoryTab.setBackgroundResource(R.drawable.browse_button_left);
		categoryTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		rangeTab.setBackgroundResource(R.drawable.browse_button_middle);
		rangeTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		brandTab.setBackgroundResource(R.drawable.browse_button_right_highlighted);
		brandTab.setTextColor(Color.WHITE);

		categoryContent.setVisibility(View.GONE);
		rangeContent.setVisibility(View.GONE);
		brandContent.setVisibility(View.VISIBLE);

		drawable = (GradientDrawable)  brandTab.getBackground();
		drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		drawable = (GradientDrawable)  categoryTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  rangeTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    drawable = (GradientDrawable)  brandTab.getBackground();
	    drawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	    
	    if(pendingBrandReload)
	    {
	    	pendingBrandReload = false;
	    }
	    else if(brands != null)
	    {
	    	return;
	    }
		loadBrands();
	}

	

	/**
	 * First request of the chain. It uses its own callback rather than the activity's `onResult`,
	 * restores the saved company, and then loads suppliers. An empty or null reply just closes the
	 * dialog and stops the chain.
	 */
	private void loadCompanies()
	{
		loadingDialog.show();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"ListCompanyAccountSearch"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = XmlMessageBuilder.buildBaseMessage();

		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		// The callback casts the reply list to `Article` entries and treats the title, summary and
		// icon fields as company id, account reference and supplier reference.
		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "ListCompanyAccountSearch",
				new ServiceCallback()
				{
					@Override
					public void onResult(String tag, Object data,
							ArrayList<?> property)
					{

						loadingDialog.cancel();

						if (property != null && property.size() > 0)
						{
							companies = (ArrayList<Article>) property;

							companyAdapter = new BackgroundItemAdapter(
									activity,
									R.layout.custom_row_spinner,
									companies);

							companySpinner.setAdapter(companyAdapter);

							// Restores the company chosen last time, saved under "browseCmpId". If
							// it is not found, index 0 is selected; the fields of the selected
							// company are set either way.
							String lastCompanyID = preferences.getValue("browseCmpId");

							// Any exception while matching, such as a null title in an entry,
							// falls back to the first company.
							try
							{
								if (lastCompanyID != null && !lastCompanyID.equalsIgnoreCase(""))
								{
									int item = 0;

									// Matching ignores letter case and stops at the first hit.
									for (int i = 0; i < companies.size(); i++)
									{
										if(companies.get(i).getTitle().equalsIgnoreCase(lastCompanyID))
										{
											item = i;

											companyId = companies.get(i).getTitle();
											accountRef = companies.get(i).getSummary();
											supplierRef = companies.get(i).getIcon();

											break;
										}
									}
									// Assigns the fields again from `item` after the loop, so a
									// saved id that matches nothing still selects index 0. For
									// example, saved "B" among titles "A","B" gives item 1, while
									// saved "Z" gives item 0.
									companyId = companies.get(item).getTitle();
									accountRef = companies.get(item).getSummary();
									supplierRef = companies.get(item).getIcon();
									// Selects without animation, and only then is this activity
									// attached as the spinner's listener.
									companySpinner.setSelection(item, false);
								}
								else
								{
									companySpinner.setSelection(0, false);
									companyId = companies.get(0).getTitle();
									accountRef = companies.get(0).getSummary();
									supplierRef = companies.get(0).getIcon();
								}
							}
							catch (Exception e)
							{
								companySpinner.setSelection(0, false);
								companyId = companies.get(0).getTitle();
								accountRef = companies.get(0).getSummary();
								supplierRef = companies.get(0).getIcon();
							}

							companySpinner.setOnItemSelectedListener(Browse.this);

							// The company picker is revealed only for more than two entries. With
							// two or fewer, it keeps its layout visibility while the chosen
							// company is still used.
							if(companies.size() > 2)
							{
								companiesLayout.setVisibility(View.VISIBLE);
							}

							// Continues the chain with the selected company's three values already
							// stored in the fields.
							loadSuppliers();
						}
					}

					@Override
					public void onError(String tag, Exception e)
					{
						// A failed company request only closes the dialog. No supplier request
						// follows.
						loadingDialog.cancel();
					}
		});

		task.execute();
	}
	
	/**
	 * Turns current spinner positions into the codes sent to ProductSearch. Only the active tab's
	 * codes survive and the others become "". Sub-category codes are read only when their level is
	 * visible. For example, in RANGE mode with range position 3, `rangeCode` becomes
	 * `ranges.get(3).getLabel()` and every category and brand code becomes "".
	 */
	private void readSelections()
	{
		if (suppliers != null)
		{
			// Each lookup assumes the spinner's adapter is the one built from the matching list,
			// so the selected position is a valid index.
			int pos = supplierSpinner.getSelectedItemPosition();
			supplierId = suppliers.get(pos).getStart();
		}

		if (mode.equals(BrowseMode.CATEGORY))
		{
			if (categories != null)
			{
				int pos = categorySpinner.getSelectedItemPosition();
				categoryCode = categories.get(pos).getCategory();
			}
			
			// A hidden level means it was never offered or was reset by a parent change, so its
			// code is blanked even if an older list is still held.
			if (subCategories != null && subCategoryLayout.getVisibility() == View.VISIBLE)
			{
				int pos = subCategorySpinner.getSelectedItemPosition();
				subCategoryCode = subCategories.get(pos).getHeader();
			}
			else
			{
				subCategoryCode = "";
			}

			if (subCategories2 != null && subCategory2Layout.getVisibility() == View.VISIBLE)
			{
				int pos = subCategory2Spinner.getSelectedItemPosition();
				subCategory2Code = subCategories2.get(pos).getHeader();
			}
			else
			{
				subCategory2Code = "";
			}

			if (subCategories3 != null && subCategory3Layout.getVisibility() == View.VISIBLE)
			{
				int pos = subCategory3Spinner.getSelectedItemPosition();
				subCategory3Code = subCategories3.get(pos).getHeader();
			}
			else
			{
				subCategory3Code = "";
			}

			rangeCode = "";
			brandCode = "";
		}
		else if (mode.equals(BrowseMode.RANGE))
		{
			if (ranges != null)
			{
				int rangePos = rangeSpinner.getSelectedItemPosition();
				rangeCode = ranges.get(rangePos).getLabel();
			}
			categoryCode = "";
			subCategoryCode = "";
			subCategory2Code = "";
			subCategory3Code = "";
			brandCode = "";
		}
		else if (mode.equals(BrowseMode.BRAND))
		{
			if (brands != null)
			{
				int brandPos = brandSpinner.getSelectedItemPosition();
				brandCode = brands.get(brandPos).getFirst();
			}
			categoryCode = "";
			subCategoryCode = "";
			subCategory2Code = "";
			subCategory3Code = "";
			rangeCode = "";
		}
	}

	/**
	 * Sends the company id, account reference and supplier reference, and the reply is handled
	 * under "SupplierListBrowse". Every tab reload follows from that reply.
	 */
	private void loadSuppliers()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"SupplierListBrowse"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildAccountBillingRequest(companyId, accountRef, supplierRef);

		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "SupplierListBrowse");

		task.execute();
	}

	/**
	 * Requests the flat category list when the category tab is active. The dialog is shown only
	 * when categories were loaded before. In another mode it sends nothing and hides the dialog.
	 */
	private void loadCategories()
	{
		if (mode.equals(BrowseMode.CATEGORY))
		{
			if (categories != null)
			{
				showLoading();
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("p_module",
					"ProductCategoryList"));
			nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

			// The message carries the supplier id in addition to the three company values.
			String msgBody = MessageEncoder.buildSupplierBillingRequest(companyId, supplierId, accountRef, supplierRef);
			nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

			ServiceRequestTask task = new ServiceRequestTask(activity,
					nameValuePairs, "ProductCategoryList");

			task.execute();

		}
		else
		{
			hideLoading();
		}

	}
	
	/**
	 * Requests one level of the category tree. `categoryList` carries the tags chosen so far, so
	 * an empty list asks for the top level and each tree click asks for the children of the path.
	 * Nothing is sent outside CATEGORY mode.
	 */
	private void loadCategoryTree()
	{
		if (mode.equals(BrowseMode.CATEGORY))
		{
			showLoading();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("p_module",
					"ProductCategoryList1"));
			nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

			String msgBody = MessageEncoder.buildCategoryXml(companyId, supplierId, accountRef, supplierRef, categoryList);
			nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

			ServiceRequestTask task = new ServiceRequestTask(activity,
					nameValuePairs, "ProductCategoryList1");
			task.execute();

		}
		else
		{
			hideLoading();
		}

	}

	/**
	 * Asks for level-1 sub-categories of `categoryId`. The reply is handled under
	 * "SubProductCategoryList".
	 */
	private void loadSubCategories()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"SubProductCategoryList"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildAccountCategoryMessage(companyId, supplierId, categoryId, accountRef, supplierRef);
		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "SubProductCategoryList");

		task.execute();
	}

	/**
	 * Asks for level-2 entries under the chosen category and level-1 sub-category.
	 */
	private void loadSubCategories2()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"SubProductCategoryList2"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildCategoryRequest(companyId, supplierId, categoryId,
				subCategoryId, accountRef, supplierRef);
		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "SubProductCategoryList2");

		task.execute();
	}

	/**
	 * Asks for level-3 entries under the full chosen path down to level 2.
	 */
	private void loadSubCategories3()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"SubProductCategoryList3"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildSubCategoryMessage(companyId, supplierId, categoryId,
				subCategoryId, subCategory2Id, accountRef, supplierRef);
		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "SubProductCategoryList3");

		task.execute();
	}

	/**
	 * Ranges and brands use the same supplier-level message as flat categories, and differ only in
	 * module name.
	 */
	private void loadRanges()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"ListProductRange"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildSupplierBillingRequest(companyId, supplierId, accountRef, supplierRef);
		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "ListProductRange");

		task.execute();
	}

	private void loadBrands()
	{
		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"ListProductBrand"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));

		String msgBody = MessageEncoder.buildSupplierBillingRequest(companyId, supplierId, accountRef, supplierRef);
		nameValuePairs.add(new BasicNameValuePair("p_msg", msgBody));

		ServiceRequestTask task = new ServiceRequestTask(activity,
				nameValuePairs, "ListProductBrand");

		task.execute();
	}

	/**
	 * Moves the supplier spinner to the entry whose start field equals `intentId`, ignoring letter
	 * case. With no match it selects index 0.
	 */
	private void selectSupplier(ArrayList<StartEnd> suppliers)
	{
		int item = 0;

		// the last matching supplier wins
		for (int i = 0; i < suppliers.size(); i++)
		{
			if (suppliers.get(i).getStart().equalsIgnoreCase(intentId))
			{
				item = i;
			}
		}

		supplierSpinner.setSelection(item);
	}
	
	/**
	 * Guards against showing the dialog twice. Hiding below is likewise a no-op when it is already
	 * closed.
	 */
	private void showLoading()
	{
		if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	private void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Dispatches each service reply by its tag. Replies with tags not listed here are ignored.
	 * Every branch except the supplier one hides the loading dialog first.
	 */
	@Override
	public void onResult(String tag, Object data, ArrayList<?> property)
	{
		if (tag.equals("SupplierListBrowse"))
		{
			if (property != null)
			{
				suppliers = (ArrayList<StartEnd>) property;

				OptionItemAdapter supplierAdapter = new OptionItemAdapter(
						activity, R.layout.custom_row_spinner, suppliers);

				// The flag is set before the adapter, so the selection callback caused by this
				// adapter is skipped. An empty list sets it false, because no selection will be
				// reported.
				skipSupplierSelection = !suppliers.isEmpty();
				supplierSpinner.setAdapter(supplierAdapter);
				
				// With exactly two entries the supplier row is hidden and "-1" is sent as the
				// supplier id. Otherwise the row shows, and the id comes from the spinner after
				// any preselection from `intentId`.
				if(property.size() == 2)		//only one supplier?
				{
					suppliersLayout.setVisibility(View.GONE);
					supplierId = "-1";
				}
				else
				{
					suppliersLayout.setVisibility(View.VISIBLE);
					if(intentId != null && !intentId.equalsIgnoreCase(""))
					{
						selectSupplier(suppliers);
					}
					if(!suppliers.isEmpty())
					{
						supplierId = suppliers.get(supplierSpinner.getSelectedItemPosition()).getStart();
					}
				}
				
				// Only the active tab reloads at once. The other two are flagged stale and reload
				// when next shown.
				if (mode.equals(BrowseMode.CATEGORY))
				{
					
					pendingRangeReload = true;
					pendingBrandReload = true;
					
					if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag()) && SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag().equalsIgnoreCase("Y"))
					{
						loadCategoryTree();
						
						ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
						svMain.setVisibility(View.VISIBLE);
						categoriesParent.setVisibility(View.VISIBLE);
						categoryContent.setVisibility(View.GONE);
						selectionHeader.setVisibility(View.GONE);
					}
					else
					{
						loadCategories();
						
						ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
						svMain.setVisibility(View.GONE);
						categoriesParent.setVisibility(View.GONE);
						categoryContent.setVisibility(View.VISIBLE);
						selectionHeader.setVisibility(View.VISIBLE);
					}
					
					
				}
				else if (mode.equals(BrowseMode.RANGE))
				{
					loadRanges();
					pendingCategoryReload = true;
					pendingBrandReload = true;
				}
				else if (mode.equals(BrowseMode.BRAND))
				{
					loadBrands();		
					pendingCategoryReload = true;
					pendingRangeReload = true;
				}

				
			}
		}
		else if (tag.equals("ProductCategoryList"))
		{
			hideLoading();
			
			
			
			ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
			svMain.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins((int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10), (int)getResources().getDimension(R.dimen.dp_10));
			params.addRule(RelativeLayout.BELOW, R.id.linCategory);
			keywordFilterLayout.setLayoutParams(params);

			if (property != null)
			{
				// Arms the skip for the automatic selection the new adapter will cause.
				skipNextSelection = true;
				
				categoriesParent.setVisibility(View.GONE);
				categoryContent.setVisibility(View.VISIBLE);
				
				categories = (ArrayList<ProductRecord>) property;
				ColoredItemAdapter categoryAdapter = new ColoredItemAdapter(
						activity, R.layout.custom_row_spinner, categories);
				
				categorySpinner.setAdapter(categoryAdapter);
				categorySpinner.setVisibility(View.VISIBLE);
			}
		}
		else if (tag.equals("ProductCategoryList1"))
		{
			hideLoading();
			
			LayoutInflater li = LayoutInflater.from(activity);
			
			ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
			svMain.setVisibility(View.VISIBLE);
			
			// Adds an ABOVE rule to the keyword row's existing params, so rules set earlier by the
			// spinner form stay in place.
			RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) keywordFilterLayout.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE,R.id.btnBrowse);
			keywordFilterLayout.setLayoutParams(params);

			if (property != null)
			{
				skipNextSelection = true;
				
				categoriesParent.setVisibility(View.VISIBLE);
				categoryContent.setVisibility(View.GONE);
				selectionHeader.setVisibility(View.GONE);
				
				View view = li.inflate(R.layout.browse_item_layout, null);
				
				final LinearLayout titleContainer = (LinearLayout) view.findViewById(R.id.ll_browseTitleItemContainer);
				final ListView categoriesList = (ListView) view.findViewById(R.id.listCategories);
				final TextView titleView = (TextView) view.findViewById(R.id.tvItemTitle);
				final TextView seeAllView = (TextView) view.findViewById(R.id.tvItemSeeAll);
				final View separatorView = (View) view.findViewById(R.id.view_separator);
				
				
				// The adapter also receives the current child count, which is the index this level
				// will have if it is added.
				final CategoryListAdapter adapter = new CategoryListAdapter(activity,(ArrayList<ProductRecord>) property,categoriesParent.getChildCount());
				categoriesList.setAdapter(adapter);
				
				// Must run after the adapter is set, since the height is summed from the adapter's
				// rows.
				fitListViewHeight(categoriesList);
				
				titleContainer.setVisibility(View.GONE);
				categoriesList.setVisibility(View.VISIBLE);
				separatorView.setVisibility(View.GONE);

				categoriesList.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id)
					{
						 // Collapses this level to a title row showing the chosen entry's brand
						 // field. The entry's category field is stored as the title's tag, and the
						 // path list is rebuilt from these tags.
						 final ProductRecord selectedProduct = (ProductRecord) adapter.getItem(position);
				 
						 
						 titleContainer.setVisibility(View.VISIBLE);
						 categoriesList.setVisibility(View.GONE);
						 separatorView.setVisibility(View.VISIBLE);
						 titleView.setText(selectedProduct.getBrand());
						 seeAllView.setVisibility(View.VISIBLE);
						 titleView.setTag(selectedProduct.getCategory());
						 	
						 // Hides "see all" on every level above the clicked one, so only the
						 // deepest collapsed level offers it.
						 int currentViewPosition = 0;								
						 currentViewPosition = categoriesParent.indexOfChild((ViewGroup) titleContainer.getParent());
						 int childCount = categoriesParent.getChildCount();
						 
						 if(currentViewPosition < childCount)
						 {
							 for (int i = 0; i< currentViewPosition; i++)
							 {
								 LinearLayout lineSeeAllContainer = (LinearLayout) categoriesParent.getChildAt(i).findViewById(R.id.ll_browseTitleItemContainer);
								 TextView tvSeeAll = (TextView) lineSeeAllContainer.findViewById(R.id.tvItemSeeAll);
								 tvSeeAll.setVisibility(View.INVISIBLE);
								 categoriesParent.invalidate();
							 }
						 }
								
						 
						 
						 // Rebuilds the path from each level's title tag, top to bottom. It is
						 // sent with the next tree request and with the search.
						 if(categoryList !=null)
						 {
							 categoryList.clear();
							 
							 for (int i = 0; i < categoriesParent.getChildCount(); i++)
							 {
								 if(categoriesParent.getChildAt(i) != null)
								 {
									 TextView tvTest = (TextView) categoriesParent.getChildAt(i).findViewById(R.id.tvItemTitle);
									 String category = (String) tvTest.getTag();
									 categoryList.add(category);
								 }
							 }
						 }
						 
						 // The entry's sku field, parsed as an integer, decides the step: a value
						 // above zero requests the next level, and zero or less starts the search
						 // at once. A non-numeric value makes `parseInt` throw here.
						 if(Integer.parseInt(selectedProduct.getSku()) > 0)
						 {
							 loadCategoryTree();
						
							 ScrollView svMain=((ScrollView) findViewById(R.id.svMain));
							 svMain.setVisibility(View.VISIBLE);
							 categoriesParent.setVisibility(View.VISIBLE);
							 categoryContent.setVisibility(View.GONE);
							 selectionHeader.setVisibility(View.GONE);
						 }
						 else
						 {
							 // LAST Node
							browseButton.performClick();
							titleContainer.setVisibility(View.GONE);
							categoriesList.setVisibility(View.VISIBLE);
							separatorView.setVisibility(View.GONE);
						 }
					}
					
				});
				
				// Tapping a collapsed title cuts the tree back to this level. Deeper levels are
				// removed from the end, "see all" comes back on the level above, and this level's
				// list re-expands. For example, with 4 levels and level 1 tapped, levels 3 and 2
				// are removed and level 0 shows "see all" again.
				titleContainer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int currentViewPosition = 0;							 
						currentViewPosition = categoriesParent.indexOfChild((ViewGroup) titleContainer.getParent());
						
						int childCount = categoriesParent.getChildCount();
						
						if(currentViewPosition+1 < childCount)
						{
							for (int i = childCount-1 ;i > currentViewPosition; i--)
							{
								Log.e("i","i -----> "+i);
								
								categoriesParent.removeViewAt(i);
								categoriesParent.invalidate();
								
							}
							
							if(currentViewPosition != 0)
							{
								LinearLayout lastLineSeeAllContainer = (LinearLayout) categoriesParent.getChildAt(currentViewPosition-1).findViewById(R.id.ll_browseTitleItemContainer);
								TextView tvSeeAll = (TextView) lastLineSeeAllContainer.findViewById(R.id.tvItemSeeAll);
								tvSeeAll.setVisibility(View.VISIBLE);
								categoriesParent.invalidate();
							}
							else
							{
								// Back at the top level, the reset row is no longer needed and is
								// hidden.
								allItemContainer.setVisibility(View.GONE);
							}
								
						}
						
						titleContainer.setVisibility(View.GONE);
						categoriesList.setVisibility(View.VISIBLE);
						separatorView.setVisibility(View.GONE);
						
					}
				});
				
				// Searches with the path collected by the last row click.
				seeAllView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						browseButton.performClick();
					}
				});
				
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Each level gets half the text-box top margin as bottom spacing.
				rparams.setMargins(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top)/2);
				
				view.setLayoutParams(rparams);
				
				// A reply with one entry or none adds no level, which leaves the tree at its
				// current depth.
				if(property.size() > 1)
				{
					categoriesParent.addView(view, rparams);
					categoriesParent.invalidate();
				}
				
				 // The reset row appears once a second level exists. Its click clears the path and
				 // removes levels from the end down to index 1. For example, with 3 levels it
				 // removes index 2 and then 1. It then re-expands the first level's list.
				 if(categoriesParent.getChildCount() > 1)
				 {
					 allItemContainer.setVisibility(View.VISIBLE);
					 allItemContainer.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v) 
						{
							allItemContainer.setVisibility(View.GONE);
							categoryList.clear();
							
							for (int i = categoriesParent.getChildCount(); i > 1; i--)
							{
								categoriesParent.removeViewAt(i-1);
							}						
						
							categoriesParent.invalidate();
							
							categoriesParent.getChildAt(0).findViewById(R.id.ll_browseTitleItemContainer).setVisibility(View.GONE);
							categoriesParent.getChildAt(0).findViewById(R.id.listCategories).setVisibility(View.VISIBLE);
							categoriesParent.getChildAt(0).findViewById(R.id.view_separator).setVisibility(View.GONE);
						}
					});
				 }
				 else
				 {
					 allItemContainer.setVisibility(View.GONE);
				 }
							
			}
		}
		else if (tag.equals("SubProductCategoryList"))
		{
			hideLoading();

			// A reply with one entry or none leaves the level hidden. Larger lists replace the
			// spinner adapter, and the shared skip flag absorbs the automatic selection.
			if (property != null && property.size() > 1)
			{
				skipNextSelection = true;
				
				subCategories = (ArrayList<HeaderBody>) property;
				ChoiceItemAdapter subCategoryAdapter = new ChoiceItemAdapter(
						activity,
						R.layout.custom_row_spinner,
						subCategories);
				subCategorySpinner.setAdapter(subCategoryAdapter);
				subCategoryLayout.setVisibility(View.VISIBLE);
			}
		}
		else if (tag.equals("SubProductCategoryList2"))
		{
			hideLoading();

			if (property != null && property.size() > 1)
			{
				skipNextSelection = true;
				
				subCategories2 = (ArrayList<HeaderBody>) property;
				ChoiceItemAdapter subCategory2Adapter = new ChoiceItemAdapter(
						activity, R.layout.custom_row_spinner, subCategories2);
				subCategory2Spinner.setAdapter(subCategory2Adapter);
				subCategory2Layout.setVisibility(View.VISIBLE);
			}
		}
		else if (tag.equals("SubProductCategoryList3"))
		{
			hideLoading();

			// No skip flag is set here, because level 3 has no handler in `onItemSelected`.
			if (property != null && property.size() > 1)
			{
				subCategories3 = (ArrayList<HeaderBody>) property;
				ChoiceItemAdapter subCategory3Adapter = new ChoiceItemAdapter(
						activity, R.layout.custom_row_spinner, subCategories3);
				subCategory3Spinner.setAdapter(subCategory3Adapter);
				subCategory3Layout.setVisibility(View.VISIBLE);
			}
		}
		else if (tag.equals("ListProductRange"))
		{
			hideLoading();

			// Ranges and brands are replaced on any non-null reply, even an empty one. The spinner
			// keeps its previous selection index semantics through the new adapter.
			if (property != null)
			{
				ranges = (ArrayList<LabelTextPair>) property;
				LabelItemAdapter rangeAdapter = new LabelItemAdapter(activity,
						R.layout.custom_row_spinner, ranges);
				rangeSpinner.setAdapter(rangeAdapter);
			}
		}
		else if (tag.equals("ListProductBrand"))
		{
			hideLoading();

			if (property != null)
			{
				brands = (ArrayList<TextPair>) property;
				TextItemAdapter brandAdapter = new TextItemAdapter(activity,
						R.layout.custom_row_spinner, brands);

				brandSpinner.setAdapter(brandAdapter);
			}
		}
	}

	/**
	 * Failures from every tagged request only close the loading dialog. The lists and spinners
	 * keep their last data.
	 */
	@Override
	public void onError(String tag, Exception e)
	{
		hideLoading();
	}

	@Override
	public void onPositiveClick(String tag, String extra)
	{
	}

	@Override
	public void onNegativeClick(String tag, String extra)
	{
	}

	/**
	 * Dispatches on the clicked view's id. The browse button reads the selections and opens
	 * ProductSearch with request code 1. Arrow areas open their spinners, tabs switch mode, and
	 * the home button closes the screen.
	 */
	public void click(View view)
	{
		int viewId = view.getId();

		switch (viewId)
		{
		case R.id.btnBrowse:

			// The keyword is trimmed before it is sent, so whitespace alone becomes "".
			String productCode = keywordEdit.getText().toString().trim();

			// Must run before the intent is built, since the extras below read the codes it fills.
			readSelections();

			// Request code 1 is matched in `onActivityResult`. The extra keys are read by
			// ProductSearch exactly as spelled here, "serach" included.
			startActivityForResult(
					new Intent(activity, ProductSearch.class)
							.putExtra("serach", productCode)
							.putExtra("suppID", supplierId)
							.putExtra("cat", categoryCode)
							.putExtra("subcat", subCategoryCode)
							.putExtra("subcat2", subCategory2Code)
							.putExtra("subcat3", subCategory3Code)
							.putExtra("range", rangeCode)
							.putExtra("brand", brandCode)
							.putExtra("rpp", resultsPerPage)
							.putExtra("cmpID",companyId)
							.putExtra("accountRef",accountRef)
							.putExtra("bSuppId",supplierRef)
							.putExtra("categoryList",categoryList),
					1
			);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		break;
		case R.id.ibtnKeywordFilter:

			// Clearing the text also fires the text watcher, which hides the clear button.
			keywordEdit.setText("");

			break;
		case R.id.relArrowCategory:

			categorySpinner.performClick();
			break;
		case R.id.relArrowSubCategory:

			subCategorySpinner.performClick();

			break;
		case R.id.relArrowSubcategory2:

			subCategory2Spinner.performClick();

			break;
		case R.id.relArrowSubcategory3:

			subCategory3Spinner.performClick();

			break;
		case R.id.relRange:

			// Tapping the range or brand row forces a reload regardless of cache or stale flags.
			loadRanges();

			break;
		case R.id.relArrowRange:

			rangeSpinner.performClick();

			break;
		case R.id.relBrand:

			loadBrands();

			break;
		case R.id.relArrowBrand:

			brandSpinner.performClick();

			break;
		case R.id.relArrowSupplier:

			supplierSpinner.performClick();

			break;
		case R.id.relArrowCompanies:

			companySpinner.performClick();

			break;

		case R.id.relBasketCount:

			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

			break;
		case R.id.txtCategory:

			showCategoryTab();

			break;
		case R.id.txtRange:

			showRangeTab();

			break;
		case R.id.txtBrand:

			showBrandTab();

			break;
		case R.id.relHomeButton:

			// The menu broadcast also reaches this activity's own receiver, which finishes it.
			// `onBackPressed` adds the back animation.
			sendBroadcast(new Intent().setAction("com.swiftcloud.menu"));
			this.onBackPressed();

		break;

		default:
		break;
		
		}
	}
	
	/**
	 * When ProductSearch returns OK, the application's stored search result is shown in a dialog.
	 * Its OK button broadcasts the menu action, which closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			SearchResult searchResult = SwiftCloudApplication.getInstance().getSearchResult();
			new AlertDialogHelper(
					activity, // context
					searchResult.getMessageTitle(), // header
					searchResult.getMessage(), // body
					"Ok", // positive
					"", // negative
					"", // extra
					new DialogListener()
					{
						@Override
						public void onPositiveClick(String arg1, String arg2)
						{
							sendBroadcast(new Intent().setAction("com.swiftcloud.menu"));
						}

						@Override
						public void onNegativeClick(String arg1, String arg2)
						{
						}
					});
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Finishes this screen when the menu action arrives. Intents with the search action are
	 * delivered here but do nothing.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu"))
			{
				try
				{
					if (Browse.this != null)
					{
						finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Keeps the default back behaviour and plays the slide-back animation.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Layout and window flags are always set, but `initViews` runs only when the app-state check
	 * passes. Otherwise no views are bound, `activity` stays null and no receiver is registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.browse);

		if (AppUtils.checkAppState(this))
		{
			initViews();
		}
	}

	/**
	 * `activity` is non-null only after `initViews`, so the receiver is unregistered only when it
	 * was registered.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (activity != null)
		{
			unregisterReceiver(menuReceiver);
		}
	}
	
	/**
	 * Refreshes the badge on every return to this screen, for example after visiting the basket or
	 * the search results.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		 
		updateBasketCount();
	}
}
