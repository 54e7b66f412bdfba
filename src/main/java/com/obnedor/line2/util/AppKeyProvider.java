/*
 * Static device checks: product flags fixed when the class loads, the secure Android ID, the
 * line-1 phone number when phone-state permission is held, a cached small-screen test, and
 * airplane-mode and Wi-Fi state. The one mutable field is the small-screen cache, which the first
 * isSmallScreen call fills.
 */
package com.obnedor.line2.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.Line2App;

import app.support.CallStateChecker;

public final class AppKeyProvider {
    /**
     * Both flags test the lowercased Build.PRODUCT by substring, so any product name containing
     * the word matches.
     */
    public static final boolean isKindle = Build.PRODUCT.toLowerCase().contains("kindle");
    public static final boolean isFullDukeKodiak = Build.PRODUCT.toLowerCase().contains("full_duke_kodiak");
    /**
     * Null until isSmallScreen first runs; after that it keeps that answer for the rest of the
     * process.
     */
    public static Boolean cachedSmallScreen = null;

    public static String getAndroidId(Line2App line2App) {
        return Settings.Secure.getString(line2App.getContentResolver(), "android_id");
    }

    /**
     * Returns null without touching TelephonyManager when the phone-state permission is missing,
     * so callers must handle null.
     */
    public static String getPhoneNumber(Context context) {
        if (CallStateChecker.hasPhoneStatePermission()) {
            return ((TelephonyManager)context.getSystemService("phone")).getLine1Number();
        }
        return null;
    }

    // Small screen: shorter side under 500dp, never on Kindle devices
    public static boolean isSmallScreen() {
        if (cachedSmallScreen == null) {
            DisplayMetrics displayMetrics = Line2App.getInstance().getResources().getDisplayMetrics();
            float width = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Each side is converted to dp and truncated before the smaller is taken, so
            // orientation does not matter: 1080x1920 px at density 3.0 gives 360 and 640 dp, min
            // 360, which is under 500 and counts as small unless the product is a Kindle.
            int minSide = Math.min((int)(width / density), (int)((float)displayMetrics.heightPixels / density));
            cachedSmallScreen = !isKindle && minSide < 500 ? Boolean.TRUE : Boolean.FALSE;
        }
        return cachedSmallScreen;
    }

    // The speaker-only device plays calls on the speaker, so there is no speakerphone to switch to
    public static boolean isSpeakerphoneAvailable() {
        return !isFullDukeKodiak;
    }

    @TargetApi(value=17)
    public static boolean isAirplaneModeOn(FragmentActivity activity) {
        // The default of 0 means a missing setting reads as airplane mode off.
        if (Settings.Global.getInt(activity.getContentResolver(), "airplane_mode_on", 0) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(FragmentActivity activity) {
        boolean connected = false;
        // Scans every reported network; connected becomes true once any entry named WIFI, in any
        // case, reports connected, and it never returns to false.
        for (NetworkInfo networkInfo : ((ConnectivityManager)activity.getSystemService("connectivity")).getAllNetworkInfo()) {
            boolean current = connected;
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                current = connected;
                if (networkInfo.isConnected()) {
                    current = true;
                }
            }
            connected = current;
        }
        return connected;
    }
}
