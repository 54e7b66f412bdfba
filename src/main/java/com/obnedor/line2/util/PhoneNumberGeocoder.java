/*
 * Finds a readable location for a number with libphonenumber's offline geocoder, in the default
 * locale's language, and refuses to run on the main thread. The input goes through PhoneNumber,
 * and its E.164 form is parsed again; unparsed ordinary numbers have "" there, so parsing fails
 * and null is returned. Non-null results, including empty descriptions, are cached by the exact
 * input string in a static map shared by all callers.
 */
package com.obnedor.line2.util;

import android.os.Looper;

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Locale;

public final class PhoneNumberGeocoder {
    private static HashMap<String, String> locationCache = new HashMap<>();

    public static String lookupLocation(String plainNumber) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("Don't call this method from the main thread. It's too slow.");
        else if (locationCache.containsKey(plainNumber))
            return locationCache.get(plainNumber);
        else {
            java.util.Locale locale = Locale.getDefault();
            PhoneNumber phoneNumber = new PhoneNumber(plainNumber);
            Phonenumber.PhoneNumber parsedNumber;

            try {
                parsedNumber = PhoneNumberUtil.getInstance().parse(phoneNumber.getE164Number(), "US");
            } catch (NumberParseException e) {
                return null;
            }

            String geocode = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsedNumber, locale, locale.getCountry());
            if (geocode != null)
                locationCache.put(plainNumber, geocode);
            return geocode;
        }
    }
}
