/*
 * Turns activity lifecycle events into short text lines that AppMonitor.appendTrace adds to the
 * monitor's trace ring buffer. Each callback writes one line with an event prefix and the
 * activity's local class name, and the created and started callbacks also add the calling activity
 * and the launching intent. On creation it offers the activity to the monitor while init tracking
 * is on, and attaches the shared accessibility delegate to the root view while accessibility
 * tracking is on. AppMonitor registers this object with the Application and sets those flags, so
 * their values at each callback decide what happens.
 */
package com.ralrarex.approovsdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import util.StringUtil;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    // -=-=-=--=-=-=-=--=-=-=-=--=-=-=-=--=-=-=-=--=-=-=-=
    // Implementation for Application.ActivityLifecycleCallbacks

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        // While tracking on init is still on, record this activity as the set activity
        if (owner.trackedOnInit.get()) {
            // onSetActivity ignores every call after the first, so only the earliest created
            // activity is recorded even though this runs on each creation.
            owner.onSetActivity(activity);
        }

        // If we're tracking accessibility, find the rootView and set a delegate
        if (owner.accessibilityTracked.get()) {
            // getRootView() climbs from the content frame to the window's top view, so the
            // delegate sees that view's own hooks and, through onRequestSendAccessibilityEvent,
            // events its children pass up.
            final View rootView = activity.findViewById(android.R.id.content).getRootView();
            rootView.setAccessibilityDelegate(owner.accessibilityDelegate);
        }

        // Append useful info about the activity's origin
        ComponentName caller = activity.getCallingActivity();
        String state = "";
        // A non-null bundle means the activity is recreated from saved state, which is flagged in
        // the trace line.
        if (bundle != null) {
            state += ", WithBundle";
        }
        if (caller != null) {
            state = StringUtil.concat(state, ", Caller ").append(caller.flattenToShortString()).toString();
        }

        // Get the intent and append the intent details to the string
        final Intent intent = activity.getIntent();
        // Each part starts with ", " so it can follow the class name directly; with no intent the
        // line carries only the bundle and caller parts.
        final String intentStr = (intent != null)
                ? StringUtil.concat(state, ", ").append(intent.toString()).toString()
                : state;

        // Append the activity name and info to the trace
        final String details = android.support.v4.media.h_2.d("Created: ").append(activity.getLocalClassName())
                .append(intentStr).toString();
        AppMonitor.appendTrace(owner, details);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppMonitor.appendTrace(owner, android.support.v4.media.h_2.d("Destroyed: ").append(activity.getLocalClassName()).toString());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppMonitor.appendTrace(owner, android.support.v4.media.h_2.d("Paused: ").append(activity.getLocalClassName()).toString());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AppMonitor.appendTrace(owner, android.support.v4.media.h_2.d("Resumed: ").append(activity.getLocalClassName()).toString());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        AppMonitor.appendTrace(owner, android.support.v4.media.h_2.d("SaveInstanceState: ").append(activity.getLocalClassName()).toString());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        ComponentName caller = activity.getCallingActivity();
        String state = "";
        if (caller != null) {
            // No saved-state bundle is passed here, so only the caller part can be added.
            state = android.support.v4.media.h_2.d(", Caller ").append(caller.flattenToShortString()).toString();
        }

        // Get the intent and append the intent details to the string
        final Intent intent = activity.getIntent();
        final String intentStr = (intent != null)
                ? StringUtil.concat(state, ", ").append(intent.toString()).toString()
                : state;

        final String details = android.support.v4.media.h_2.d("Started: ").append(activity.getLocalClassName())
                .append(intentStr).toString();
        AppMonitor.appendTrace(owner, details);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        AppMonitor.appendTrace(owner, android.support.v4.media.h_2.d("Stopped: ").append(activity.getLocalClassName()).toString());
    }
    // ----------------------------------------------------

    /* package */ ActivityTracker(AppMonitor own) {
        owner = own;
    }

    private final AppMonitor owner;
}
