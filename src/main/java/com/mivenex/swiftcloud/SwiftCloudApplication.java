/*
 * Holds process-wide session state for the app's screens: user and company ids, the selected
 * supplier and product, theme colours, the basket count, icon size and image-loading setup.
 * onCreate configures the Universal Image Loader and publishes the object in the static instance
 * that getInstance returns. It also builds the display options and listener that screens pass to
 * displayImage. State is plain fields with getters and setters, some public and read directly,
 * with no synchronization or persistence, so values last only as long as the process.
 */
package com.mivenex.swiftcloud;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.BadgeListener;
import unnamed.CompanyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import unnamed.NotificationActionListener;
import unnamed.Product2;
import unnamed.ProductOptions;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import unnamed.SearchResult;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import unnamed.Supplier;
import unnamed.ThemeSettings;
import unnamed.BasketState;
import unnamed.Album;
import unnamed.UserDetails2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SwiftCloudApplication extends Application {

	
	/**
	 * setUserDetails writes cartInfo (read by getCartInfo), setCompanyInfo writes cartSettings
	 * (getCartSettings) and setBasketState writes pageConfig (getPageConfig).
	 */
	private UserDetails2 cartInfo;
	private CompanyInfo cartSettings;
	private BasketState pageConfig;
	
	/**
	 * setSearchResult writes tracker (getSearchResult) and setSelectedProduct writes sessionConfig
	 * (getSessionConfig).
	 */
	private SearchResult tracker;
	private Product2 sessionConfig;
	
	private CompanyInfo sessionInfo;
	/**
	 * Written by setSelectedSupplier and read by SuspendedSupplierDetail in initViews; null until
	 * setSelectedSupplier runs.
	 */
	private Supplier supplierInfo;
	
	/**
	 * setNotificationListener writes settings (getSettings), setBasket writes menuSetup
	 * (getMenuSetup) and setUserProfile writes userProfile.
	 */
	private NotificationActionListener settings;
	private ProductOptions menuSetup;
	private BadgeListener userProfile;
	
	/**
	 * getPendingItems returns this list itself, so a caller's additions and removals change the
	 * shared state.
	 */
	private ArrayList<BadgeListener> pendingItems = new ArrayList<BadgeListener>();
	private Album accountSettings;
	private ArrayList<String> history;
	/**
	 * Null until onCreate runs. Android creates the Application before any activity, so screens
	 * can rely on getInstance.
	 */
	public static SwiftCloudApplication instance;
	private ImageLoadingListener imageLoaderConfig;
	private DisplayImageOptions imageOptions;
	private String token = "";
	public String userEmail = "";
	
	public static int launchCount;
	
	/**
	 * Cleared by the supplier screens just before they open Basket; isLoggedIn reads it.
	 */
	private boolean loggedIn = false;
	private boolean flagged = false;
	private boolean fromBasket = false;
	private boolean navigationFlag = false;
	private boolean registrationFlow = false;
	
	/**
	 * Public colour strings that screens read directly and pass to Color.parseColor, so they must
	 * hold a form it accepts, such as "#3366CC". An unparseable headerColor throws from a screen's
	 * initViews, while a bad badgeColor is caught.
	 */
	public String currency = "";
	public String headerColor = "";
	public String primaryColor = "";
	public String secondaryColor = "";
	public String accentColor = "";
	public String textColor = "";
	public String badgeColor = "";
	
	public ThemeSettings userData;
	public String title = null, subtitleText = null, footer = null, label = null;
	/**
	 * The basket item count that the badge shows; "0" hides the badge.
	 */
	private String basketCount = "0";
	public String numberOfRecords = "";
	
	private String imageBaseUrl;
	private String campaignId;
	private String defaultCompanyId = "";
	private String accountName;
	private String companyName;
	private String companyCode;
	private String orderId;
	private String machineScanUrl;
	
	/**
	 * setUserId writes nameField; both supplier screens send getNameField as p_usr_id.
	 */
	private String nameField="";
	private String addressField="";
	private String phoneField="";
	
	/**
	 * Stays 0 until Splash calls setIconSize.
	 */
	private int iconSize = 0;
	private int actionHeight = 0;
	
	/**
	 * Configures the shared ImageLoader: thread priority 3 (below Thread.NORM_PRIORITY of 5), one
	 * cached size per URI in memory, disk files named by the MD5 of the URI, and LIFO order so the
	 * most recently requested image loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(3)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.diskCacheSize(52428800) // 50 MiB
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		ImageLoader.getInstance().init(config);
	}
	
	public static SwiftCloudApplication getInstance() {
		return instance;
	}
	
	public ThemeSettings getUserData() {
		return userData;
	}
	
	public String getHeaderColor() {
		return headerColor;
	}
	
	public Album getAccountSettings() {
		return accountSettings;
	}
	
	/**
	 * The company, supplier and account that requests send as G_CMP_ID, G_SUPP_ID and
	 * G_ACCOUNT_REF are held in title, label and footer, which the builders also read directly.
	 */
	public String getCompanyId() {
		return title;
	}
	
	/**
	 * setTitle and setCompanyId both write title, and setFooter and setAccountId both write
	 * footer, so whichever ran last wins; label is written only by setLabel.
	 */
	public void setCompanyId(String companyId) {
		this.title = companyId;
	}
	
	public String getSupplierId() {
		return label;
	}
	
	public String getAccountRef() {
		return footer;
	}
	
	public void setAccountId(String accountRef) {
		this.footer = accountRef;
	}
	
	public void setUserDetails(UserDetails2 cartInfo) {
		this.cartInfo = cartInfo;
	}
	
	public void setCompanyInfo(CompanyInfo cartSettings) {
		this.cartSettings = cartSettings;
	}
	
	public void setSessionInfo(CompanyInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
	
	public void setSelectedSupplier(Supplier supplierInfo){
		this.supplierInfo = supplierInfo;
	}
	
	public void setSearchResult(SearchResult tracker) {
		this.tracker = tracker;
	}
		
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
	
	public void setAlbum(Album accountSettings) {
		this.accountSettings = accountSettings;
	}
			
	public void setBasketState(BasketState pageConfig) {
		this.pageConfig = pageConfig;
	}
	
	public void setBasket(ProductOptions menuSetup) {
		this.menuSetup = menuSetup;
	}
	
	public void setSelectedProduct(Product2 sessionConfig) {
		this.sessionConfig = sessionConfig;
	}
	
	public void setUserProfile(BadgeListener userProfile) {
		this.userProfile = userProfile;
	}
		
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * Stores into subtitleText, which getSubtitle returns.
	 */
	public void setServerUrl(String subtitle) {
		this.subtitleText = subtitle;
	}
	
	public void setFooter(String footer) {
		this.footer = footer;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setNotificationListener(NotificationActionListener settings) {
		this.settings = settings;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	
	public boolean isFlagged() {
		return flagged;
	}
	
	public Supplier getSupplierInfo() {
		return supplierInfo;
	}
	
	public ArrayList<BadgeListener> getPendingItems() {
		return pendingItems;
	}
	
	
	public ProductOptions getMenuSetup() {
		return menuSetup;
	}
	
	public BasketState getPageConfig() {
		return pageConfig;
	}
	
	public Product2 getSessionConfig() {
		return sessionConfig;
	}
	
	public BadgeListener getUserProfile() {
		return userProfile;
	}
	
	
	
	public String getSubtitle() {
		return subtitleText;
	}
	
	public String getFooter(){
		return footer;
	}
	
	public NotificationActionListener getSettings() {
		return settings;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLabel() {
		return label;
	}
	
	public CompanyInfo getSessionInfo() {
		return sessionInfo;
	}
	
	public SearchResult getSearchResult() {
		return tracker;
	}
	
	public int getActionHeight() {
		return actionHeight;
	}
	
	public int getIconSize() {
		return iconSize;
	}
	    	
	public ImageLoadingListener getImageLoaderConfig() {
		return imageLoaderConfig;
	}
	
	public DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	public String getCurrencySymbol() {
		return currency;
	}

	public CompanyInfo getCartSettings() {
		return cartSettings;
    }
	
	public UserDetails2 getCartInfo() {
	    return cartInfo;
    }
	
	public void setUserId(String name){
		this.nameField=name;
	}
	
	public String getNameField(){
		return nameField;
	}
	
	public void setAddressField(String address){
		this.addressField=address;
	}
	
	public String getAddressField(){
		return addressField;
	}
	
	public void setPhoneField(String phone){
		this.phoneField=phone;
	}
	
	public String getPhoneField(){
		return phoneField;
	}
	
	public boolean isLoggedIn() {
	    return loggedIn;
    }
	
	public ArrayList<String> getHistory() {
		return history;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}

	/**
	 * Stored as given, null included; both supplier screens hide their badge for null or "0".
	 */
	public void setBasketCount(String basketCount) {
		this.basketCount  = basketCount;
	}
	
	public String getBasketCount() {
		return basketCount;
	}
	
	public void setFromBasket(boolean fromBasket) {
		this.fromBasket = fromBasket;
	}
	
	public void setNavigationFlag(boolean navigationFlag) {
		this.navigationFlag = navigationFlag;
	}
	
	public void setRegistrationFlow(boolean registrationFlow) {
		this.registrationFlow = registrationFlow;
	}
	
	/**
	 * Stores into imageBaseUrl, which getImageBaseUrl returns; setCampId likewise fills campaignId
	 * for getCampaignId.
	 */
	public void setPreImageUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}
	
	public String getImageBaseUrl() {
		return imageBaseUrl;
	}
	
	public void setCampId(String campaignId) {
		this.campaignId = campaignId;
	}
	
	public String getCampaignId() {
		return campaignId;
	}
	
	public void setDefaultCompanyId(String defaultCompanyId) {
		this.defaultCompanyId = defaultCompanyId;
	}
	
	public String getDefaultCompanyId() {
		return defaultCompanyId;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setMachineScanUrl(String machineScanUrl) {
		this.machineScanUrl = machineScanUrl;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The image loader is configured before any activity can call
		// ImageLoader.getInstance().displayImage.
		initImageLoader(getApplicationContext());
		
		// Assigned here, so getInstance returns null to any code that runs before this line in the
		// process.
		instance = this;
		// One listener object is shared by every displayImage call that passes
		// getImageLoaderConfig.
		imageLoaderConfig = new CachedImageListener();
		
		// Uses transparent placeholders while loading, for an empty URI and on failure. Results
		// are cached in memory and on disk, and EXIF orientation is applied. A corner radius of 0
		// leaves corners square, and EXACTLY scales the decoded image down to the target view
		// size.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transparent)
		.showImageForEmptyUri(R.drawable.transparent)
		.showImageOnFail(R.drawable.transparent)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		// Intrinsic height of that drawable in pixels at the device density, or -1 if it has none;
		// getActionHeight returns it.
		actionHeight = getResources().getDrawable(R.drawable.edt_forgot_password).getIntrinsicHeight();
	
	}
	
	/**
	 * Puts each finished bitmap on its view and records the URI of every successful load.
	 */
	static class CachedImageListener extends SimpleImageLoadingListener {
		
		/**
		 * Static and wrapped by Collections.synchronizedList so that single adds from callbacks on
		 * different threads do not overlap; repeats are kept, and nothing here removes entries.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		
		/**
		 * Though private, the constructor is still reachable from the enclosing class, as Java
		 * allows for nested classes; onCreate makes the only instance.
		 */
		private CachedImageListener() {}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view unchanged and the URI unrecorded; otherwise the view
			// must be an ImageView for the cast.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;	
				imageView.setImageBitmap(loadedImage);
				loadedUrls.add(imageUri);
			}
		}
		
	}

	
	  
}
