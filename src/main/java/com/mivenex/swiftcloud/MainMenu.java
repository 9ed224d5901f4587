/*
 * Runs the main menu screen. It colours a fixed set of menu rows using settings held on the
 * application object, sends server requests through ServiceRequestTask, and handles the replies in
 * onResult, which branches on the request name each task was built with. Startup goes onCreate,
 * then initViews, then refreshMainView, which builds the numbered menu rows, hides the scroll view
 * and sends PostLogin; that reply hides rows by position and shows the view again. When the
 * swipe-menu flag is "Y", a SlidingMenu lists the user's accounts, and picking one stores it on
 * the application object and sends setDefaultAccount. A Handler repeats NotifyUser polls every
 * notifyInterval milliseconds, and camera scans and the collection-location picker come back
 * through onActivityResult.
 */
package com.mivenex.swiftcloud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

import unnamed.Album;
import unnamed.AccountListResponse;
import unnamed.AlertDialogHelper;
import unnamed.ApiResponse;
import unnamed.ServiceRequestTask;
import unnamed.CompanyInfo;
import unnamed.DeliveryAddressSpinnerAdapter;
import unnamed.Discussion;
import unnamed.DialogListener;
import unnamed.BadgeListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;
import unnamed.NotificationItem;
import unnamed.PermissionCompat;
import unnamed.PhotoCard;
import unnamed.ProductKey;
import unnamed.ServiceCallback;
import unnamed.Tag;
import unnamed.UserDetails2;

/**
 * Serves as the ServiceCallback for every request it starts. It is also the BadgeListener that
 * initViews registers as the user profile when none is set, so a NotifyUpdate reply can reach
 * updateBadge through that slot.
 */
public class MainMenu extends BaseActivity implements ServiceCallback, DialogListener, BadgeListener
{
	/**
	 * Log tag used by the camera-permission messages; the other log calls in this class pass
	 * literal tags.
	 */
	private static String TAG = "MainMenu";

	/**
	 * Id to identify a camera permission request.
	 */
	private static final int REQUEST_CAMERA = 3;

	/**
	 * Request code used when CollectionLocationsActivity is opened. Only this code together with
	 * RESULT_OK makes onActivityResult start Checkout.
	 */
	private static final int REQUEST_CODE_COLLECTION_LOCATION = 100;

	/**
	 * Context passed to tasks, dialogs and intents. It is set first in initViews, so it stays null
	 * when onCreate skips initViews.
	 */
	private Activity activity;

	private RelativeLayout relHeader;

	private RelativeLayout relBasketCount;

	private RelativeLayout relOffers;

	private RelativeLayout relMessagesCount;

	private ImageView imgLeftMenu;

	/**
	 * Null unless setupSlidingMenu has run, which initViews does only when the swipe-menu flag is
	 * "Y". onBackPressed, openUserSetup and setSwipeMenuData test it for null before use.
	 */
	private SlidingMenu slidingMenu;

	private ImageButton btnSearchAccounts;

	private RelativeLayout relLeftMenuHeader;

	private RelativeLayout relUserNameContainer;

	private RelativeLayout relEmailContainer;

	private RelativeLayout relSwipeMenuContainer;

	private ImageView imgUserNameArrow;

	private ImageView imgEmailArrow;

	private ImageView leftMenuLine1;

	private ImageView leftMenuLine2;

	private ImageView leftMenuLine3;

	private TextView tvUserName;

	private TextView tvUserEmail;

	private TextView tvPleaseSelect;

	private TextView tvAccountsText;

	private TextView txtAccountRef;

	private RelativeLayout relAccountsDropdown;

	private EditText etAccountNames;

	private ListView listAccountNames;

	private ImageView imgAccountsDropdownArrow;

	/**
	 * Measured header height, captured by the one-shot pre-draw listener in initViews and then
	 * copied onto the sliding menu's header so both headers line up.
	 */
	private int headerHeight;

	private int headerWidth;

	/**
	 * Receiving this broadcast action hides the progress dialog and redraws the company view. The
	 * receiver is registered in initViews and unregistered in onDestroy.
	 */
	private IntentFilter backgroundFilter = new IntentFilter("com.swiftcloud.backgrounddetails");

	private IntentFilter updateFilter = new IntentFilter("NotifyUpdate");

	private LoadingDialog loadingDialog;

	private CompanyInfo companyInfo;

	private UserDetails2 userDetails;

	/**
	 * The latest AccountChangeMenu1 reply. While it is null, updateCompanyView skips matching the
	 * current account against the list.
	 */
	private AccountListResponse accountList;

	/**
	 * Accounts behind the sliding-menu list. An item click looks up the clicked text by sku here.
	 * A non-empty list when the next reply arrives makes setSwipeMenuData return before resetting
	 * the search text.
	 */
	private ArrayList<ProductKey> accounts = new ArrayList<ProductKey>();

	/**
	 * Scratch reference reused for every background recolour. Each use casts a view's background
	 * to GradientDrawable, so those backgrounds must be shape drawables or the cast throws
	 * ClassCastException.
	 */
	private GradientDrawable tintDrawable;

	private Animation fadeInAnimation;

	/**
	 * Offers highlight flag from the PostLogin reply. "Y" fades in the Offers label and leaves it
	 * bold; tapping Offers sets it back to normal weight.
	 */
	private String offersHighlight;

	private ScrollView scrollView;

	/**
	 * Rows added by initMenuItems in position order 1 to 14, so the row for position p sits at
	 * index p - 1, which is what hideMenuItem relies on.
	 */
	private ArrayList<PhotoCard> menuItems = new ArrayList<PhotoCard>();

	/**
	 * Paired by index with searchIcons: searchInputs[0] and searchIcons[0] are filled in
	 * setupSlidingMenu. They stay null otherwise, which toggleSearchIcon checks for.
	 */
	private EditText[] searchInputs = new EditText[1];

	private ImageView[] searchIcons = new ImageView[1];

	/**
	 * Created while the activity object is built, so it posts to the main thread's looper. It
	 * carries the repeating NotifyUser poll that onDestroy cancels.
	 */
	private Handler handler = new Handler();

	/**
	 * True from onRestart or onResume until onPause or onDestroy. A NotifyUser reply opens the
	 * message list only while this is true.
	 */
	private boolean resumed = false;

	/**
	 * Posts from the last NotifyUser reply that showed the badge. The list is cleared and
	 * refilled, never appended to.
	 */
	private ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();

	/**
	 * Poll delay in milliseconds, 90 seconds by default. initViews and onRestart replace it with
	 * the user setting in seconds times 1000.
	 */
	private int notifyInterval = 90000;

	/**
	 * Decides where a scan result goes. false sends the code to the search screen; true appends it
	 * to machineScanUrl and opens the web view. The permission-granted dialog also uses it to
	 * choose between fetching the URL again and scanning directly.
	 */
	private boolean machineScanMode = false;

	/**
	 * Status text of the FetchMSURL reply. The scanned code is appended to it before
	 * MachineScanWebview is opened.
	 */
	private String machineScanUrl;

	/**
	 * Set by a click in the account list. The next updateCompanyView that finds the stored footer
	 * code in accountList writes that account's sku into the search field and clears the flag.
	 */
	private boolean accountChanged = false;

	private TextView txtSearch, txtBrowse, txtBasketCountRow, txtFavorites, txtShoppingLists, txtHistory, txtSuppliers,
			txtMessages, txtSetup, txtHelp, txtLogout, txtOffers, txtBasketCount, txtMessageCount, txtBasket, txtEmail,
			txtScan, txtContactUs, txtCustomerAdmin, txtMediaLibrary, txtMachineScan;

	private ImageView imgSearch, imgBrowse, imgOffers, imgFavorites, imgShoppingLists, imgBasketCountRow, imgHistory,
			imgSuppliers, imgMessages, imgSetup, imgHelp, imgContactUs, imgCustomerAdmin, imgMediaLibrary, imgMachineScan,
			imgLogout;

	private ImageView imgLine1, imgLine2, imgLine3, imgLine4, imgLine5, imgLine6, imgLine7, imgLine8, imgLine9;

	private ImageView imgLine10, imgLine11, imgLine12, imgLine13, imgLine14;

	private ImageView imgBasketCount, imgMessageCount, imgClickAndCollect;

	/**
	 * Replaced by every NotifyUser reply and by any request error before being posted. onDestroy
	 * removes only the instance posted last.
	 */
	Runnable notifyRunnable;

