/*
 * Shadow for the package manager that answers queryIntentActivityOptions with
 * queryIntentActivities for the main intent and the same flags.
 */
package com.obnedor.line2;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** The package manager of a phone: without specifics, activity options resolve as the intent itself does (Robolectric answers null). */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        // Caller and specifics are never consulted, so the result holds only what the main intent
        // resolves to and no entries for the specific intents.
        return queryIntentActivities(intent, flags);
    }
}
