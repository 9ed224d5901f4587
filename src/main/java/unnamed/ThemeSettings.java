/*
 * Holds the app's colours, logos, labels and on/off settings, all as plain Strings, and does
 * nothing but store and return them. Each value is stored by a setter named after its field and
 * read back by a getter that often has a different name. Code that reads a value must therefore
 * use the getter's name, and renaming either side of a pair must keep the two in step. Nothing is
 * parsed, checked or defaulted: a value never set reads as null, and yes/no settings are text too,
 * so any test on them compares strings.
 */
package unnamed;

public class ThemeSettings {
	private String buttonTextColor;
	private String appColour;
	private String appLogo;
	private String loginButtonText;
	private String barcodeColour;
	private String splashLogo;
	private String loginButtonColour;
	private String checkoutButtonColour;
	private String loginBodyColour;
	private String splashBackgroundColour;
	private String menuItemsColour;
	private String loginLogoAspectRatio;
	private String menuItemTextColour;
	private String browseLabel1;
	private String browseLabel2;
	private String browseLabel3;
	private String searchPriceTextColour;
	private String searchPriceTextStyle;
	private String searchOfferTextColour;
	private String searchOfferTextStyle;
	private String suppliersYmkTitle;
	private String supplierMenuTitle;
	private String offerTextColour;
	private String scanButtonColour;
	private String skuLabel;
	private String showRange;
	private String showBrand;
	private String companySetup;
	private String addressSetup;
	private String hideContactUs;
	private String hideHelpVideo;
	private String contactItemValueColour;
	private String contactUsIconColour;
	private String notAMemberText;
	private String hideNotAMember;
	private String showAccount;
	private String basketCountColour;
	private String soTitle;
	private String hideStock;
	private String slBasketNav;
	private String pt;
	private String useNewOption;
	private String useFilters;
	private String browseUserId;
	private String browseLoginText;
	private String sml;
	private String smlLabel;
	private String newBrowse;
	private String msTitle;
	private String displayLogoL;
	private String lLogo;
	private String showInvoiceHistory;
	private String showCc;
	private String tyBreak;
	private String imageTitle;
	private String showUom;

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	/**
	 * Returns the value given to setAppColour.
	 */
	public String getDefaultColor() {
		return appColour;
	}

	public void setAppColour(String appColour) {
		this.appColour = appColour;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}

	public String getLoginButtonText() {
		return loginButtonText;
	}

	public void setLoginButtonText(String loginButtonText) {
		this.loginButtonText = loginButtonText;
	}

	public String getBarcodeColour() {
		return barcodeColour;
	}

	public void setBarcodeColour(String barcodeColour) {
		this.barcodeColour = barcodeColour;
	}

	public String getSplashLogo() {
		return splashLogo;
	}

	public void setSplashLogo(String splashLogo) {
		this.splashLogo = splashLogo;
	}

	/**
	 * Returns loginButtonColour, set through setLoginButtonColour.
	 */
	public String getButtonColor() {
		return loginButtonColour;
	}

	public void setLoginButtonColour(String loginButtonColour) {
		this.loginButtonColour = loginButtonColour;
	}

	public void setCheckoutButtonColour(String checkoutButtonColour) {
		this.checkoutButtonColour = checkoutButtonColour;
	}

	/**
	 * Returns the checkout button colour from setCheckoutButtonColour.
	 */
	public String getAccentColor() {
		return checkoutButtonColour;
	}

	/**
	 * Returns the value stored by setLoginBodyColour.
	 */
	public String getLoginBackgroundColor() {
		return loginBodyColour;
	}

	public void setLoginBodyColour(String loginBodyColour) {
		this.loginBodyColour = loginBodyColour;
	}

	/**
	 * Returns the value stored by setSplashBackgroundColour.
	 */
	public String getSplashColor() {
		return splashBackgroundColour;
	}

	public void setSplashBackgroundColour(String splashBackgroundColour) {
		this.splashBackgroundColour = splashBackgroundColour;
	}

	public void setMenuItemsColour(String menuItemsColour) {
		this.menuItemsColour = menuItemsColour;
	}

	/**
	 * Returns menuItemsColour, which setMenuItemsColour fills.
	 */
	public String getIconColor() {
		return menuItemsColour;
	}

	public void setLoginLogoAspectRatio(String loginLogoAspectRatio) {
		this.loginLogoAspectRatio = loginLogoAspectRatio;
	}

	/**
	 * Returns the text given to setLoginLogoAspectRatio unparsed, so a caller needing a number
	 * must convert it and handle bad text.
	 */
	public String getLogoRatio() {
		return loginLogoAspectRatio;
	}

	/**
	 * Returns menuItemTextColour from setMenuItemTextColour.
	 */
	public String getMenuTextColour() {
		return menuItemTextColour;
	}

