/*
 * A single static check with no caching, so each call asks the platform again and sees a grant or
 * a revocation at once.
 */
package com.obnedor.line2.permissions;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obnedor.line2.Line2App;

/**
 * Whether the app may read the phone state.
 */
public final class PhoneStatePermission {

    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(Line2App.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
