/*
 * Pager adapter for LogActivity with two LogFragment pages, each told which log to show by a
 * "LogId" argument: position 0 gets 0 and every other position gets 1. As a page-change listener
 * it keeps the action bar's selected navigation item matched to the page the user swiped to.
 * Scroll callbacks are ignored.
 */
package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class LogPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        final LogActivity activity;
        public LogPagerAdapter(LogActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
			activity.getSupportActionBar().setSelectedNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on every call; FragmentPagerAdapter calls getItem only when
            // its manager holds no fragment for that position yet.
            LogFragment fragment = new LogFragment();
            Bundle args = new Bundle();

            switch (position){
                case 0:
                    args.putInt("LogId", 0);
                break;

                default:
                    args.putInt("LogId", 1);
                }

            fragment.setArguments(args);
            return fragment;
        }
    }