	public void setMenuItemTextColour(String menuItemTextColour) {
		this.menuItemTextColour = menuItemTextColour;
	}

	/**
	 * The three browse labels map by number: browseLabel1 is read here, browseLabel2 by
	 * getRangeLabel, and browseLabel3 by getBrandLabel.
	 */
	public String getCategoryLabel() {
		return browseLabel1;
	}

	public void setBrowseLabel1(String browseLabel1) {
		this.browseLabel1 = browseLabel1;
	}

	public String getRangeLabel() {
		return browseLabel2;
	}

	public void setBrowseLabel2(String browseLabel2) {
		this.browseLabel2 = browseLabel2;
	}

	public String getBrandLabel() {
		return browseLabel3;
	}

	public void setBrowseLabel3(String browseLabel3) {
		this.browseLabel3 = browseLabel3;
	}

	/**
	 * Returns searchPriceTextColour; getPriceStyle below reads the matching style value.
	 */
	public String getPriceColor() {
		return searchPriceTextColour;
	}

	public void setSearchPriceTextColour(String searchPriceTextColour) {
		this.searchPriceTextColour = searchPriceTextColour;
	}

	public String getPriceStyle() {
		return searchPriceTextStyle;
	}

	public void setSearchPriceTextStyle(String searchPriceTextStyle) {
		this.searchPriceTextStyle = searchPriceTextStyle;
	}

	/**
	 * Returns searchOfferTextColour, a different field from offerTextColour, which getOffersColour
	 * returns.
	 */
	public String getOfferColor() {
		return searchOfferTextColour;
	}

	public void setSearchOfferTextColour(String searchOfferTextColour) {
		this.searchOfferTextColour = searchOfferTextColour;
	}

	public String getOfferStyle() {
		return searchOfferTextStyle;
	}

	public void setSearchOfferTextStyle(String searchOfferTextStyle) {
		this.searchOfferTextStyle = searchOfferTextStyle;
	}

	public void setSuppliersYmkTitle(String suppliersYmkTitle) {
		this.suppliersYmkTitle = suppliersYmkTitle;
	}

	/**
	 * Returns the value given to setSuppliersYmkTitle.
	 */
	public String getSuppliersYouMayKnowTitle() {
		return suppliersYmkTitle;
	}

	public void setSupplierMenuTitle(String supplierMenuTitle) {
		this.supplierMenuTitle = supplierMenuTitle;
	}

	/**
	 * Returns supplierMenuTitle, set through setSupplierMenuTitle.
	 */
	public String getSuppliersTitle() {
		return supplierMenuTitle;
	}

	/**
	 * Returns offerTextColour, not the search offer colour that getOfferColor returns.
	 */
	public String getOffersColour() {
		return offerTextColour;
	}

	public void setOfferTextColour(String offerTextColour) {
		this.offerTextColour = offerTextColour;
	}

	/**
	 * Returns the value given to setScanButtonColour.
	 */
	public String getScanColour() {
		return scanButtonColour;
	}

	public void setScanButtonColour(String scanButtonColour) {
		this.scanButtonColour = scanButtonColour;
	}

	public String getSkuLabel() {
		return skuLabel;
	}

	public void setSkuLabel(String skuLabel) {
		this.skuLabel = skuLabel;
	}

	/**
	 * Returns the same skuLabel field as getSkuLabel, so both getters always agree.
	 */
	public String getSkuName() {
		return skuLabel;
	}

	public void setShowRange(String showRange) {
		this.showRange = showRange;
	}

	public void setShowBrand(String showBrand) {
		this.showBrand = showBrand;
	}

	public void setCompanySetup(String companySetup) {
		this.companySetup = companySetup;
	}

	/**
	 * Returns the text given to setCompanySetup.
	 */
	public String getCanMaintainCompany() {
		return companySetup;
	}

	public void setAddressSetup(String addressSetup) {
		this.addressSetup = addressSetup;
	}

	/**
	 * Returns the text given to setAddressSetup.
	 */
	public String getCanMaintainDeliveryAddress() {
		return addressSetup;
	}

	public String getHideContactUs() {
		return hideContactUs;
	}

	public void setHideContactUs(String hideContactUs) {
		this.hideContactUs = hideContactUs;
	}

	/**
	 * Returns hideHelpVideo, set through setHideHelpVideo.
	 */
	public String getHideHelp() {
		return hideHelpVideo;
	}

	public void setHideHelpVideo(String hideHelpVideo) {
		this.hideHelpVideo = hideHelpVideo;
	}

	public void setContactItemValueColour(String contactItemValueColour) {
		this.contactItemValueColour = contactItemValueColour;
	}

	public void setContactUsIconColour(String contactUsIconColour) {
		this.contactUsIconColour = contactUsIconColour;
	}

	public String getContactItemValueColour() {
		return contactItemValueColour;
	}

	public String getContactUsIconColour() {
		return contactUsIconColour;
	}

