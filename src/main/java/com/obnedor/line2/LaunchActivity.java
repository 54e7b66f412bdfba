/*
 * Hosts the launch screen: it colours the window from the current theme's primary colour, adds a
 * LaunchFragment on first creation and rebuilds both when a BrandChangedEvent arrives. On start it
 * skips straight to Line2Activity and finishes if a call is active and the current line is not
 * transitioning. It stays registered on the app event bus from onCreate to onDestroy, so brand
 * changes are handled even while stopped. Back sends the task to the background instead of closing
 * this screen.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.IntentExtras;
import com.obnedor.line2.events.BrandChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.calls.CallStateHelper;

public class LaunchActivity extends Line2FragmentActivity {
    @Override
    public final void onStart() {
        super.onStart();
        // An active call bypasses the launch screen, unless the current line is in transition.
        if (CallStateHelper.isCallActive() && !NumberManager.getInstance().getCurrentLine().isTransitioning()) {
            Intent intent = new Intent(this, Line2Activity.class);
            intent.addFlags(536870912);
            this.startActivity(intent);
            this.finish();
        }

    }

    @Override
    public final void onBackPressed() {
        // Moving the task back keeps this activity alive instead of finishing it.
        this.moveTaskToBack(true);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so these calls come ahead
        // of super.onCreate.
        this.requestWindowFeature(9);
        this.requestWindowFeature(8);
        // Color.parseColor throws IllegalArgumentException if the theme's primary colour is not a
        // parsable colour string.
        int statusColor = Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
        this.getWindow().setStatusBarColor(statusColor);
        this.getWindow().addFlags(Integer.MIN_VALUE);
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate; the remaining setup, including adding the
        // fragment, still runs.
        if (this.getIntent().getBooleanExtra(IntentExtras.LAUNCH_FINISH, false)) {
            this.finish();
        }

        int backgroundColor = Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
        this.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // LaunchFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            LaunchFragment fragment = new LaunchFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment, "LAUNCH");
            transaction.commit();
        }

        // Colour 0 is fully transparent, so the window's primary colour shows through the action
        // bar.
        ColorDrawable actionBarBackground = new ColorDrawable(0);
        this.getSupportActionBar().setBackgroundDrawable(actionBarBackground);
        // Registration lasts until onDestroy, not onStop.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // Later getIntent calls see the new intent, but the LAUNCH_FINISH check in onCreate does
        // not run again for it.
        this.setIntent(intent);
    }

    @Subscribe
    public void onRefreshLaunchActivityEvent(BrandChangedEvent event) {
        int statusColor = Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
        this.getWindow().setStatusBarColor(statusColor);
        this.getWindow().addFlags(Integer.MIN_VALUE);
        int backgroundColor = Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
        this.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        LaunchFragment fragment = new LaunchFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ((FrameLayout)this.findViewById(android.R.id.content)).removeAllViews();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, fragment, "LAUNCH");
        // Allowing state loss lets the swap go through when the event arrives after state was
        // saved, which can happen because this activity stays subscribed while stopped.
        transaction.commitAllowingStateLoss();
        ColorDrawable actionBarBackground = new ColorDrawable(0);
        this.getSupportActionBar().setBackgroundDrawable(actionBarBackground);
    }
}
