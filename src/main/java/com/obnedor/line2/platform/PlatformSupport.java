/*
 * Stateless check that asks the package manager on every call, so a device without a telephony
 * radio, such as a tablet, gets false.
 */
package com.obnedor.line2.platform;

import android.content.pm.PackageManager;

import com.obnedor.line2.Line2App;

/**
 * What the device itself can do for calls.
 */
public final class PlatformSupport {

    /**
     * True when the device has a telephony radio, so a tel: number can be dialed directly.
     */
    public static boolean canDirectDial() {
        return Line2App.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
