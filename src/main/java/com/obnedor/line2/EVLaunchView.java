/*
 * Builds a white full-screen launch layout with a page indicator near the bottom and, above it, an
 * inflated layout holding a ViewPager and two buttons whose click handlers come from the caller.
 * The pager gets a LaunchPagerAdapter and a LaunchPageChangeListener, and both are given this
 * view.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.database.LaunchCompleteListener;
import app.ui.AppStyles;
import com.obnedor.ui.PageIndicator;

public class EVLaunchView extends RelativeLayout implements LaunchCompleteListener {

    Activity activity;
    private ViewPager viewPager;
    PageIndicator pageIndicator;
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;

    public EVLaunchView(FragmentActivity activity, View.OnClickListener primaryClickListener, View.OnClickListener secondaryClickListener) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.WHITE);
        this.primaryClickListener = primaryClickListener;
        this.secondaryClickListener = secondaryClickListener;

        pageIndicator = new PageIndicator(this.activity, getResources().getColor(2131034796), getResources().getColor(2131034239));
        // The content layout below is placed with an ABOVE rule against this id, so the two must
        // match.
        pageIndicator.setId(32154);
        pageIndicator.setPage(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 14 centers the indicator horizontally and rule 12 aligns it to the parent's bottom;
        // it wraps its content and sits 50dp above the bottom edge.
        layoutParams.addRule(14);
        layoutParams.addRule(12);
        layoutParams.setMargins(0, 0, 0, AppStyles.dpToPx(this.activity, 50.0F));
        addView(pageIndicator, layoutParams);

        // The layout is inflated with no parent, so the MATCH_PARENT params below set its size,
        // and it fills the space above the indicator.
        RelativeLayout relativeLayout = (RelativeLayout) ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.layout_ev_launch_view, null);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
        contentParams.addRule(RelativeLayout.ABOVE, 32154);
        addView(relativeLayout, contentParams);

        // These lookups are cast and used without null checks, so the inflated layout must contain
        // all three ids.
        Button primaryButton = (Button) relativeLayout.findViewById(2131230855);
        primaryButton.setOnClickListener(primaryClickListener);

        Button secondaryButton = (Button) relativeLayout.findViewById(2131230856);
        secondaryButton.setOnClickListener(secondaryClickListener);

        this.viewPager = (ViewPager) relativeLayout.findViewById(2131231487);
        this.viewPager.setAdapter(new LaunchPagerAdapter(this));
        this.viewPager.setCurrentItem(0);
        this.viewPager.setOnPageChangeListener(new LaunchPageChangeListener(this, activity));
    }

    /**
     * Nothing happens when launch completes.
     */
    @Override
    public final void onLaunchComplete() {
    }
}
