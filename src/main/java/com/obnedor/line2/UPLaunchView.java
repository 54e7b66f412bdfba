/*
 * Builds a launch walkthrough screen: a page indicator pinned to the bottom center and, above it,
 * an inflated layout holding a ViewPager plus skip and next buttons. The buttons' click handlers
 * come from the caller. The pager is given LaunchPagerAdapter2 and LaunchPageChangeListener2, both
 * of which receive this view. When onLaunchComplete is called, the next button is shown and
 * enabled.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.database.LaunchCompleteListener;
import app.ui.AppStyles;

import com.obnedor.ui.PageIndicator;

public class UPLaunchView extends RelativeLayout implements LaunchCompleteListener {

    Activity activity;
    PageIndicator pageIndicator;
    private Button nextButton;
    private ViewPager pager;

    public UPLaunchView(FragmentActivity activityUP, OnClickListener skipAction, OnClickListener nextAction) {
        super(activityUP);
        this.activity = activityUP;
        // -1 is the color int for opaque white.
        setBackgroundColor(-1);
        pageIndicator = new PageIndicator(this.activity, this.getResources().getColor(0x7F0502AC), this.getResources().getColor(0x7F0502A7));
        // The content layout's ABOVE rule refers to this id, which keeps the pager and buttons
        // clear of the indicator.
        pageIndicator.setId(0x7D9A);
        pageIndicator.setPage(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 14 and 12 center the indicator horizontally at the parent's bottom, raised 50 dp
        // by the bottom margin.
        params.addRule(14);
        params.addRule(12);
        params.setMargins(0, 0, 0, AppStyles.dpToPx(this.activity, 50.0f));
        this.addView(pageIndicator, params);
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.activity_up_launch, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.ABOVE, 0x7D9A);
        this.addView(layout, layoutParams);
        Button skipButton = (Button) layout.findViewById(R.id.backBtn);
        skipButton.setOnClickListener(skipAction);
        this.nextButton = (Button) layout.findViewById(R.id.nextBtn);
        this.nextButton.setOnClickListener(nextAction);
        this.pager = (ViewPager) layout.findViewById(R.id.launchPager);
        this.pager.setAdapter(new LaunchPagerAdapter2(this));
        this.pager.setCurrentItem(0);
        this.pager.setOnPageChangeListener(new LaunchPageChangeListener2(this, activityUP));
    }

    @Override
    public final void onLaunchComplete() {
        // 0 is View.VISIBLE.
        this.nextButton.setVisibility(0);
        this.nextButton.setEnabled(true);
    }
}