	/**
	 * Returns the text given to setNotAMemberText.
	 */
	public String getSignupText() {
		return notAMemberText;
	}

	public void setNotAMemberText(String notAMemberText) {
		this.notAMemberText = notAMemberText;
	}

	/**
	 * Returns hideNotAMember, set through setHideNotAMember.
	 */
	public String getHideSignup() {
		return hideNotAMember;
	}

	public void setHideNotAMember(String hideNotAMember) {
		this.hideNotAMember = hideNotAMember;
	}

	/**
	 * Returns the value given to setShowAccount.
	 */
	public String getSwipeMenuEnabled() {
		return showAccount;
	}

	public void setShowAccount(String showAccount) {
		this.showAccount = showAccount;
	}

	public String getBasketCountColour() {
		return basketCountColour;
	}

	public void setBasketCountColour(String basketCountColour) {
		this.basketCountColour = basketCountColour;
	}

	/**
	 * Returns soTitle, set through setSoTitle; this is a title, unlike getOffersColour.
	 */
	public String getOffersTitle() {
		return soTitle;
	}

	public void setSoTitle(String soTitle) {
		this.soTitle = soTitle;
	}

	public String getHideStock() {
		return hideStock;
	}

	public void setHideStock(String hideStock) {
		this.hideStock = hideStock;
	}

	/**
	 * Returns the value given to setSlBasketNav.
	 */
	public String getRedirectToBasket() {
		return slBasketNav;
	}

	public void setSlBasketNav(String slBasketNav) {
		this.slBasketNav = slBasketNav;
	}

	/**
	 * Returns pt as text; any interval number must be parsed by the caller.
	 */
	public String getNotifyInterval() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public void setUseNewOption(String useNewOption) {
		this.useNewOption = useNewOption;
	}

	/**
	 * Returns the value given to setUseNewOption.
	 */
	public String getProductOptionsFlag() {
		return useNewOption;
	}

	/**
	 * Returns useFilters, set through setUseFilters.
	 */
	public String getShowFilter() {
		return useFilters;
	}

	public void setUseFilters(String useFilters) {
		this.useFilters = useFilters;
	}

	public String getBrowseUserId() {
		return browseUserId;
	}

	public void setBrowseUserId(String browseUserId) {
		this.browseUserId = browseUserId;
	}

	/**
	 * Returns the text given to setBrowseLoginText.
	 */
	public String getBrowseProductsText() {
		return browseLoginText;
	}

	public void setBrowseLoginText(String browseLoginText) {
		this.browseLoginText = browseLoginText;
	}

	/**
	 * Returns sml as given to setSml; getMediaLibraryTitle below returns the separate smlLabel.
	 */
	public String getMediaLibraryEnabled() {
		return sml;
	}

	public void setSml(String sml) {
		this.sml = sml;
	}

	public String getMediaLibraryTitle() {
		return smlLabel;
	}

	public void setSmlLabel(String smlLabel) {
		this.smlLabel = smlLabel;
	}

	/**
	 * Returns the value given to setNewBrowse.
	 */
	public String getCategoryTreeFlag() {
		return newBrowse;
	}

	public void setNewBrowse(String newBrowse) {
		this.newBrowse = newBrowse;
	}

	/**
	 * Returns msTitle, set through setMsTitle.
	 */
	public String getMachineScanLabel() {
		return msTitle;
	}

	public void setMsTitle(String msTitle) {
		this.msTitle = msTitle;
	}

	/**
	 * Returns displayLogoL; the matching image value, lLogo, comes from getPoweredByLogoUrl.
	 */
	public String getShowPoweredBy() {
		return displayLogoL;
	}

	public void setDisplayLogoL(String displayLogoL) {
		this.displayLogoL = displayLogoL;
	}

	public String getPoweredByLogoUrl() {
		return lLogo;
	}

	public void setLLogo(String lLogo) {
		this.lLogo = lLogo;
	}

	/**
	 * Returns the value given to setShowInvoiceHistory.
	 */
	public String getAccountHistoryFlag() {
		return showInvoiceHistory;
	}

	public void setShowInvoiceHistory(String showInvoiceHistory) {
		this.showInvoiceHistory = showInvoiceHistory;
	}

	/**
	 * Returns showCc, set through setShowCc.
	 */
	public String getClickAndCollect() {
		return showCc;
	}

	public void setShowCc(String showCc) {
		this.showCc = showCc;
	}

	public void setTyBreak(String tyBreak) {
		this.tyBreak = tyBreak;
	}

	/**
	 * Returns the value given to setTyBreak.
	 */
	public String getShowPriceBreaks() {
		return tyBreak;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public void setShowUom(String showUom) {
		this.showUom = showUom;
	}

	/**
	 * Returns showUom, set through setShowUom.
	 */
	public String getShowUnits() {
		return showUom;
	}
}
