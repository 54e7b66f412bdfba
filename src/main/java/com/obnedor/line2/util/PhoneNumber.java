/*
 * Wraps a raw number, parses it once with libphonenumber using US as the default region, and
 * derives display, E.164, dialable and region forms from the parsed value. Raw text of 5 or 6
 * characters is a short code. Numbers matching the brand's comma-separated special list count as
 * special and info numbers, and info also covers 411 and 711 for brands not named eReceptionist;
 * the format methods return these forms unchanged as raw text. That list is loaded from
 * AppPreferences on first use and cached per instance.
 */
package com.obnedor.line2.util;

import android.os.Looper;
import app.ui.BrandCodes;

import app.theme.BrandConfig;
import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;
import app.database.PlatformConfig;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneNumber {
    /**
     * The text exactly as given; the constructor rejects null, so it is never null.
     */
    private String rawNumber;
    public static final String defaultCountryIso = "US";
    private Phonenumber.PhoneNumber parsed;
    /**
     * Zero means the hash has not been computed yet.
     */
    private int hashCache;
    /**
     * True when the raw text is 5 or 6 characters long, counted before any punctuation or '+' is
     * removed.
     */
    private boolean shortCode;
    /**
     * Holds the brand config's special-number list as a comma-separated string; it is null until
     * first loaded and becomes "" when no brand config exists.
     */
    private String regionCodes;

    public PhoneNumber(String rawNumber) {
        this.hashCache = 0;
        this.shortCode = false;
        this.regionCodes = null;
        if (rawNumber != null) {
            this.rawNumber = rawNumber;
            if (this.rawNumber.length() == 5 || this.rawNumber.length() == 6)
                this.shortCode = true;
            try {
                this.parsed = PhoneNumberUtil.getInstance().parse(rawNumber, defaultCountryIso);
                // An invalid first parse is retried: input that starts with '+' or matches the
                // brand list is parsed again unchanged, and anything else gets a leading '+', so
                // digits that begin with a country code (such as 44 then a UK number) are read
                // with that code. The brand-list checks here mean construction already reads
                // AppPreferences.
                if (!PhoneNumberUtil.getInstance().isValidNumber(this.parsed)) {
                    if (rawNumber.startsWith("+") || this.isInfoNumber() || this.isSpecialNumber())
                        this.parsed = PhoneNumberUtil.getInstance().parse(rawNumber, defaultCountryIso);
                    else
                        this.parsed = PhoneNumberUtil.getInstance().parse("+" + rawNumber, defaultCountryIso);
                }
            } catch (NumberParseException e) {
                // Unparseable input leaves parsed null; most getters then return "" or the raw
                // text.
                this.parsed = null;
            }

        } else {
            throw new IllegalArgumentException("You can't use a null number");
        }
    }

    public static String formatNumber(String number) {
        // Returns "" for null or empty input; otherwise it returns getFormattedNumber for a new
        // instance.
        return number != null && number.length() != 0 ? (new PhoneNumber(number)).getFormattedNumber() : "";
    }

    public static boolean startsWithZeros(String number) {
        // True only for a "000" prefix, so "0001234" is true and "001234" is false.
        return number != null && !number.isEmpty() && number.startsWith("000");
    }

    public final String getNationalNumber() {
        return this.parsed != null && this.parsed.hasNationalNumber() ? String.valueOf(this.parsed.getNationalNumber()) : "";
    }

    public final String getRegionCode() {
        return this.parsed != null ? PhoneNumberUtil.getInstance().getRegionCodeForNumber(this.parsed) : "";
    }

    public final String getRawNumber() {
        return this.rawNumber;
    }

    public final String getFormattedNumber() {
        // Unparsed, special, info and short-code numbers stay as raw text. When NumberManager's
        // color id is 1 or 2, NANP numbers use NATIONAL format, like (201) 555-0123, and all
        // others INTERNATIONAL. For any other id, GB numbers use NATIONAL and everything else
        // INTERNATIONAL, like +1 201-555-0123.
        return this.parsed != null && !this.isInfoNumber() && !this.isSpecialNumber() && !this.shortCode ? (NumberManager.getInstance().getColorId() != 1 && NumberManager.getInstance().getColorId() != 2 ? (this.getCountryRegion().equalsIgnoreCase("GB") ? PhoneNumberUtil.getInstance().format(this.parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : PhoneNumberUtil.getInstance().format(this.parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)) : (this.isNanpNumber() ? PhoneNumberUtil.getInstance().format(this.parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : PhoneNumberUtil.getInstance().format(this.parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL))) : this.rawNumber;
    }

    public final String getNormalizedDigits() {
        // Unlike most getters, this returns null, not "", when the number did not parse.
        return this.parsed != null ? PhoneNumberUtil.getInstance().getNationalSignificantNumber(this.parsed) : null;
    }

    public final String getCountryRegion() {
        String regionCode = "";
        if (this.parsed != null) {
            String tmp = PhoneNumberUtil.getInstance().getRegionCodeForNumber(this.parsed);
            regionCode = tmp != null ? tmp : "";
        }

        return regionCode;
    }

    public final String getE164Number() {
        // Special, info and short-code numbers return their raw text, any other unparsed number
        // returns "", and the rest return E.164, such as "+12015550123".
        return this.parsed == null || this.isSpecialNumber() || this.isInfoNumber() || this.shortCode ? (!this.isSpecialNumber() && !this.isInfoNumber() && !this.shortCode ? "" : this.rawNumber) : PhoneNumberUtil.getInstance().format(this.parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * Short codes and unparsed numbers return the raw text without '+'. NANP numbers return E.164
     * without '+', such as "12015550123", and a national number starting "000" is returned alone.
     * Info numbers return the raw text. Anything else on the Line2 platform has '+' replaced by
     * "011", so "+442071234567" becomes "011442071234567"; other platforms just drop the '+'.
     */
    public final String getDialableNumber() {
        if (!this.shortCode && this.parsed != null) {
            if (this.isNanpNumber())
                return this.getE164Number().replace("+", "");
            else if (this.hasZeroPrefix())
                return PhoneNumberUtil.getInstance().getNationalSignificantNumber(this.parsed);
            else if (this.isInfoNumber())
                return this.rawNumber;
            else
                return NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2 ? this.getE164Number().replace("+", "011") : this.getE164Number().replace("+", "");
        } else {
            return this.rawNumber.replace("+", "");
        }
    }

    public final boolean hasNationalNumber() {
        return this.parsed != null && this.parsed.hasNationalNumber();
    }

    public final boolean hasExtension() {
        return this.parsed != null && this.parsed.hasExtension();
    }

    public final String getExtension() {
        return this.parsed != null ? this.parsed.getExtension() : "";
    }

    public final boolean hasZeroPrefix() {
        return this.parsed != null && startsWithZeros(PhoneNumberUtil.getInstance().getNationalSignificantNumber(this.parsed));
    }

    /**
     * Strips - + . ^ : , x, whitespace and parentheses from the raw text, then compares the
     * result, case-insensitively, with each list entry and also with the parsed national digits.
     * With a list of "911,611", the raw text "9-1-1" matches. The brand config is loaded only
     * while the cache is null.
     */
    public final boolean isSpecialNumber() {
        if (this.regionCodes == null) {
            String brand = AppPreferences.getInstance().getBrand();
            BrandConfig brandConfig = AppPreferences.getInstance().loadBrandConfig(BrandCodes.toName(BrandCodes.fromName(brand)));
            if (brandConfig != null)
                this.regionCodes = brandConfig.getSpecialNumbers();
            else
                this.regionCodes = "";
        }

        if ((this.rawNumber == null || this.rawNumber.isEmpty()) && this.regionCodes.isEmpty())
            return false;
        else {
            String[] regionCodeArr = this.regionCodes.split(",");

            for (String aRegionCodeArr : regionCodeArr)
                if (this.rawNumber.replaceAll("[\\-\\+\\.\\^\\:\\,x\\s\\(\\)]", "").trim().equalsIgnoreCase(aRegionCodeArr))
                    return true;
                else if (this.parsed != null) {
                    String code = String.format("%s", this.parsed.getNationalNumber());
                    if (code.equalsIgnoreCase(aRegionCodeArr))
                        return true;
                }
            return false;
        }
    }

    /**
     * Runs the same list check as isSpecialNumber, so every special number is also an info number.
     * It also returns true for a national number of 411 or 711 when a brand config exists whose
     * name is not eReceptionist. The brand config is loaded on every call, even after the list is
     * cached.
     */
    public final boolean isInfoNumber() {
        String brand = AppPreferences.getInstance().getBrand();
        BrandConfig brandConfig = AppPreferences.getInstance().loadBrandConfig(BrandCodes.toName(BrandCodes.fromName(brand)));
        if (this.regionCodes == null)
            if (brandConfig != null)
                this.regionCodes = brandConfig.getSpecialNumbers();
            else
                this.regionCodes = "";

        if ((this.rawNumber == null || this.rawNumber.isEmpty()) && this.regionCodes.isEmpty())
            return false;
        else {
            String[] regionCodeArr = this.regionCodes.split(",");

            for (String aRegionCodeArr : regionCodeArr)
                if (this.rawNumber.replaceAll("[\\-\\+\\.\\^\\:\\,x\\s\\(\\)]", "").trim().equalsIgnoreCase(aRegionCodeArr))
                    return true;
                else if (this.parsed != null) {
                    String code = String.format("%s", this.parsed.getNationalNumber());
                    if (code.equalsIgnoreCase(aRegionCodeArr))
                        return true;
                }
            return brandConfig != null && !brandConfig.getName().equalsIgnoreCase("eReceptionist") && this.parsed != null && (this.parsed.getNationalNumber() == 411 || this.parsed.getNationalNumber() == 711);
        }
    }

    public final boolean isNanpNumber() {
        // The region comes from the parsed number; US and CA, for example, count as NANP regions,
        // and an unparsed number is never NANP.
        if (this.parsed != null) {
            String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(this.parsed);
            return PhoneNumberUtil.getInstance().isNANPACountry(regionCode);
        } else
            return false;
    }

    public final boolean isValidNumberBlocking() {
        // Throws on the main thread; info numbers count as valid even when libphonenumber rejects
        // them.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("Don't call this method from the main thread. It's too slow.");
        else if (this.parsed == null)
            return false;
        else {
            return this.isInfoNumber() || PhoneNumberUtil.getInstance().isValidNumber(this.parsed);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        else if (this == other)
            return true;
        else if (other instanceof PhoneNumber) {
            PhoneNumber otherNumber = (PhoneNumber) other;

            // Two short codes are equal only when their raw text is identical; otherwise both must
            // have parsed, and an exact, national-significant-number or short-NSN match counts.
            // Unparsed ordinary numbers never equal anything but themselves, even with the same
            // raw text.
            if (otherNumber.shortCode && this.shortCode && otherNumber.rawNumber.equals(this.rawNumber))
                return true;
            else if (this.parsed != null && otherNumber.parsed != null) {
                PhoneNumberUtil numberHelper = PhoneNumberUtil.getInstance();
                PhoneNumberUtil.MatchType matchType = numberHelper.isNumberMatch(this.parsed, otherNumber.parsed);
                return matchType == PhoneNumberUtil.MatchType.EXACT_MATCH || matchType == PhoneNumberUtil.MatchType.NSN_MATCH || matchType == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        if (this.hashCache != 0)
            return this.hashCache;
        else {
            this.hashCache = 3;
            // A parsed number hashes by its country code alone, since numbers that compare equal
            // may differ in their national digits. Otherwise the hash uses the E.164 form, which
            // is "" for every unparsed ordinary number, so all of those share one hash.
            this.hashCache = 79 * this.hashCache + (this.parsed != null ? this.parsed.getCountryCode() : this.getE164Number().hashCode());
            return this.hashCache;
        }
    }

    @Override
    public String toString() {
        // Shows the E.164 form, which is raw text for special, info and short-code numbers.
        return this.parsed == null ? "<Not a parseable number>" : this.getE164Number();
    }
}
