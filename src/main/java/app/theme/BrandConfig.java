/*
 * A mutable holder filled through its setters. Every getter returns a stored field unchanged, so a
 * value the JSON never set comes back null, or false for the two flags. Many getters alias one
 * field, so changing the colour behind one role changes every role that reads the same field.
 */
package app.theme;

/**
 * A brand's settings as AppPreferences.loadBrandConfig reads them from the brand's JSON asset:
 * its name and colours ("#rrggbb" strings for Color.parseColor), test-call and special numbers.
 * The screens ask for a colour by the role they use it in; several roles share one brand colour.
 */
public final class BrandConfig {
    private String appName;
    /**
     * The main brand colour; the ten getters from getPrimaryColor to getColorValue all return it.
     */
    private String tintColour;
    private String tintColourSecondary;
    private String keypadSelectedBackgroundLight;
    private String keypadSelectedBackgroundSelectedDark;
    private String keypadRegularBackgroundLight;
    private String inCallRegularBackgroundLight;
    private String inCallSelectedBackgroundLight;
    private String chatBackgroundLight;
    private String outgoingBackgroundLight;
    private String incomingBackgroundLight;
    private String outgoingTextColorLight;
    private String incomingTextColorLight;
    private String outgoingHyperlinkColorLight;
    private String incomingHyperlinkColorLight;
    private String testCallNumber;
    private String supportEmail;
    private String emergencyNumbers;
    /**
     * Both flags stay false until their setter runs. While they are false, sign-up, purchases,
     * polling, SMS and messaging all report off.
     */
    private boolean signupEnabled;
    private boolean smsEnabled;

    /**
     * Setters store the string as given, so a bad colour only fails later, when Color.parseColor
     * gets it; a null there throws as well.
     */
    public void setAppName(String value) { this.appName = value; }
    public void setTintColour(String value) { this.tintColour = value; }
    public void setTintColourSecondary(String value) { this.tintColourSecondary = value; }
    public void setKeypadSelectedBackgroundLight(String value) { this.keypadSelectedBackgroundLight = value; }
    public void setKeypadSelectedBackgroundSelectedDark(String value) { this.keypadSelectedBackgroundSelectedDark = value; }
    public void setKeypadRegularBackgroundLight(String value) { this.keypadRegularBackgroundLight = value; }
    public void setInCallRegularBackgroundLight(String value) { this.inCallRegularBackgroundLight = value; }
    public void setInCallSelectedBackgroundLight(String value) { this.inCallSelectedBackgroundLight = value; }
    public void setChatBackgroundLight(String value) { this.chatBackgroundLight = value; }
    public void setOutgoingBackgroundLight(String value) { this.outgoingBackgroundLight = value; }
    public void setIncomingBackgroundLight(String value) { this.incomingBackgroundLight = value; }
    public void setOutgoingTextColorLight(String value) { this.outgoingTextColorLight = value; }
    public void setIncomingTextColorLight(String value) { this.incomingTextColorLight = value; }
    public void setOutgoingHyperlinkColorLight(String value) { this.outgoingHyperlinkColorLight = value; }
    public void setIncomingHyperlinkColorLight(String value) { this.incomingHyperlinkColorLight = value; }
    public void setTestCallNumber(String value) { this.testCallNumber = value; }
    public void setSupportEmail(String value) { this.supportEmail = value; }
    public void setEmergencyNumbers(String value) { this.emergencyNumbers = value; }
    public void setSignupEnabled(boolean enabled) { this.signupEnabled = enabled; }
    public void setSmsEnabled(boolean enabled) { this.smsEnabled = enabled; }
    /**
     * isSmsEnabled and isMessagingEnabled both read smsEnabled, and supportsPurchases and
     * supportsPolling both read signupEnabled, so neither pair can ever disagree.
     */
    public boolean isSmsEnabled() { return this.smsEnabled; }
    public boolean supportsPurchases() { return this.signupEnabled; }
    public boolean supportsPolling() { return this.signupEnabled; }
    public boolean isMessagingEnabled() { return this.smsEnabled; }
    /**
     * Seven names, getNumberHintArgument and getAccountType among them, all return appName, so the
     * brand's display name also serves as its theme name and account type.
     */
    public String getName() { return this.appName; }
    public String getAppName() { return this.appName; }
    public String getBrandName() { return this.appName; }
    public String getDisplayName() { return this.appName; }
    public String getThemeName() { return this.appName; }
    public String getNumberHintArgument() { return this.appName; }
    public String getAccountType() { return this.appName; }
    /**
     * Every role from tab selection to text colour returns tintColour. For example, with "#0066cc"
     * set, getTextColor and getTabSelectedColor both give "#0066cc".
     */
    public String getPrimaryColor() { return this.tintColour; }
    public String getAccentColor() { return this.tintColour; }
    public String getTabSelectedColor() { return this.tintColour; }
    public String getSelectedColor() { return this.tintColour; }
    public String getColorHex() { return this.tintColour; }
    public String getAccentColorHex() { return this.tintColour; }
    public String getNormalColor() { return this.tintColour; }
    public String getNormalTint() { return this.tintColour; }
    public String getTextColor() { return this.tintColour; }
    public String getColorValue() { return this.tintColour; }
    /**
     * The disabled tint is the secondary brand colour, and this is the only getter that reads
     * tintColourSecondary.
     */
    public String getDisabledTint() { return this.tintColourSecondary; }
    /**
     * Pressed-key roles use the light keypad-selected background.
     */
    public String getPressedTint() { return this.keypadSelectedBackgroundLight; }
    public String getKeyPressedTint() { return this.keypadSelectedBackgroundLight; }
    public String getKeyPressedColor() { return this.keypadSelectedBackgroundLight; }
    /**
     * The general background colour is the chat background.
     */
    public String getBackgroundColor() { return this.chatBackgroundLight; }
    /**
     * Each bubble colour has two names, one for the bubble and one for the background, and both
     * read the same light field.
     */
    public String getOutgoingBubbleColor() { return this.outgoingBackgroundLight; }
    public String getOutgoingBackground() { return this.outgoingBackgroundLight; }
    public String getIncomingBubbleColor() { return this.incomingBackgroundLight; }
    public String getIncomingBackground() { return this.incomingBackgroundLight; }
    public String getOutgoingTextColor() { return this.outgoingTextColorLight; }
    public String getIncomingTextColor() { return this.incomingTextColorLight; }
    public String getOutgoingLinkColor() { return this.outgoingHyperlinkColorLight; }
    public String getIncomingLinkColor() { return this.incomingHyperlinkColorLight; }
    /**
     * Non-colour settings come back as raw strings; getSpecialNumbers returns the emergency
     * numbers string without splitting it.
     */
    public String getCallNumber() { return this.testCallNumber; }
    public String getSupportContact() { return this.supportEmail; }
    public String getSpecialNumbers() { return this.emergencyNumbers; }}
