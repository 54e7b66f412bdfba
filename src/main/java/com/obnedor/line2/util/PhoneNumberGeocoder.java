package com.obnedor.line2.util;

import android.os.Looper;

import geocoding.GeocoderService;
import phonenumber.NumberParseException;
import phonenumber.PhoneNumberData;
import phonenumber.PhoneNumberHelper;

import java.util.HashMap;
import java.util.Locale;

public final class PhoneNumberGeocoder {
    /**
     * Unsynchronized static cache with no size limit; only non-null lookups are stored, so a
     * failed lookup is retried on the next call.
     */
    private static HashMap<String, String> locationCache = new HashMap<>();

    public static String lookupLocation(String plainNumber) {
        // Geocoding is slow, so calls from the main thread throw instead of blocking it.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("Don't call this method from the main thread. It's too slow.");
        else if (locationCache.containsKey(plainNumber))
            return locationCache.get(plainNumber);
        else {
            java.util.Locale locale = Locale.getDefault();
            PhoneNumber phoneNumber = new PhoneNumber(plainNumber);
            PhoneNumberData parsedNumber;

            try {
                // US is the default region, used only when the E.164 text carries no country code.
                parsedNumber = PhoneNumberHelper.getInstance().parseWithRegion(phoneNumber.getE164Number(), "US");
            } catch (NumberParseException e) {
                return null;
            }

            String geocode = GeocoderService.getInstance().describeNumber(parsedNumber, locale, locale.getCountry());
            if (geocode != null)
                locationCache.put(plainNumber, geocode);
            return geocode;
        }
    }
}