	/**
	 * Posted 2000 ms after the Offers fade-in starts. It stops the animation and leaves the label
	 * bold until the user taps Offers.
	 */
	Runnable offersAnimationRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			txtOffers.clearAnimation();
			txtOffers.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		}
	};

	/**
	 * Attached only to the account search field. It shows the clear arrow while the field has text
	 * and hides it when empty.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			for (int i = 0; i < searchInputs.length; i++)
			{
				// Chooses which field to update by comparing the text's hash with each field's
				// current text hash, or takes the first field when the text is empty. With one
				// registered field, typing "ab" matches searchInputs[0] and shows its icon;
				// clearing it hides the icon.
				if (s.hashCode() == searchInputs[i].getText().hashCode() || s.toString().isEmpty())
				{
					toggleSearchIcon(searchInputs[i], searchIcons[i], s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * Opens the sliding menu from the header icon or its container, but only while the swipe-menu
	 * flag is "Y".
	 */
	View.OnClickListener swipeMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.ivLeftMenu || v.getId() == R.id.rel_swipemenucontainer)
			{
				if (SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled()) && SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled().equalsIgnoreCase("Y"))
				{
					slidingMenu.showMenu(true);
				}
			}
		}
	};

	/**
	 * Refreshes the company view when background details are broadcast.
	 */
	private BroadcastReceiver backgroundReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			hideProgress();
			updateCompanyView();
		}
	};

	/**
	 * Attached to the menu's name and email views by setSwipeMenuData. Both lead to openUserSetup,
	 * which closes the menu before starting UserSetup.
	 */
	View.OnClickListener userClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (view.getId() == R.id.tvUserName || view.getId() == R.id.tvUserEmail)
			{
				openUserSetup();
			}
		}
	};

	/**
	 * Shows the icon while the field has text and hides it otherwise. It also clears any error
	 * shown on the field. Does nothing if either view is null.
	 */
	private void toggleSearchIcon(EditText searchField, ImageView button, CharSequence sequence)
	{
		// set showing the erase icon or not at the end of text input field
		if (searchField != null && button != null)
		{
			int visibility = sequence.length() > 0 ? View.VISIBLE : View.GONE;
			button.setVisibility(visibility);
			searchField.setError(null);
		}
	}

	/**
	 * Makes the layout a square whose side is the application's icon size. The layout's params
	 * must be RelativeLayout.LayoutParams, which holds when its parent is a RelativeLayout. Called
	 * from refreshMainView and on every onResume.
	 */
	private void setSquareSize(RelativeLayout layout)
	{
		RelativeLayout.LayoutParams relParBasketBar = (RelativeLayout.LayoutParams) layout.getLayoutParams();

		relParBasketBar.height = SwiftCloudApplication.getInstance().getIconSize();
		relParBasketBar.width = SwiftCloudApplication.getInstance().getIconSize();
		layout.setLayoutParams(relParBasketBar);
	}

	/**
	 * Sends AccountChangeMenu1 with the search text wrapped by XmlMessageBuilder. Null is passed
	 * when the menu opens or initViews runs; typed text comes from the search button or the
	 * keyboard action. The reply refetches the default company and refills the menu through
	 * setSwipeMenuData.
	 */
	private void requestAccountChangeMenu(String search)
	{
		AppUtils.hideKeyboard(this);
		showProgress();
		loadingDialog.setMessage("Please Wait....");
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "AccountChangeMenu1"));
		list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSearchRequest(search)));

		ServiceRequestTask listTask = new ServiceRequestTask(activity, list, "AccountChangeMenu1");
		listTask.execute();
	}

	/**
	 * Sends setDefaultAccount with the three account values in the order given. The reply shows
	 * the server's message in a dialog, refetches the company on OK and toggles the sliding menu.
	 */
	private void requestDefaultAccount(final String name, final String number, final String id)
	{
		showProgress();
		loadingDialog.setMessage("Please Wait....");

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "setDefaultAccount"));
		list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildGlobalAccountMessage(name, number, id)));

		ServiceRequestTask listTask = new ServiceRequestTask(activity, list, "setDefaultAccount");
		listTask.execute();
	}

	/**
	 * Builds the left sliding menu, finds its views and colours them. The whole body sits in one
	 * try that catches Throwable, so an exception such as a colour string Color.parseColor rejects
	 * stops the remaining wiring and leaves later view fields null, while the activity keeps
	 * running.
	 */
	private void setupSlidingMenu()
	{
		try
		{
			slidingMenu = new SlidingMenu(this);

			slidingMenu.setMode(SlidingMenu.LEFT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			slidingMenu.setMenu(R.layout.left_menu_layout);

			// Every time the menu opens, the account list is requested again with no search term,
			// so the list reflects the server's current state.
			slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
			{
				@Override
				public void onOpened()
				{
					requestAccountChangeMenu(null);
				}
			});

			slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener()
			{
				@Override
				public void onClosed()
				{
					AppUtils.hideKeyboard(MainMenu.this);
				}
			});

			if (slidingMenu != null)
			{
				tvUserName = (TextView) slidingMenu.findViewById(R.id.tvUserName);
				tvUserEmail = (TextView) slidingMenu.findViewById(R.id.tvUserEmail);
				tvPleaseSelect = (TextView) slidingMenu.findViewById(R.id.tvPleaseSelect);
				tvAccountsText = (TextView) slidingMenu.findViewById(R.id.tvAccountsText);
				relLeftMenuHeader = (RelativeLayout) slidingMenu.findViewById(R.id.relLeftMenuHeader);
				relAccountsDropdown = (RelativeLayout) slidingMenu.findViewById(R.id.relAccountsDropdown);
				relUserNameContainer = (RelativeLayout) slidingMenu.findViewById(R.id.rl_lmUserNameContainer);
				relEmailContainer = (RelativeLayout) slidingMenu.findViewById(R.id.rl_lmEmailContainer);
				imgUserNameArrow = (ImageView) slidingMenu.findViewById(R.id.ivUserNamearrow);
				imgEmailArrow = (ImageView) slidingMenu.findViewById(R.id.ivEmailarrow);
				leftMenuLine1 = (ImageView) slidingMenu.findViewById(R.id.leftmenu_imgLine1);
				leftMenuLine2 = (ImageView) slidingMenu.findViewById(R.id.leftmenu_imgLine2);
				leftMenuLine3 = (ImageView) slidingMenu.findViewById(R.id.leftmenu_imgLine3);
				etAccountNames = (EditText) slidingMenu.findViewById(R.id.act_accountNames);
				listAccountNames = (ListView) slidingMenu.findViewById(R.id.list_accountNames);
				imgAccountsDropdownArrow = (ImageView) slidingMenu.findViewById(R.id.ivAccountsDropdownArrow);
				btnSearchAccounts = (ImageButton) slidingMenu.findViewById(R.id.ibtnSearchAccounts);

				// Registers the search field with its arrow icon so the shared text watcher can
				// find the pair.
				searchInputs[0] = etAccountNames;
				searchIcons[0] = imgAccountsDropdownArrow;

				etAccountNames.addTextChangedListener(searchTextWatcher);

				// Tapping the arrow empties the field and reopens the keyboard. setText("") fires
				// the watcher with empty text, so toggleSearchIcon hides the arrow that was just
				// tapped.
				imgAccountsDropdownArrow.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						etAccountNames.setText("");
						etAccountNames.setHint(getString(R.string.search));
						etAccountNames.setHintTextColor(getResources()
								.getColor(R.color.grey));
						etAccountNames.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(etAccountNames,
								InputMethodManager.SHOW_IMPLICIT);
					}
				});

				relLeftMenuHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

				tvUserName.setText(SwiftCloudApplication.getInstance().getCartInfo().getName());
				tvUserEmail.setText(SwiftCloudApplication.getInstance().getCartInfo().getEmail());

				// The menu text colour from user data is used when non-empty. Otherwise the arrow
				// tints fall back to the name view's default text colour, so the arrows always
				// match the visible text.
				String menuTextColour = "";
				if(SwiftCloudApplication.getInstance().userData.getMenuTextColour()!=null&&!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getMenuTextColour())){
					menuTextColour=SwiftCloudApplication.getInstance().userData.getMenuTextColour();
				}
				if(menuTextColour!=null&&!TextUtils.isEmpty(menuTextColour)){
					tvUserName.setTextColor(Color.parseColor(menuTextColour));
					tvUserEmail.setTextColor(Color.parseColor(menuTextColour));
					tvPleaseSelect.setTextColor(Color.parseColor(menuTextColour));
					tvAccountsText.setTextColor(Color.parseColor(menuTextColour));

					tintDrawable = (GradientDrawable) imgUserNameArrow.getBackground();
					tintDrawable.setColor(Color.parseColor(menuTextColour));
					tintDrawable = (GradientDrawable) imgEmailArrow.getBackground();
					tintDrawable.setColor(Color.parseColor(menuTextColour));
				}
				else {
					tintDrawable = (GradientDrawable) imgUserNameArrow.getBackground();
					tintDrawable.setColor(tvUserName.getTextColors().getDefaultColor());
					tintDrawable = (GradientDrawable) imgEmailArrow.getBackground();
					tintDrawable.setColor(tvUserName.getTextColors().getDefaultColor());
				}

				leftMenuLine1.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
				leftMenuLine2.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
				leftMenuLine3.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

				if (SwiftCloudApplication.getInstance().userData.getMenuTextColour()!=null&&!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getMenuTextColour())){
					etAccountNames.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getMenuTextColour()));
				}
				else{
					etAccountNames.setTextColor(getResources().getColor(R.color.dark_grey));
				}

				btnSearchAccounts.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Empty text sends no request, so tapping search on a blank field does
						// nothing.
						if (etAccountNames.getText().toString() != null && !TextUtils.isEmpty(etAccountNames.getText().toString()))
						{
							requestAccountChangeMenu(etAccountNames.getText().toString());
						}
					}
				});

				// Turning off horizontal scrolling with four max lines lets a long account name
				// wrap to up to four lines instead of scrolling sideways.
				etAccountNames.setHorizontallyScrolling(false);
				etAccountNames.setMaxLines(4);

				etAccountNames.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// IME_NULL covers the hardware Enter key as well as the keyboard's Done,
						// Search and Go actions. The event is consumed even when the field is
						// empty and nothing is sent.
						if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_NULL)
						{
							if (etAccountNames.getText().toString() != null && !TextUtils.isEmpty(etAccountNames.getText().toString()))
							{
								requestAccountChangeMenu(etAccountNames.getText().toString());
							}

							return true;
						}

						return false;
					}
				});

				// Styles the account list: a white background with 7 px rounded corners and a 2 px
				// outline, plus 2 px dividers, all in the header colour. If the header colour is
				// null, or parsing it throws NumberFormatException, outline and dividers stay
				// black.
				GradientDrawable gd = new GradientDrawable();
				ColorDrawable divider = new ColorDrawable(Color.BLACK);

				int color = Color.BLACK;
				// Changes this drawable to use a single color instead of a gradient
				try
				{
					if (SwiftCloudApplication.instance.getHeaderColor() != null)
					{
						color = Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor());
						divider = new ColorDrawable(color);
					}
					gd.setColor(Color.WHITE);
					gd.setCornerRadius(7);
					gd.setStroke(2, color);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();

					gd.setColor(Color.WHITE);
					gd.setCornerRadius(7);
					divider = new ColorDrawable(color);
					gd.setStroke(2, color);
				}

				// The dropdown's own background gets the same 2 px header-colour outline, so the
				// field and the list below it share one border colour.
				tintDrawable = (GradientDrawable) relAccountsDropdown.getBackground();
				tintDrawable.setStroke(2, Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

				listAccountNames.setBackgroundDrawable(gd);
				listAccountNames.setDivider(divider);
				listAccountNames.setDividerHeight(2);
			}

		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Starts the main screen's data flow: fetches the company if none is cached, sets the history
	 * label, builds the rows, hides the menu and asks for PostLogin.
	 */
	private void refreshMainView()
	{
		if (SwiftCloudApplication.getInstance().getSessionInfo() == null)
		{
			// Session info is null on the first launch and after onDestroy clears it, so a newly
			// created screen always fetches the default company.
			requestDefaultCompany();
		}

		// Update Menu History Name
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getAccountHistoryFlag()) && SwiftCloudApplication.getInstance().getUserData().getAccountHistoryFlag().equalsIgnoreCase("Y"))
		{
			txtHistory.setText(getString(R.string.account_history));
		}
		else
		{
			txtHistory.setText(getString(R.string.order_history));
		}

		// build the list of menu rows
		initMenuItems();

		// hide the menu until the post login response arrives
		hideScrollView();

		//Call Post Login
		requestPostLogin();

		// Draws from whatever company info is cached now. The DisplayDefaultCompany reply calls
		// this again with fresh data.
		updateCompanyView();

		setSquareSize(relBasketCount);
	}

	/**
	 * PostLogin's reply decides which numbered rows to hide and whether Offers is highlighted,
	 * then shows the scroll view hidden by refreshMainView.
	 */
	private void requestPostLogin()
	{
		showProgress();
		loadingDialog.setMessage("Please Wait....");
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "PostLogin"));
		list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		list.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDefaultRequest()));

		ServiceRequestTask list1 = new ServiceRequestTask(activity, list, "PostLogin");
		list1.execute();
	}

	/**
	 * Sets the dialog message but does not show the dialog, so the repeating background poll runs
	 * without a spinner. The reply, or any error, schedules the next poll.
	 */
	private void requestNotifyUser()
	{
		loadingDialog.setMessage("Please Wait....");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("p_module", "NotifyUser"));
		list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserRequest(SwiftCloudApplication.getInstance().getNameField())));

		ServiceRequestTask list1 = new ServiceRequestTask(activity, list, "NotifyUser");
		list1.execute();
	}

	/**
	 * The DisplayDefaultCompany reply stores the company, account id and supplier label on the
	 * application object and redraws the company view.
	 */
	private void requestDefaultCompany()
	{
		showProgress();
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("p_module", "DisplayDefaultCompany"));
		list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		list.add(new BasicNameValuePair("p_msg", MessageEncoder.buildThemeMessage()));

		ServiceRequestTask list1 = new ServiceRequestTask(activity, list, "DisplayDefaultCompany");
		list1.execute();
	}

	/**
	 * Sets machineScanMode first, so if the permission prompt interrupts, the granted-permission
	 * dialog calls this method again rather than startScan.
	 */
	private void requestMachineScanUrl()
	{
		machineScanMode=true;
		boolean permissionGranted=true;
		// Below API 15 the request goes out without any permission check. From API 23 (M) a
		// missing camera grant starts the permission flow and sends nothing; in between, the
		// request is sent directly.
		if(Build.VERSION.SDK_INT>= 15){

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Then check for camera permission
				if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestCameraPermission();
					permissionGranted = false;
				}
			}

			if(permissionGranted){
				showProgress();
				List<NameValuePair> list = new ArrayList<NameValuePair>();

				list.add(new BasicNameValuePair("p_module", "FetchMSURL"));
				list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
				list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlagDefaultMessage()));

				ServiceRequestTask list1 = new ServiceRequestTask(activity, list, "FetchMSURL");
				list1.execute();
			}
		}
		else {
			showProgress();
			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("p_module", "FetchMSURL"));
			list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
			list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlagDefaultMessage()));

			ServiceRequestTask list1 = new ServiceRequestTask(activity, list, "FetchMSURL");
			list1.execute();
		}
	}

	/**
	 * Shows a rationale dialog before asking when the system says an explanation is due; otherwise
	 * it asks right away. The answer arrives in onRequestPermissionsResult with REQUEST_CAMERA.
	 */
	private void requestCameraPermission() {
		try {
			Log.i(TAG, "Camera permission has NOT been granted. Requesting permission.");

			if (PermissionCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				// Explain why the permission is needed before asking again
				Log.i(TAG, "Requesting SDCard permission");
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.permission_title));
				dialog.setMessage(getString(R.string.camera_permission));
				dialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionCompat.requestPermissions(MainMenu.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
					}
				});
				dialog.show();
			} else {
				// Camera permission has not been granted yet. Request it directly.
				PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			}
		} catch (Throwable tb) {
			tb.printStackTrace();
		}
	}

	/**
	 * Re-reads company and cart info from the application object and redraws the basket badge and
	 * account reference. When an account list has been loaded, it also matches the stored footer
	 * code against it.
	 */
	private void updateCompanyView()
	{
		companyInfo = SwiftCloudApplication.getInstance().getSessionInfo();
		userDetails = SwiftCloudApplication.getInstance().getCartInfo();
		if (companyInfo != null)
		{
			// Hide the basket count when the basket amount is "0"
			if (companyInfo.getBasketAmount() != null)
			{
				SwiftCloudApplication.getInstance().setBasketCount(companyInfo.getBasketAmount());
				txtBasketCount.setText(companyInfo.getBasketAmount());
				txtBasket.setText(companyInfo.getBasketAmount());
				// A basket amount of "0" hides both count views and the badge image; "5" shows "5"
				// in both text views.
				if (companyInfo.getBasketAmount().equalsIgnoreCase("0"))
				{
					txtBasketCount.setVisibility(View.INVISIBLE);
					imgBasketCount.setVisibility(View.INVISIBLE);
					txtBasket.setVisibility(View.INVISIBLE);
				} else
				{
					txtBasketCount.setVisibility(View.VISIBLE);
					txtBasket.setVisibility(View.VISIBLE);
					imgBasketCount.setVisibility(View.VISIBLE);
				}

				txtAccountRef.setText(companyInfo.getAccountRef());
			}
			// The account list may answer after the default company; until then there is nothing
			// to match.
			if (etAccountNames != null && accountList != null)
			{
				// Finds the account whose code matches the stored footer, ignoring case. position
				// stays -1 when none matches.
				int position = -1;
				for (int i = 0; i < accountList.getAccounts().size(); i++)
				{
					if (accountList.getAccounts().get(i).getCode().equalsIgnoreCase(SwiftCloudApplication.getInstance().
							getFooter()))
					{
						position = i;
						break;
					}
				}

				// The second half of the OR repeats the first half's conditions, so in effect the
				// search text is replaced when a match exists and accountChanged is set. For
				// example, with the footer matching index 2 after a list click, the sku at index 2
				// is shown and the flag is cleared.
				if (position > -1 && accountChanged || etAccountNames.getText().toString() != null && etAccountNames.getText().toString().trim().length() < 1 && position > -1 && accountChanged)
				{
					etAccountNames.setText(accountList.getAccounts().get(position).getSku());
					accountChanged = false;
				}

				// If the matched account's code equals the company's account code, or nothing
				// matched, the company's own reference is shown; otherwise the matched account's
				// sku is shown.
				if (position < 0 || companyInfo.getAccountCode().equalsIgnoreCase(accountList.getAccounts().get(position).getCode()))
				{
					txtAccountRef.setText(companyInfo.getAccountRef());
				}
				else
				{
					txtAccountRef.setText(accountList.getAccounts().get(position).getSku());
				}
			}
		}
	}

	/**
	 * Finds and themes every view, registers the background receiver, builds the main view, reads
	 * the poll interval and sets up the optional swipe menu. It runs only when
	 * AppUtils.checkAppState passes in onCreate.
	 */
	@Override
	protected void initViews()
	{
		activity = this;
		loadingDialog = new LoadingDialog(activity);

		// register receiver
		registerReceiver(backgroundReceiver, backgroundFilter);

		companyInfo = SwiftCloudApplication.getInstance().getSessionInfo();
		userDetails = SwiftCloudApplication.getInstance().getCartInfo();
		scrollView=(ScrollView)findViewById(R.id.scrollMain);

		// Text Views
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtBrowse = (TextView) findViewById(R.id.txtBrowse);
		txtBasketCountRow = (TextView) findViewById(R.id.txtBasketCountRow);
		txtFavorites = (TextView) findViewById(R.id.txtFavorites);
		txtShoppingLists = (TextView) findViewById(R.id.txtShoppingLists);
		txtHistory = (TextView) findViewById(R.id.txtHistory);
		txtSuppliers = (TextView) findViewById(R.id.txtSuppliers);
		txtMessages = (TextView) findViewById(R.id.txtMessages);
		txtSetup = (TextView) findViewById(R.id.txtSetup);
		txtLogout = (TextView) findViewById(R.id.txtLogout);
		txtBasketCount = (TextView) findViewById(R.id.txtBasketCount);
		txtMessageCount = (TextView) findViewById(R.id.txtMessageCount);
		txtBasket = (TextView) findViewById(R.id.txtBasket);
		txtOffers = (TextView) findViewById(R.id.txtOffers);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtHelp = (TextView) findViewById(R.id.txtHelp);
		txtScan = (TextView) findViewById(R.id.txtScan);
		txtContactUs = (TextView) findViewById(R.id.txtContactUs);
		txtCustomerAdmin = (TextView) findViewById(R.id.txtCustomerAdmin);
		txtMediaLibrary = (TextView) findViewById(R.id.txtMediaLibrary);
		txtMachineScan = (TextView) findViewById(R.id.txtMachineScan);

		// Related Layouts
		relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		relOffers = (RelativeLayout) findViewById(R.id.relOffers);
		relMessagesCount = (RelativeLayout) findViewById(R.id.rlMessagesCount);

		// Image Views
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgBrowse = (ImageView) findViewById(R.id.imgBrowse);
		imgOffers = (ImageView) findViewById(R.id.imgOffers);
		imgFavorites = (ImageView) findViewById(R.id.imgFavorites);
		imgShoppingLists = (ImageView) findViewById(R.id.imgShoppingLists);
		imgBasketCountRow = (ImageView) findViewById(R.id.imgBasketCountRow);
		imgHistory = (ImageView) findViewById(R.id.imgHistory);
		imgSuppliers = (ImageView) findViewById(R.id.imgSuppliers);
		imgMessages = (ImageView) findViewById(R.id.imgMessages);
		imgSetup = (ImageView) findViewById(R.id.imgSetup);
		imgHelp = (ImageView) findViewById(R.id.imgHelp);
		imgContactUs = (ImageView) findViewById(R.id.imgContactUs);
		imgCustomerAdmin = (ImageView) findViewById(R.id.imgCustomerAdmin);
		imgMediaLibrary = (ImageView) findViewById(R.id.imgMediaLibrary);
		imgMachineScan = (ImageView) findViewById(R.id.imgMachineScan);
		imgLogout = (ImageView) findViewById(R.id.imgLogout);

		//Lines
		imgLine1 = (ImageView) findViewById(R.id.imgLine1);
		imgLine2 = (ImageView) findViewById(R.id.imgLine2);
		imgLine3 = (ImageView) findViewById(R.id.imgLine3);
		imgLine4 = (ImageView) findViewById(R.id.imgLine4);

		imgLine5 = (ImageView) findViewById(R.id.imgLine5);
		imgLine6 = (ImageView) findViewById(R.id.imgLine6);
		imgLine7 = (ImageView) findViewById(R.id.imgLine7);
		imgLine8 = (ImageView) findViewById(R.id.imgLine8);
		imgLine9 = (ImageView) findViewById(R.id.imgLine9);

		imgLine10 = (ImageView) findViewById(R.id.imgLine10);
		imgLine11 = (ImageView) findViewById(R.id.imgLine11);
		imgLine12 = (ImageView) findViewById(R.id.imgLine12);
		imgLine13 = (ImageView) findViewById(R.id.imgLine13);
		imgLine14 = (ImageView) findViewById(R.id.imgLine14);

		imgBasketCount = (ImageView) findViewById(R.id.imgBasketCount);
		imgMessageCount = (ImageView) findViewById(R.id.imgMessageCount);
		imgLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		relSwipeMenuContainer = (RelativeLayout)  findViewById(R.id.rel_swipemenucontainer);
		txtAccountRef = (TextView) findViewById(R.id.txtAccountRef);

		imgClickAndCollect= (ImageView) findViewById(R.id.ivClickandCollect);

		// The icon colour falls back to the default colour when it is null or empty. The chosen
		// string is parsed once per icon below.
		String colour=SwiftCloudApplication.getInstance().userData.getIconColor();
		if(colour==null){
			colour=SwiftCloudApplication.getInstance().userData.getDefaultColor();}
		if(colour.equalsIgnoreCase("")){
			colour=SwiftCloudApplication.getInstance().userData.getDefaultColor();}

		relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		tintDrawable = (GradientDrawable) imgSearch.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgBrowse.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgOffers.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgFavorites.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgShoppingLists.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgBasketCountRow.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgHistory.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgSuppliers.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgMessages.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgSetup.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgHelp.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgContactUs.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgMediaLibrary.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgMachineScan.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgCustomerAdmin.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		tintDrawable = (GradientDrawable) imgLogout.getBackground();
		tintDrawable.setColor(Color.parseColor(colour));

		imgLine1.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine2.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine3.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine4.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		imgLine5.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine6.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine7.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine8.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		imgLine9.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine10.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine11.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine12.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine13.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgLine14.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgBasketCount.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		imgMessageCount.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// set typeface
		txtSearch.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtBrowse.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtBasketCountRow.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtFavorites.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtShoppingLists.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtHistory.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSuppliers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtMessages.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSetup.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtHelp.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtContactUs.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtCustomerAdmin.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtMediaLibrary.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtMachineScan.setTypeface(FontManager.getInstance().getDefaultTypeface());

		txtLogout.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtBasketCount.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		txtMessageCount.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		txtBasket.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtOffers.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtEmail.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtScan.setTypeface(FontManager.getInstance().getDefaultTypeface());

		txtEmail.setText(SwiftCloudApplication.getInstance().userEmail);

		if(SwiftCloudApplication.getInstance().userData!=null&&SwiftCloudApplication.getInstance().userData.getOffersTitle()!=null&&!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getOffersTitle()))
			txtOffers.setText(SwiftCloudApplication.getInstance().userData.getOffersTitle());
		else
			txtOffers.setText(getString(R.string.offers));

		// Set the Color for Tint Drawables
		if(SwiftCloudApplication.getInstance().userData.getScanColour()!=null && !SwiftCloudApplication.getInstance().userData.getScanColour().equalsIgnoreCase("")){
			tintDrawable = (GradientDrawable) txtScan.getBackground();
			tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getScanColour()));}
		else {
			tintDrawable = (GradientDrawable) txtScan.getBackground();
			tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getDefaultColor()));
		}
		if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getClickAndCollect()) && SwiftCloudApplication.getInstance().userData.getClickAndCollect().equalsIgnoreCase("Y")){
			imgClickAndCollect.setVisibility(View.VISIBLE);
		} else {
			imgClickAndCollect.setVisibility(View.INVISIBLE);
		}

		// A non-empty menu text colour recolours every row label. A non-empty offers colour then
		// overrides the Offers label and icon, since that block runs afterwards.
		String menuTextColour = SwiftCloudApplication.getInstance().userData.getMenuTextColour();
		if(menuTextColour!=null&&!menuTextColour.equalsIgnoreCase("")) {
			txtOffers.setTextColor(Color.parseColor(menuTextColour));
			txtSearch.setTextColor(Color.parseColor(menuTextColour));
			txtBrowse.setTextColor(Color.parseColor(menuTextColour));
			txtFavorites.setTextColor(Color.parseColor(menuTextColour));
			txtShoppingLists.setTextColor(Color.parseColor(menuTextColour));
			txtBasketCountRow.setTextColor(Color.parseColor(menuTextColour));
			txtHistory.setTextColor(Color.parseColor(menuTextColour));
			txtSuppliers.setTextColor(Color.parseColor(menuTextColour));
			txtMessages.setTextColor(Color.parseColor(menuTextColour));
			txtSetup.setTextColor(Color.parseColor(menuTextColour));
			txtHelp.setTextColor(Color.parseColor(menuTextColour));
			txtContactUs.setTextColor(Color.parseColor(menuTextColour));
			txtCustomerAdmin.setTextColor(Color.parseColor(menuTextColour));
			txtMediaLibrary.setTextColor(Color.parseColor(menuTextColour));
			txtMachineScan.setTextColor(Color.parseColor(menuTextColour));
			txtLogout.setTextColor(Color.parseColor(menuTextColour));
		}

		if (SwiftCloudApplication.getInstance().userData!=null && SwiftCloudApplication.getInstance().userData.getOffersColour()!=null && !SwiftCloudApplication.getInstance().userData.getOffersColour().equalsIgnoreCase(""))
		{
			txtOffers.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getOffersColour()));

			tintDrawable = (GradientDrawable) imgOffers.getBackground();
			tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getOffersColour()));
		}

		// Sizes the email view to the intrinsic height of the header drawable so it lines up with
		// the header artwork.
		Drawable draw = getResources().getDrawable(R.drawable.header_blue);
		int eheight = draw.getIntrinsicHeight();
		draw.getIntrinsicWidth();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtEmail.getLayoutParams();
		params.height = eheight;
		txtEmail.setLayoutParams(params);

		Log.e("init()", "init() called");

		// This listener opens the menu without checking the flag. When the swipe menu is enabled
		// it is replaced below by swipeMenuClickListener; otherwise the icon is hidden.
		imgLeftMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				slidingMenu.showMenu(true);
			}
		});

		refreshMainView();

		// The interval is stored in seconds. For example, "120" becomes 120000 ms. A non-numeric
		// value throws NumberFormatException here.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getNotifyInterval()))
		{
			notifyInterval = Integer.parseInt(SwiftCloudApplication.getInstance().userData.getNotifyInterval());
			notifyInterval = notifyInterval * 1000;
		}

		// Sends the first NotifyUser poll. Each reply or error then schedules the next one through
		// the handler.
		if (SwiftCloudApplication.getInstance().isFlagged()){
			requestNotifyUser();
		}
		// Registers this activity as the badge listener only if none is set, so an existing
		// registration is kept.
		if(SwiftCloudApplication.getInstance().getUserProfile()==null)
		{
			SwiftCloudApplication.getInstance().setUserProfile(this);
		}
		// With the flag "Y", the header shows the menu icon instead of the email, the menu is
		// built, and the account list is requested right away.
		if (SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled()) && SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled().equalsIgnoreCase("Y"))
		{
			imgLeftMenu.setVisibility(View.VISIBLE);
			relSwipeMenuContainer.setVisibility(View.VISIBLE);
			txtEmail.setVisibility(View.GONE);
			relSwipeMenuContainer.setOnClickListener(swipeMenuClickListener);
			imgLeftMenu.setOnClickListener(swipeMenuClickListener);
			setupSlidingMenu();
			requestAccountChangeMenu(null);
		}
		else
		{
			imgLeftMenu.setVisibility(View.GONE);
			relSwipeMenuContainer.setVisibility(View.GONE);
			txtEmail.setVisibility(View.VISIBLE);
		}

		// The listener removes itself before reading sizes, so it runs only on the first pre-draw,
		// when the header has been measured. It then gives the menu header the same height.
		relHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				relHeader.getViewTreeObserver().removeOnPreDrawListener(this);
				headerHeight = relHeader.getMeasuredHeight();
				headerWidth = relHeader.getMeasuredWidth();
				Log.e("MainMenu", "Height: " + headerHeight);
				if((slidingMenu != null)&&(relLeftMenuHeader!=null))
				{
					Log.e("MainMenu", "relLeftMenuHeader is not null");
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					relLeftMenuHeader.setLayoutParams(lp);
				}
				return true;
			}
		});
	}

	/**
	 * Hides the separator line and row for a 1-based position. With 14 rows, position 14 hides
	 * index 13 (machine scan), and position 15 hides nothing because 14 > 14 is false. Position 0
	 * makes get(-1) throw, which the catch logs.
	 */
	public void hideMenuItem(int position) {
		try{
			if (menuItems != null && !menuItems.isEmpty() && menuItems.size() > position-1)
			{
				menuItems.get(position-1).getPhoto().setVisibility(View.GONE);
				menuItems.get(position-1).getLayout().setVisibility(View.GONE);
			}

		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs for a failure of any request, not only NotifyUser. It closes the spinner, shows the
	 * menu and schedules the next poll, so the poll loop survives failures.
	 */
	@Override
	public void onError(String requestName, Exception e)
	{
		hideProgress();
		showScrollView();
		notifyRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("notifyUser", "notifyUser() called");
				if (SwiftCloudApplication.getInstance().isFlagged())
				{
					requestNotifyUser();
				}
			}
		};
		// Each scheduled poll sends a NotifyUser request, and its result or error posts the next
		// one. The loop runs until onDestroy removes the callback; a reply after that posts none.
		if (!isDestroyed())
			handler.postDelayed(notifyRunnable, notifyInterval);
	}

	/**
	 * Closes the spinner, then branches on the request name. Most branches also need a non-null
	 * response.
	 */
	@Override
	public void onResult(String requestName, Object response, ArrayList<?> list)
	{
		hideProgress();

		// Stores the company, then copies its account id and supplier id onto the application
		// object before redrawing, so later requests use that account.
		if ((requestName.equals("DisplayDefaultCompany")) && (response != null))
		{
			SwiftCloudApplication.getInstance().setSessionInfo((CompanyInfo) response);
			SwiftCloudApplication.getInstance().setAccountId(((CompanyInfo) response).getAccountId());
			SwiftCloudApplication.getInstance().setLabel(((CompanyInfo) response).getSupplierId());

			updateCompanyView();
		}
		else if (requestName.equalsIgnoreCase("PostLogin"))
		{
			Album albumBean = (Album) response;
			if (albumBean != null)
			{
				SwiftCloudApplication.getInstance().setAlbum(albumBean);
				offersHighlight = albumBean.getOffersHighlight();
				// Each tag named "MAIN" hides one row, with its getColor() value parsed as the row
				// position. For example, "3" hides the Browse row. A non-numeric value throws out
				// of onResult.
				if(albumBean.getTags() != null && !albumBean.getTags().isEmpty())
				{
					for (int i=0;i<albumBean.getTags().size();i++)
					{
						if (((Tag) albumBean.getTags().get(i)).getName().equalsIgnoreCase("MAIN"))
						{
							hideMenuItem(Integer.parseInt(((Tag) albumBean.getTags().get(i)).getColor()));
						}
					}
				}
				// An empty machine scan label hides row 14. Otherwise the label replaces the row
				// text.
				if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getMachineScanLabel())){
					txtMachineScan.setText(SwiftCloudApplication.getInstance().getUserData().getMachineScanLabel());
				}else {
					hideMenuItem(14);
				}
				// A user type other than "S", or no type at all, hides row 12 (customer admin).
				if (albumBean.getUserType()==null || TextUtils.isEmpty(albumBean.getUserType()) || !albumBean.getUserType().equalsIgnoreCase("S") ){
					hideMenuItem(12);
				}
				if (SwiftCloudApplication.getInstance().userData != null) {
					// Flags in user data hide Contact Us (11) and Help (10) when "Y", and Media
					// Library (13) when "N".
					if (SwiftCloudApplication.getInstance().userData.getHideContactUs() != null && SwiftCloudApplication.getInstance().userData.getHideContactUs().equalsIgnoreCase("Y")) {
						hideMenuItem(11);
					}
					if (SwiftCloudApplication.getInstance().userData.getHideHelp() != null && SwiftCloudApplication.getInstance().userData.getHideHelp().equalsIgnoreCase("Y")) {
						hideMenuItem(10);
					}
					if (SwiftCloudApplication.getInstance().userData.getMediaLibraryEnabled() != null && SwiftCloudApplication.getInstance().userData.getMediaLibraryEnabled().equalsIgnoreCase("N")) {
						hideMenuItem(13);
					}

					if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getMediaLibraryTitle()))
						txtMediaLibrary.setText(SwiftCloudApplication.getInstance().userData.getMediaLibraryTitle());
				}

				if("Y".equalsIgnoreCase(offersHighlight)) {

					fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
					txtOffers.startAnimation(fadeInAnimation);

					// This uses a new Handler rather than the field, so onDestroy does not cancel
					// it.
					new Handler().postDelayed(offersAnimationRunnable, 2000);
				}
			}
			// Runs even when the reply is null, so the view hidden by refreshMainView always
			// reappears after PostLogin.
			showScrollView();
		}
		else if(requestName.equalsIgnoreCase("FetchMSURL") && (response != null))
		{
			hideProgress();

			// The status text of the reply is taken as the URL and also stored on the application
			// object. The scan starts here only when the camera permission is already granted or
			// not needed.
			machineScanUrl=((ApiResponse)response).getStatusText();
			SwiftCloudApplication.getInstance().setMachineScanUrl(machineScanUrl);
			machineScanMode=true;

			boolean permissionGranted=true;
			if(Build.VERSION.SDK_INT>= 15){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Then check for camera permission
					if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						permissionGranted = false;
					}
				}
				if(permissionGranted){
					startScan();
				}
			}
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		else if(requestName.equalsIgnoreCase("AccountChangeMenu1") && (response != null))
		{
			// A fresh account list also refetches the default company, and the list is stored
			// before the menu is refilled.
			requestDefaultCompany();
			accountList=(AccountListResponse) response;
			setSwipeMenuData(accountList);
		}
		else if(requestName.equalsIgnoreCase("setDefaultAccount") && (response != null))
		{
			ApiResponse apiBean = (ApiResponse) response;
			// Shows the server's title, message and first button label. OK refetches the default
			// company, so the company view follows the newly chosen account.
			new AlertDialogHelper(activity, apiBean.getMessageTitle(), apiBean.getMessage(), apiBean.getButton1Label(), "", "", new DialogListener()
			{
				@Override
				public void onPositiveClick(String number, String name)
				{
					requestDefaultCompany();
				}

				@Override
				public void onNegativeClick(String number, String name)
				{
				}
			});
			// The list click that led here happened in the open menu, so toggle closes it.
			slidingMenu.toggle();
		}
		else if(requestName.equalsIgnoreCase("GetBasketCount") && (response != null))
		{
			hideProgress();
			if (response != null)
			{
				// The count is taken from the reply's extra field only when the status is "Ok".
				// The badge is redrawn from the stored count either way.
				ApiResponse arrayBean = (ApiResponse) response;
				if ((arrayBean.getReturnStatus() != null) && (arrayBean.getReturnStatus().equalsIgnoreCase("Ok")))
				{
					SwiftCloudApplication.getInstance().setBasketCount(arrayBean.getExtra());
				}
			}
			updateBasket();
		}
		else if (requestName.equalsIgnoreCase("NotifyUser") && (response != null))
		{
			if (response != null)
			{
				Discussion discussionBean = (Discussion) response;
				// The reply is accepted when its category is "Ok", its title is empty, or it
				// carries posts. Otherwise all three badge views are hidden.
				if ((discussionBean != null && discussionBean.getCategory() != null && discussionBean.getCategory().equalsIgnoreCase("Ok")) || android.text.TextUtils.isEmpty(discussionBean.getTitle()) || (discussionBean.getPosts()!=null && discussionBean.getPosts().size() >0) )
				{
					Intent messageIntent = new Intent(this, NotifyUserList.class);
					messageIntent.putExtra("messagelist", discussionBean.getPosts());

					// The title holds the unread count. For example, title "3" with no posts shows
					// "3" on the badge but opens no list. Posts alone also show the badge and
					// replace the notifications list.
					if((discussionBean != null && !android.text.TextUtils.isEmpty(discussionBean.getTitle()) && Integer.parseInt(discussionBean.getTitle())>0) || (discussionBean.getPosts()!=null && discussionBean.getPosts().size() >0))
					{
						txtMessageCount.setVisibility(View.VISIBLE);
						imgMessageCount.setVisibility(View.VISIBLE);
						relMessagesCount.setVisibility(View.VISIBLE);
						txtMessageCount.setText("" + discussionBean.getTitle());

						notifications.clear();
						if (discussionBean.getPosts() != null)
							notifications.addAll(discussionBean.getPosts());
					}
					else
					{
						txtMessageCount.setVisibility(View.INVISIBLE);
						imgMessageCount.setVisibility(View.INVISIBLE);
						relMessagesCount.setVisibility(View.INVISIBLE);
					}
					// The message list opens only while this screen is in the foreground and not
					// finishing, and only when there are posts.
					if (!this.isFinishing() && resumed)
					{
						if(discussionBean.getPosts()!=null && discussionBean.getPosts().size()>0)
							startActivity(messageIntent);
					}

					if (SwiftCloudApplication.getInstance().getSettings() != null)
					{
						SwiftCloudApplication.getInstance().getSettings().setNotifications(discussionBean.getPosts());
					}
				}
				else
				{
					txtMessageCount.setVisibility(View.INVISIBLE);
					imgMessageCount.setVisibility(View.INVISIBLE);
					relMessagesCount.setVisibility(View.INVISIBLE);
				}
			}
			// Builds and posts the next poll after every NotifyUser reply, handled or not.
			notifyRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					Log.e("notifyUser", "notifyUser() called");
					if (SwiftCloudApplication.getInstance().isFlagged())
					{
						requestNotifyUser();
					}
				}
			};
			if (!isDestroyed())
				handler.postDelayed(notifyRunnable, notifyInterval);
		}
		else if (requestName.equalsIgnoreCase("NotifyUpdate"))
		{
			try
			{
				// The reply's title is parsed as a count and passed to the registered badge
				// listener, which may be this activity. Any exception is caught and logged.
				if (response != null && ((((Discussion) response).getCategory() != null && ((Discussion) response).getCategory()
						.equalsIgnoreCase("Ok")) || android.text.TextUtils.isEmpty(((Discussion) response).getTitle())))
				{
					int number = Integer.parseInt(((Discussion) response).getTitle());
					if (SwiftCloudApplication.getInstance().getUserProfile() != null)
					{
						SwiftCloudApplication.getInstance().getUserProfile().updateBadge(number);
					}
				}
			} catch (Throwable r)
			{
				r.printStackTrace();
			}
		}
		else if (requestName.equalsIgnoreCase("ListLocationAddress"))
		{
			try
			{
				// A non-null list opens the collection-location picker for a result. A null reply
				// only closes the spinner, which the start of onResult has already done.
				ArrayList<?> locationAddressList = new ArrayList<Object>();
				if(response != null){
					locationAddressList = (ArrayList<?>)response;
					// Display CollectionLocationsActivity
					Intent intent = new Intent(MainMenu.this, CollectionLocationsActivity.class);
					intent.putExtra("DeliveryAddress", locationAddressList);
					startActivityForResult(intent,REQUEST_CODE_COLLECTION_LOCATION);
				}else{
					hideProgress();
				}
			} catch (Throwable r)
			{
				r.printStackTrace();
			}
		}
	}

	/**
	 * The DialogListener callbacks for this activity do nothing; dialogs here pass their own
	 * listeners.
	 */
	@Override
	public void onPositiveClick(String label, String email)
	{
	}

	@Override
	public void onNegativeClick(String label, String email)
	{
	}

	/**
	 * Fills the sliding menu from an AccountListResponse: name, email and prompt, plus the account
	 * list when there is one. Does nothing before the menu exists.
	 */
	public void setSwipeMenuData(AccountListResponse userAccountsBean)
	{
		if (slidingMenu != null && userAccountsBean != null)
		{
			tvUserName.setText(userAccountsBean.getName());
			tvUserEmail.setText(userAccountsBean.getEmail());
			tvPleaseSelect.setText(userAccountsBean.getPromptText());
			tvUserName.setOnClickListener(userClickListener);
			tvUserEmail.setOnClickListener(userClickListener);

			if((userAccountsBean.getAccounts()!= null )
					&& (userAccountsBean.getAccounts().size() > 0))
			{
				int position = -1;
				boolean flag = false;
				// Remembers whether an account list was already loaded before this reply replaces
				// the field.
				if(accounts != null && accounts.size() > 0)
				{
					flag = true;
				}
				accounts = userAccountsBean.getAccounts();
				DeliveryAddressSpinnerAdapter adapter = new DeliveryAddressSpinnerAdapter(this, R.layout.custom_row_spinner, userAccountsBean.getAccounts());
				listAccountNames.setAdapter(adapter);

				tvAccountsText.setVisibility(View.GONE);
				relAccountsDropdown.setVisibility(View.VISIBLE);
				listAccountNames.setVisibility(View.VISIBLE);

				// After the first load, a new list only refreshes the adapter and visibility. The
				// search text is left alone, and the click listener from the first load stays,
				// reading the accounts field, which now holds the new list.
				if (flag)
				{
					return;
				}

				// Picks the account whose code matches the stored footer. Its sku fills the search
				// field; if none matches, the raw footer code is shown.
				for (int i = 0; i < userAccountsBean.getAccounts().size(); i++)
				{
					if (userAccountsBean.getAccounts().get(i).getCode().equalsIgnoreCase(SwiftCloudApplication.getInstance().
							getFooter()))
					{
						position = i;
						break;
					}
				}

				Log.e("setSwipeMenuData", "userAccountsBean.getUserAccounts().size() -->" + userAccountsBean.getAccounts().size());
				Log.e("setSwipeMenuData", "position -->" + position);

				if (position > -1)
				{
					etAccountNames.setText(userAccountsBean.getAccounts().get(position).getSku());
				}
				else
				{
					etAccountNames.setText(SwiftCloudApplication.getInstance().getFooter());
				}

				listAccountNames.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Maps the clicked row back to an account by comparing its text with each
						// sku. The adapter's items must be Strings for this cast. An unknown text
						// does nothing.
						int sel_position = -1;
						for (int i = 0; i < accounts.size(); i++)
						{
							if (accounts.get(i).getSku().equalsIgnoreCase((String) listAccountNames.getAdapter().getItem(position)))
							{
								sel_position = i;
								break;
							}
						}
						if (sel_position == -1)
						{
							return;
						}

						String id_str = accounts.get(sel_position).getId();
						String name_str = accounts.get(sel_position).getName();
						String color_str = accounts.get(sel_position).getCode();

						// Stores the chosen account's id, name and code on the application object
						// before the request, so the request and later screens use the new
						// account.
						SwiftCloudApplication.getInstance().setAccountId(id_str);
						// The supplier id is what requests send as G_SUPP_ID.
						SwiftCloudApplication.getInstance().setLabel(name_str);
						SwiftCloudApplication.getInstance().setFooter(color_str);

						// Marks the change so the next updateCompanyView writes this account's sku
						// into the search field.
						accountChanged=true;
						requestDefaultAccount(id_str, name_str, color_str);
						AppUtils.hideKeyboard(MainMenu.this);
					}
				});
				return;
			}

			if (userAccountsBean.getAccounts() != null && userAccountsBean.getAccounts().size() == 1)
			{
				String accountRef = "";
				accountRef = userAccountsBean.getAccounts().get(0).getColor();
				tvAccountsText.setText(accountRef);
				tvAccountsText.setVisibility(View.VISIBLE);
			}
			else
			{
				tvAccountsText.setVisibility(View.GONE);
			}
			// Reached only when the reply has no accounts, so the list is hidden.
			listAccountNames.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the shared loading dialog if it exists and is not already showing, so nested requests
	 * do not stack dialogs.
	 */
	public void showProgress()
	{
		if(loadingDialog!=null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	/**
	 * Called through the badge listener slot. Zero or a negative count hides the count text; 4
	 * shows "4". The badge image and container are left as they are.
	 */
	@Override
	public void updateBadge(int totalCount)
	{
		if(txtMessageCount!=null){

			if (totalCount <= 0)
			{
				txtMessageCount.setVisibility(View.INVISIBLE);
			}
			else
			{
				txtMessageCount.setVisibility(View.VISIBLE);
				txtMessageCount.setText("" + totalCount);
			}
		}
	}

	/**
	 * Dismissing can throw if the window is already gone, so every Throwable is caught and logged.
	 */
	public void hideProgress()
	{
		try
		{
			if(loadingDialog!=null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		} catch (Throwable r)
		{
			r.printStackTrace();
		}
	}

	/**
	 * Click handler dispatched by view id for the main rows, header items and sliding-menu views.
	 * Most navigation branches first set the from-basket flag and slide the new screen in from the
	 * right.
	 */
	public void click(View v)
	{
		switch (v.getId())
		{

		case R.id.rel_swipemenucontainer:
		case R.id.ivLeftMenu:
			// Requests the account list before opening the menu. The menu's open listener sends
			// the same request again.
			if (SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled())
			&& SwiftCloudApplication.getInstance().userData.getSwipeMenuEnabled().equalsIgnoreCase("Y")){
				requestAccountChangeMenu(null);
				slidingMenu.showMenu(true);
			}

			break;

		case R.id.relBrowse:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent bIntent = new Intent(activity, Browse.class);
			startActivity(bIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relSearch:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent sIntent = new Intent(activity, SearchAndOffer.class);
			startActivity(sIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relOffers:
			SwiftCloudApplication.getInstance().setFromBasket(false);

			startActivity(new Intent(activity, OffersCategories.class).putExtra("sid", SwiftCloudApplication.getInstance().getSupplierId()));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			// Tapping Offers ends the highlight by setting the label back to normal weight.
			if ("Y".equalsIgnoreCase(offersHighlight))
			{
				txtOffers.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.NORMAL);
			}
			break;

		case R.id.relFavorites:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent fIntent = new Intent(activity, Favourite.class);
			startActivity(fIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relShoppingLists:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent shoppingListIntent = new Intent(activity, ReorderTemplates.class);
			startActivity(shoppingListIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relBasketCount:
		case R.id.relBasketCountRow:
			// Both basket entries set the from-basket flag to true; every other screen opened here
			// sets it to false.
			SwiftCloudApplication.getInstance().setFromBasket(true);
			Intent bcIntent = new Intent(activity, Basket.class);
			startActivity(bcIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relHistory:
			SwiftCloudApplication.getInstance().setFromBasket(false);

			// Uses the same account-history flag as refreshMainView, so the destination matches
			// the label shown on the row.
			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getAccountHistoryFlag()) && SwiftCloudApplication.getInstance().getUserData().getAccountHistoryFlag().equalsIgnoreCase("Y"))
			{
				Intent HTIntent = new Intent(activity, AccountHistory.class);
				startActivity(HTIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			else
			{
				Intent hIntent = new Intent(activity, History.class);
				startActivity(hIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

			break;

		case R.id.relMessages:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent mIntent = new Intent(activity, MessagesActivity.class);
			mIntent.putExtra("fromMainMenu", true);
			startActivity(mIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relSuppliers:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent supplierIntent = new Intent(activity, SupplierMenu.class);
			startActivity(supplierIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relSetup:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent setupIntent = new Intent(activity, Setup.class);
			startActivity(setupIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relHelp:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent helpIntent = new Intent(activity, HelpVideo.class);
			startActivity(helpIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relScan:
			// Clears machineScanMode first, so the result goes to search and the
			// granted-permission dialog calls startScan.
			machineScanMode=false;
			boolean permissionGranted=true;
			if(Build.VERSION.SDK_INT>= 15){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Then check for camera permission
					if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						permissionGranted = false;
						requestCameraPermission();
					}
				}
				if(permissionGranted){
					startScan();
				}
			}
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relContactUs:
			Intent contactUsIntent = new Intent(activity, ContactUs.class);
			startActivity(contactUsIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relCustomerAdmin:
			Intent custAdminIntent = new Intent(activity, CustomerAdminActivity.class);
			startActivity(custAdminIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relMachineScan:
			requestMachineScanUrl();
			break;
		case R.id.relMediaLibrary:
			Intent mediaLibraryIntent = new Intent(activity, MediaLibrary.class);
			startActivity(mediaLibraryIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relLogout:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			// CLEAR_TOP returns to the login screen on the back stack and removes the screens
			// above it. The transition slides the opposite way from other navigation.
			startActivity(new Intent(activity, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.anim.left_in, R.anim.right_out);

			break;

		case R.id.txtEmail:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent emailIntent = new Intent(activity, UserSetup.class);
			startActivity(emailIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.tvUserEmail:
		case R.id.tvUserName:
			openUserSetup();
			break;

		case R.id.txtAccountRef:
			slidingMenu.showMenu(true);
			break;
		case R.id.ivClickandCollect:
			listLocationAddress();
			break;

		case R.id.relAccountsDropdown: {
			// Tapping the dropdown area acts as a tap on the account search field.
			etAccountNames.performClick();
		}
		break;

		default:
			break;
		}
	}

	/*
	 * update basket
	 */
	public void updateBasket()
	{
		// Reads the stored basket count. null or "0" hides the badge. "2" shows "2" in both count
		// views and tints the badge with badgeColor when it is set.
		String currency = SwiftCloudApplication.getInstance().getBasketCount();
		if (currency != null && !currency.equalsIgnoreCase("0"))
		{
			txtBasket.setVisibility(View.VISIBLE);
			txtBasketCount.setVisibility(View.VISIBLE);
			imgBasketCount.setVisibility(View.VISIBLE);
			txtBasket.setText(currency);
			txtBasketCount.setText(currency);
			try
			{
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
				{
					tintDrawable = (GradientDrawable) txtBasket.getBackground();
					tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}

			} catch (Throwable p)
			{
				p.printStackTrace();
			}
		}
		else
		{
			txtBasket.setVisibility(View.INVISIBLE);
			txtBasketCount.setVisibility(View.INVISIBLE);
			imgBasketCount.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The reply opens CollectionLocationsActivity. Its result then starts Checkout in
	 * onActivityResult.
	 */
	public void listLocationAddress()
	{
		try
		{
			Log.e("CheckoutFragment", "listLocationAddress() called");
			showProgress();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("p_module", "ListLocationAddress"));
			list.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
			list.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserRequest(SwiftCloudApplication.getInstance().getNameField())));

			ServiceRequestTask task = new ServiceRequestTask(activity, list, "ListLocationAddress");
			task.execute();
		} catch (Throwable p)
		{
			p.printStackTrace();
		}
	}

	/**
	 * Starts a QR-code scan using the well-known ZXing scan intent action and waits for the result
	 * with request code 2. Any failure, including no activity to handle the intent, is caught and
	 * logged.
	 */
	public void startScan()
	{
		try
		{
			PackageManager pm = getPackageManager();
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
			Intent.createChooser(intent, "Scan Code");
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (int n = 0; n < list.size(); n++)
			{
				ActivityInfo info = list.get(n).activityInfo;
				String name = info.packageName;
				// If one of the matching activities is in a package whose name contains this app's
				// package name, the intent is pinned to it. Otherwise it stays implicit and the
				// system chooses.
				if (name.contains(getPackageName()))
					intent.setPackage(name);
			}
			startActivityForResult(intent, 2);
		} catch (Throwable h)
		{
			h.printStackTrace();
		}
	}

	/**
	 * handle when click usernames and emails. redirect to userSetup
	 */
	public void openUserSetup() {
		// The callers are the name and email views in the open menu, so toggle closes the menu
		// before UserSetup starts.
		if (slidingMenu != null)
		{
			slidingMenu.toggle();
		}
		SwiftCloudApplication.getInstance().setFromBasket(false);
		Intent uIntent = new Intent(activity, UserSetup.class);
		startActivity(uIntent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Builds the list of menu rows and their separator lines, numbered from 1.
	 */
	public void initMenuItems()
	{
		// Each call appends all 14 rows, so it is called once per initViews, through
		// refreshMainView. Row 1 (Offers) is paired with imgLine2 and row 2 (Search) with
		// imgLine1; the other rows use the line with their own number.
		try
		{
			PhotoCard offersItem = new PhotoCard();
			offersItem.setLayout((RelativeLayout) findViewById(R.id.relOffers));
			offersItem.setPhoto(imgLine2);
			offersItem.setPosition(1);
			menuItems.add(offersItem);

			PhotoCard searchItem = new PhotoCard();
			searchItem.setLayout((RelativeLayout) findViewById(R.id.relSearch));
			searchItem.setPhoto(imgLine1);
			searchItem.setPosition(2);
			menuItems.add(searchItem);

			PhotoCard browseItem = new PhotoCard();
			browseItem.setLayout((RelativeLayout) findViewById(R.id.relBrowse));
			browseItem.setPhoto(imgLine3);
			browseItem.setPosition(3);
			menuItems.add(browseItem);

			PhotoCard favoritesItem = new PhotoCard();
			favoritesItem.setLayout((RelativeLayout) findViewById(R.id.relFavorites));
			favoritesItem.setPhoto(imgLine4);
			favoritesItem.setPosition(4);
			menuItems.add(favoritesItem);

			PhotoCard shoppingListsItem = new PhotoCard();
			shoppingListsItem.setLayout((RelativeLayout) findViewById(R.id.relShoppingLists));
			shoppingListsItem.setPhoto(imgLine5);
			shoppingListsItem.setPosition(5);
			menuItems.add(shoppingListsItem);

			PhotoCard basketItem = new PhotoCard();
			basketItem.setLayout((RelativeLayout) findViewById(R.id.relMenuBasketCount));
			basketItem.setPhoto(imgLine6);
			basketItem.setPosition(6);
			menuItems.add(basketItem);

			PhotoCard historyItem = new PhotoCard();
			historyItem.setLayout((RelativeLayout) findViewById(R.id.relHistory));
			historyItem.setPhoto(imgLine7);
			historyItem.setPosition(7);
			menuItems.add(historyItem);

			PhotoCard messagesItem = new PhotoCard();
			messagesItem.setLayout((RelativeLayout) findViewById(R.id.relMenuMessages));
			messagesItem.setPhoto(imgLine8);
			messagesItem.setPosition(8);
			menuItems.add(messagesItem);

			PhotoCard setupItem = new PhotoCard();
			setupItem.setLayout((RelativeLayout) findViewById(R.id.relSetup));
			setupItem.setPhoto(imgLine9);
			setupItem.setPosition(9);
			menuItems.add(setupItem);

			PhotoCard helpItem = new PhotoCard();
			helpItem.setLayout((RelativeLayout) findViewById(R.id.relHelp));
			helpItem.setPhoto(imgLine10);
			helpItem.setPosition(10);
			menuItems.add(helpItem);

			PhotoCard contactUsItem = new PhotoCard();
			contactUsItem.setLayout((RelativeLayout) findViewById(R.id.relContactUs));
			contactUsItem.setPhoto(imgLine11);
			contactUsItem.setPosition(11);
			menuItems.add(contactUsItem);

			PhotoCard customerAdminItem = new PhotoCard();
			customerAdminItem.setLayout((RelativeLayout) findViewById(R.id.relCustomerAdmin));
			customerAdminItem.setPhoto(imgLine12);
			customerAdminItem.setPosition(12);
			menuItems.add(customerAdminItem);

			PhotoCard mediaLibraryItem = new PhotoCard();
			mediaLibraryItem.setLayout((RelativeLayout) findViewById(R.id.relMediaLibrary));
			mediaLibraryItem.setPhoto(imgLine13);
			mediaLibraryItem.setPosition(13);
			menuItems.add(mediaLibraryItem);

			PhotoCard machineScanItem = new PhotoCard();
			machineScanItem.setLayout((RelativeLayout) findViewById(R.id.relMachineScan));
			machineScanItem.setPhoto(imgLine14);
			machineScanItem.setPosition(14);
			menuItems.add(machineScanItem);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void hideScrollView()
	{
		try
		{
			scrollView.setVisibility(View.INVISIBLE);
		} catch (Throwable e)
		{
			// If hiding fails, the catch makes the view visible so the menu is not left invisible.
			scrollView.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	public void showScrollView()
	{
		try
		{
			scrollView.setVisibility(View.VISIBLE);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the pending poll and clears the cached session info, so the next creation
		// refetches the default company.
		super.onDestroy();
		resumed = false;
		// The receiver is registered only when initViews ran, which also sets activity.
		if(activity!=null)
			unregisterReceiver(backgroundReceiver);
		handler.removeCallbacks(notifyRunnable);

		SwiftCloudApplication.getInstance().setSessionInfo(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Scan results come back with code 1 or 2, and collection locations with
		// REQUEST_CODE_COLLECTION_LOCATION.
		super.onActivityResult(requestCode, resultCode, data);

		String ref;
		// Handle activity result
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					// For code 1 the code is read from the "barcode" extra. A null value ends
					// handling quietly.
					ref = data.getStringExtra("barcode");

					if (ref == null)
						return;

					if(!machineScanMode){
						SwiftCloudApplication.getInstance().setFromBasket(false);

						startActivity(new Intent(activity, SearchAndOffer.class).putExtra("scan", ref));
					}else {
						SwiftCloudApplication.getInstance().setFromBasket(false);
						if(TextUtils.isEmpty(machineScanUrl))
							return;

						// The code is appended straight to the URL. For example, a URL ending
						// "code=" and a scan of "123" load a URL ending "code=123". The field
						// keeps the joined value.
						machineScanUrl=machineScanUrl+ref;
						startActivity(new Intent(activity, MachineScanWebview.class).putExtra("url", machineScanUrl));
					}
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		} else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					ref = data.getStringExtra("barcode");
					// Only SCAN_RESULT is used; the earlier "barcode" read is overwritten.
					ref = data.getStringExtra("SCAN_RESULT");
					data.getStringExtra("SCAN_RESULT_FORMAT");

					if (ref == null)
					{
						if(requestCode==REQUEST_CODE_COLLECTION_LOCATION){
							return;
						}

						// A missing scan result shows a "Scan failed" dialog with the result
						// intent's string form and goes no further.
						new AlertDialogHelper(activity, "Scan failed", data.toString(), "OK", "", "", new DialogListener()
						{
							@Override
							public void onPositiveClick(String number, String name)
							{
							}

							@Override
							public void onNegativeClick(String number, String name)
							{
							}
						});
						return;
					}
					if(!machineScanMode){
						SwiftCloudApplication.getInstance().setFromBasket(false);

						startActivity(new Intent(activity, SearchAndOffer.class).putExtra("scan", ref));
					}else {
						SwiftCloudApplication.getInstance().setFromBasket(false);
						if(TextUtils.isEmpty(machineScanUrl))
							return;

						machineScanUrl=machineScanUrl+ref;
						startActivity(new Intent(activity, MachineScanWebview.class).putExtra("url", machineScanUrl));
					}
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		} else if (requestCode == REQUEST_CODE_COLLECTION_LOCATION && resultCode == RESULT_OK)
		{
			// The chosen depot, with its collection day and time, goes on to the checkout.
			startActivity(new Intent(activity, Checkout.class).putExtra("fromCollection", "Y")
					.putExtra("CheckOutAddress", data.getSerializableExtra("CheckOutAddress")));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	@Override
	public void onBackPressed()
	{
		// With the menu open, Back only closes it. Otherwise the screen finishes with a RESULT_OK
		// intent carrying isLoginSignupDone.
		if( slidingMenu != null && slidingMenu.isMenuShowing())
		{
			slidingMenu.toggle();
		}
		else
		{
			Intent mainIntent = new Intent();
			mainIntent.putExtra("isLoginSignupDone", true);
			setResult(RESULT_OK, mainIntent);
			super.onBackPressed();
		}
		// Runs in both branches and sets RESULT_OK again without extras.
		setResult(RESULT_OK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main_menu);
		// When the app-state check fails, initViews is skipped, activity stays null, and no
		// receiver is registered.
		if (AppUtils.checkAppState(this))
		{
			initViews();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Set again on resume; until then NotifyUser results don't open the message list.
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_CAMERA) {
			Log.i(TAG, "Received response for Camera permission request.");
			// Only a single granted result counts. The OK button of the confirmation dialog
			// resumes the action that needed the camera, chosen by machineScanMode.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Camera permission has been granted, preview can be displayed
				Log.i(TAG, "Camera permission has now been granted. Showing preview.");
				new AlertDialogHelper(activity, getString(R.string.permission_title),
				getString(R.string.camera_permission_granted), getString(R.string.button_ok), "", "", new DialogListener() {
					@Override
					public void onPositiveClick(String number, String name) {
						if(machineScanMode)
							requestMachineScanUrl();
						else
							startScan();
					}

					@Override public void onNegativeClick(String number, String name) {
					}
				});

			}
			else {

				Log.i(TAG, "Camera permission was NOT granted.");
				// A refusal only shows a dialog; neither the scan nor the URL fetch is retried.
				new AlertDialogHelper(activity, getString(R.string.permission_title),
				getString(R.string.camera_permission_refused), getString(R.string.button_ok), "", "");

			}
		}
	}

	/**
	 * Marks the screen as foreground, refetches the company, re-reads the interval in seconds and
	 * sends a NotifyUser poll when the application flag is set.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.e("onRestart()", "onRestart() called");
		resumed = true;
		requestDefaultCompany();

		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getNotifyInterval()))
		{
			notifyInterval = Integer.parseInt(SwiftCloudApplication.getInstance().userData.getNotifyInterval());
			notifyInterval = notifyInterval * 1000;
		}

		if (SwiftCloudApplication.getInstance().isFlagged()){
			requestNotifyUser();
		}
	}

	/**
	 * Marks the screen as foreground for NotifyUser, hides the keyboard, re-squares the basket
	 * icon and redraws the basket from the stored count.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		AppUtils.hideKeyboard(activity);
		setSquareSize(relBasketCount);
		updateBasket();
		Log.e("onResume()", "onResume() called");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.e("onStop()", "onStop() called");
	}
}
