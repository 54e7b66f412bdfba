/*
 * Stores a fixed Android ID in secure settings before Line2App's own onCreate runs, so start-up
 * code that reads it finds a value.
 */
package com.obnedor.line2;

import android.provider.Settings;

/** Robolectric's stand-in for the device: Line2App on a phone that has an Android ID, as every phone has. */
public class TestLine2App extends Line2App {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4086");
        super.onCreate();
    }
}
