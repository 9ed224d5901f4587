/*
 * Holds display and regional preferences as plain text: theme, font, colours, border, spacing,
 * shadow, opacity, layout, language, time zone, currency, formats, accessibility, sound and
 * startup screen. Every field is a String and starts as null; setters store what they are given
 * without parsing or checking, so any conversion to numbers, colours or fixed choices falls to the
 * reader.
 */
package unnamed;

/**
 * One line of an order details reply: the order's date, number and amounts, the purchaser and the
 * delivery address, the product with its quantity and units, and the supplier with its address and
 * logo. Fields keep the names that the handler and the order screens use for them; every value is
 * kept as the reply's text.
 */
public class Settings {

	private String themeName;
	private String fontFamily;
	/**
	 * Size, line height, border width, padding, margin, opacity, zoom and density are all text, so
	 * a value such as "1.5" must be parsed by the caller, and a blank or malformed one fails only
	 * there.
	 */
	private String fontSize;
	private String lineHeight;
	private String textColor;
	/**
	 * Colour fields take text as given; the class checks no format, so the caller decides how a
	 * colour string is read.
	 */
	private String backgroundColor;
	private String borderColor;
	private String borderWidth;
	private String padding;
	private String margin;
	private String shadow;
	private String opacity;
	private String alignment;
	private String orientation;
	private String density;
	private String zoom;
	private String language;
	/**
	 * Language, time zone, region and currency are stored as independent strings; nothing here
	 * keeps them consistent with each other.
	 */
	private String timezone;
	private String region;
	private String currency;
	/**
	 * Date, time and number format fields hold text for the reader to apply; this class never
	 * formats anything itself.
	 */
	private String dateFormat;
	private String timeFormat;
	private String numberFormat;
	/**
	 * Accessibility mode, layout mode, font weight and font style are free text, so comparisons
	 * elsewhere must match the exact spelling stored.
	 */
	private String accessibilityMode;
	private String notificationSound;
	private String layoutMode;
	private String fontWeight;
	private String fontStyle;
	/**
	 * Startup screen is text as well; null means it was never set.
	 */
	private String startupScreen;

	/**
	 * Setters overwrite without keeping the old value, and passing null clears the field.
	 */
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(String lineHeight) {
		this.lineHeight = lineHeight;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public String getShadow() {
		return shadow;
	}

	public void setShadow(String shadow) {
		this.shadow = shadow;
	}

	public String getOpacity() {
		return opacity;
	}

	public void setOpacity(String opacity) {
		this.opacity = opacity;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public String getAccessibilityMode() {
		return accessibilityMode;
	}

	public void setAccessibilityMode(String accessibilityMode) {
		this.accessibilityMode = accessibilityMode;
	}

	public void setNotificationSound(String notificationSound) {
		this.notificationSound = notificationSound;
	}

	public String getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(String layoutMode) {
		this.layoutMode = layoutMode;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public String getStartupScreen() {
		return startupScreen;
	}

	public void setStartupScreen(String startupScreen) {
		this.startupScreen = startupScreen;
	}
}
