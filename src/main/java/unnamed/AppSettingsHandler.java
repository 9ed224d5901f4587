/*
 * Turns an XML settings response into a single ThemeSettings object through SAX callbacks.
 * startElement empties the shared text buffer at every tag and creates the settings object when a
 * Response element opens. characters appends the element's text, and endElement hands the
 * collected text to the setter whose tag name matches, ignoring case. Tags that match no branch
 * are skipped. A Response start must come before any matched tag ends, since settings is null
 * until then, and callers read the result with getSettings once parsing has finished.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppSettingsHandler extends DefaultHandler {
    /**
     * Holds the text received since the most recent start tag; it is recreated at every start tag,
     * so for a leaf element it holds exactly that element's content.
     */
    private StringBuilder text;
    /**
     * Created only when a Response element opens; a second Response replaces it, dropping the
     * values set from the first.
     */
    private ThemeSettings settings;

    /**
     * Returns null if parsing has not run or no Response element was seen.
     */
    public ThemeSettings getSettings() {
        return settings;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // A parser may split one element's text over several characters calls, so each chunk is
        // appended rather than assigned; "AB" followed by "C" gives "ABC".
        String value = new String(ch, start, length);
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // DefaultHandler's own callbacks do nothing, so the super calls here and in the other
        // callbacks add no behaviour.
        super.endElement(uri, localName, qName);

        // Matching uses localName, so the parser must report local names, as a namespace-aware SAX
        // parser does. Comparison ignores case, so app_colour and APP_COLOUR both reach
        // setAppColour. Values are stored as received, without trimming, so surrounding whitespace
        // such as " Y " is kept.
        if (localName.equalsIgnoreCase("APP_COLOUR")) {
            // For <APP_COLOUR>red</APP_COLOUR> the buffer holds "red" when this branch runs.
            settings.setAppColour(text.toString());
        } else if (localName.equalsIgnoreCase("APP_LOGO")) {
            settings.setAppLogo(text.toString());
        } else if (localName.equalsIgnoreCase("LOGIN_BUTTON_TEXT")) {
            settings.setLoginButtonText(text.toString());
        } else if (localName.equalsIgnoreCase("BARCODE_COLOUR")) {
            settings.setBarcodeColour(text.toString());
        } else if (localName.equalsIgnoreCase("SPLASH_LOGO")) {
            settings.setSplashLogo(text.toString());
        } else if (localName.equalsIgnoreCase("LOGIN_BUTTON_COLOUR")) {
            settings.setLoginButtonColour(text.toString());
        } else if (localName.equalsIgnoreCase("CHECKOUT_BUTTON_COLOUR")) {
            settings.setCheckoutButtonColour(text.toString());
        } else if (localName.equalsIgnoreCase("LOGIN_BODY_COLOUR")) {
            settings.setLoginBodyColour(text.toString());
        } else if (localName.equalsIgnoreCase("SPLASH_BACKGROUND_COLOUR")) {
            settings.setSplashBackgroundColour(text.toString());
        } else if (localName.equalsIgnoreCase("MENU_ITEMS_COLOUR")) {
            settings.setMenuItemsColour(text.toString());
        } else if (localName.equalsIgnoreCase("LOGIN_LOGO_ASPECT_RATIO")) {
            settings.setLoginLogoAspectRatio(text.toString());
        } else if (localName.equalsIgnoreCase("MENU_ITEM_TEXT_COLOUR")) {
            settings.setMenuItemTextColour(text.toString());
        } else if (localName.equalsIgnoreCase("BROWSE_LABEL_1")) {
            settings.setBrowseLabel1(text.toString());
        } else if (localName.equalsIgnoreCase("BROWSE_LABEL_2")) {
            settings.setBrowseLabel2(text.toString());
        } else if (localName.equalsIgnoreCase("BROWSE_LABEL_3")) {
            settings.setBrowseLabel3(text.toString());
        } else if (localName.equalsIgnoreCase("SEARCH_PRICE_TXT_COLOUR")) {
            settings.setSearchPriceTextColour(text.toString());
        } else if (localName.equalsIgnoreCase("SEARCH_PRICE_TXT_STYLE")) {
            settings.setSearchPriceTextStyle(text.toString());
        } else if (localName.equalsIgnoreCase("SEARCH_OFFER_TXT_COLOUR")) {
            settings.setSearchOfferTextColour(text.toString());
        } else if (localName.equalsIgnoreCase("SEARCH_OFFER_TXT_STYLE")) {
            settings.setSearchOfferTextStyle(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIERS_YMK_TITLE")) {
            settings.setSuppliersYmkTitle(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_MENU_TITLE")) {
            settings.setSupplierMenuTitle(text.toString());
        } else if (localName.equalsIgnoreCase("OFFER_TEXT_COLOUR")) {
            settings.setOfferTextColour(text.toString());
        } else if (localName.equalsIgnoreCase("SCAN_BUTTON_COLOUR")) {
            settings.setScanButtonColour(text.toString());
        } else if (localName.equalsIgnoreCase("SKU_LABEL")) {
            settings.setSkuLabel(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_RANGE")) {
            // Flag-like tags such as this one are passed on as raw strings, not converted to
            // booleans here.
            settings.setShowRange(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_BRAND")) {
            settings.setShowBrand(text.toString());
        } else if (localName.equalsIgnoreCase("M_COMPANY_SETUP")) {
            settings.setCompanySetup(text.toString());
        } else if (localName.equalsIgnoreCase("M_ADDR_SETUP")) {
            settings.setAddressSetup(text.toString());
        } else if (localName.equalsIgnoreCase("HIDE_CONTACT_US")) {
            settings.setHideContactUs(text.toString());
        } else if (localName.equalsIgnoreCase("HIDE_HELP_VIDEO")) {
            settings.setHideHelpVideo(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_ITEM_VALUE_COLOUR")) {
            settings.setContactItemValueColour(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_US_ICON_COLOUR")) {
            settings.setContactUsIconColour(text.toString());
        } else if (localName.equalsIgnoreCase("NOT_A_MEMBER_TEXT")) {
            settings.setNotAMemberText(text.toString());
        } else if (localName.equalsIgnoreCase("HIDE_NOT_A_MEMBER")) {
            settings.setHideNotAMember(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_ACCT")) {
            settings.setShowAccount(text.toString());
        } else if (localName.equalsIgnoreCase("BSK_CNT_CLR")) {
            settings.setBasketCountColour(text.toString());
        } else if (localName.equalsIgnoreCase("SO_TITLE")) {
            settings.setSoTitle(text.toString());
        } else if (localName.equalsIgnoreCase("HIDE_STOCK")) {
            settings.setHideStock(text.toString());
        } else if (localName.equalsIgnoreCase("SL_BSK_NAV")) {
            settings.setSlBasketNav(text.toString());
        } else if (localName.equalsIgnoreCase("PT")) {
            settings.setPt(text.toString());
        } else if (localName.equalsIgnoreCase("USE_NEW_OPTION")) {
            settings.setUseNewOption(text.toString());
        } else if (localName.equalsIgnoreCase("USE_FILTERS")) {
            settings.setUseFilters(text.toString());
        } else if (localName.equalsIgnoreCase("BROWSE_USR_ID")) {
            settings.setBrowseUserId(text.toString());
        } else if (localName.equalsIgnoreCase("BROWSE_LOGIN_TEXT")) {
            settings.setBrowseLoginText(text.toString());
        } else if (localName.equalsIgnoreCase("S_M_L")) {
            settings.setSml(text.toString());
        } else if (localName.equalsIgnoreCase("S_M_L_LABEL")) {
            settings.setSmlLabel(text.toString());
        } else if (localName.equalsIgnoreCase("NEW_BROWSE")) {
            settings.setNewBrowse(text.toString());
        } else if (localName.equalsIgnoreCase("MS_TITLE")) {
            settings.setMsTitle(text.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_LOGO_L")) {
            settings.setDisplayLogoL(text.toString());
        } else if (localName.equalsIgnoreCase("L_LOGO")) {
            settings.setLLogo(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_INV_HISTORY")) {
            settings.setShowInvoiceHistory(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_CC")) {
            settings.setShowCc(text.toString());
        } else if (localName.equalsIgnoreCase("TY_BREAK")) {
            settings.setTyBreak(text.toString());
        } else if (localName.equalsIgnoreCase("IMAGE_TITLE")) {
            settings.setImageTitle(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_UOM")) {
            // Any SHOW_UOM element turns the flag on, whatever its text.
            settings.setShowUom("Y");
        }
    }

    /**
     * Runs before any characters for the element arrive, which is what lets the buffer reset below
     * scope the text to one element.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Resetting here means each leaf element's end tag sees only its own content, not text
        // left over from earlier siblings.
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            // Every later setter call writes into this object, so it must exist before the first
            // matched tag ends; otherwise endElement throws NullPointerException.
            settings = new ThemeSettings();
        }
    }
}
