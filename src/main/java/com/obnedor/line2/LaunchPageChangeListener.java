/*
 * Tracks the launch carousel. When a page is selected it advances the page indicator and logs a
 * named analytics screen for that page; scroll callbacks are ignored.
 */
package com.obnedor.line2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obnedor.line2.analytics.Analytics2;

final class LaunchPageChangeListener implements ViewPager.OnPageChangeListener {

    final EVLaunchView launchView;

    final Activity activity;

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageSelected(int i) {
        // ViewPager positions start at 0 while the indicator is given position plus one, so
        // position 2 sets page 3.
        launchView.pageIndicator.setPage(i + 1);
        Activity screenActivity;
        String screenName;
        switch (i) {
            case 0:
                screenActivity = activity;
                screenName = "Launch1";
                break;
            case 1:
                screenActivity = activity;
                screenName = "Launch2";
                break;
            case 2:
                screenActivity = activity;
                screenName = "Launch3";
                break;
            case 3:
                screenActivity = activity;
                screenName = "Launch4";
                break;
            // Only positions 0 to 3 have names. A later page still updates the indicator but logs
            // nothing, because the method returns before logEvent.
            default:
                return;
        }
        Analytics2.logEvent(screenActivity, screenName);
    }

    LaunchPageChangeListener(EVLaunchView evLaunchView, FragmentActivity fragmentActivity) {
        launchView = evLaunchView;
        activity = fragmentActivity;
    }
}
