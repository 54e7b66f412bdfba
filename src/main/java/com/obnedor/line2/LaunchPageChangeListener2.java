/*
 * Pager listener that acts only on page selection: it moves the indicator held by the launch view
 * and logs one analytics event per launch page. The activity passed at construction is the context
 * for every event.
 */
package com.obnedor.line2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obnedor.line2.analytics.Analytics2;

/**
 * Keeps the launch page indicator in step with the pager and logs which launch page was shown.
 */
final class LaunchPageChangeListener2 implements ViewPager.OnPageChangeListener {

    final UPLaunchView launchView;

    final Activity activity;

    LaunchPageChangeListener2(UPLaunchView upLaunchView, FragmentActivity fragmentActivity) {
        launchView = upLaunchView;
        activity = fragmentActivity;
    }

    /**
     * Scroll state and offset changes are ignored; the indicator moves only when a new page is
     * selected.
     */
    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public final void onPageSelected(int i) {
        // The indicator counts pages from 1 while the pager counts from 0.
        launchView.pageIndicator.setPage(i + 1);
        // Only the four launch pages are logged; any other index logs nothing.
        switch (i) {
            case 0:
                Analytics2.logEvent(activity, "Launch1");
                break;
            case 1:
                Analytics2.logEvent(activity, "Launch2");
                break;
            case 2:
                Analytics2.logEvent(activity, "Launch3");
                break;
            case 3:
                Analytics2.logEvent(activity, "Launch4");
                break;

        }
    }
}
