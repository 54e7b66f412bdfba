/*
 * Supplies the four intro pages of a ViewPager for UPLaunchView. instantiateItem inflates one
 * layout for each position from 0 to 3, adds it to the pager at full size and returns the view
 * itself as the page key. destroyItem removes that same view, and isViewFromObject compares a view
 * with the key. On the first page, two text views get strings formatted with the name from
 * NumberManager's getThemeOrDefault.
 */
package com.obnedor.line2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class LaunchPagerAdapter2 extends PagerAdapter {

    final UPLaunchView launchView;

    LaunchPagerAdapter2(UPLaunchView upLaunchView) {
        launchView = upLaunchView;
    }

    /**
     * The key passed in is the View returned by instantiateItem, so it can be removed directly.
     */
    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        ((ViewPager) viewGroup).removeView((View) obj);
    }

    @Override
    public final int getCount() {
        // This count must match the positions instantiateItem handles, since any other position
        // returns null.
        return 4;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The inflater comes from the launch view's activity, which must be set before the pager
        // creates pages.
        LayoutInflater layoutInflater = (LayoutInflater) launchView.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0) {
            // The layout is inflated with a null parent, so the layoutParams passed to addView
            // below set its size.
            View inflate = layoutInflater.inflate(2131427506, null);
            TextView textView = inflate.findViewById(2131231430);
            textView.setText(launchView.activity.getString(2131821628, NumberManager.getInstance().getThemeOrDefault().getName()));
            TextView textView2 = inflate.findViewById(2131231379);
            ImageView imageView = inflate.findViewById(2131231061);
            textView2.setText(launchView.activity.getString(2131821627, NumberManager.getInstance().getThemeOrDefault().getName()));
            ((ViewPager) container).addView(inflate, layoutParams);

            return inflate;
        } else if (position == 1) {
            View v2 = layoutInflater.inflate(2131427507, null);
            ImageView imageView = v2.findViewById(2131231061);
            ((ViewPager) container).addView(v2, layoutParams);

            return v2;
        } else if (position == 2) {
            View v3 = layoutInflater.inflate(2131427508, null);
            ImageView imageView = v3.findViewById(2131231061);
            ((ViewPager) container).addView(v3, layoutParams);

            return v3;
        } else if (position == 3) {
            View v4 = layoutInflater.inflate(2131427509, null);
            ((ViewPager) container).addView(v4, layoutParams);

            return v4;
        }

        // Reached only for positions outside 0 to 3, which a count of 4 never requests.
        return null;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Because of this cast, every page root must be a RelativeLayout, or the comparison throws
        // ClassCastException.
        return view == ((RelativeLayout) obj);
    }
}
