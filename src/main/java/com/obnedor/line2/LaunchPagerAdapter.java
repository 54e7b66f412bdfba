/*
 * Supplies the four fixed pages of a launch walkthrough ViewPager, inflating one layout per
 * position and adding it to the pager. Page 0 fills two text views with strings formatted with the
 * current theme's name from NumberManager; pages 1 to 3 are shown as inflated. destroyItem and
 * isViewFromObject treat the returned object as the page view itself, so the view added to the
 * container and the value returned must be the same object.
 */
package com.obnedor.line2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class LaunchPagerAdapter extends PagerAdapter {
    final EVLaunchView launchView;

    LaunchPagerAdapter(EVLaunchView view) {
        super();
        this.launchView = view;
    }

    @Override  // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(((View)object));
    }

    @Override  // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        // Fixed at four to match cases 0 to 3 in instantiateItem. Any other position returns null
        // and adds no view.
        return 4;
    }

    @Override  // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // -1 is MATCH_PARENT for both width and height, so each page fills the pager.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        LayoutInflater inflater = (LayoutInflater)this.launchView.activity.getSystemService("layout_inflater");
        switch(position) {
            case 0: {
                // Inflated with no parent; the page is attached below with the MATCH_PARENT
                // params.
                view = inflater.inflate(0x7F0B00B6, null);
                ((TextView)view.findViewById(0x7F0802C6)).setText(launchView.activity.getString(0x7F11043C, new Object[]{NumberManager.getInstance().getThemeOrDefault().getName()}));
                TextView textView = (TextView)view.findViewById(0x7F080293);
                ImageView imageView = (ImageView)view.findViewById(0x7F080155);
                textView.setText(this.launchView.activity.getString(0x7F11043B, new Object[]{NumberManager.getInstance().getThemeOrDefault().getName()}));
                break;
            }
            case 1: {
                view = inflater.inflate(0x7F0B00B7, null);
                ImageView imageView = (ImageView)view.findViewById(0x7F080155);
                break;
            }
            case 2: {
                view = inflater.inflate(0x7F0B00B8, null);
                ImageView imageView = (ImageView)view.findViewById(0x7F080155);
                break;
            }
            case 3: {
                view = inflater.inflate(0x7F0B00B9, null);
                break;
            }
            default: {
                return null;
            }
        }
        ((ViewPager)container).addView(view, layoutParams);
        return view;
    }

    @Override  // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires every page layout's root to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        return view == ((RelativeLayout)object);
    }
}
