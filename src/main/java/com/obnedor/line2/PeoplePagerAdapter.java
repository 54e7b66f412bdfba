/*
 * Two-page adapter for PeopleMainFragment. Page 0 is a PeopleFragment for the full list and page 1
 * a PeopleFragment marked as favorites. Both copy the parent's showGroupTab flag into their
 * arguments. Each new page is also stored in the parent's peopleFragment or groupPeopleFragment
 * field, so the parent can reach it. Page change callbacks do nothing.
 */
package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.IntentExtras;

final class PeoplePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    
       final PeopleMainFragment fragment;
    
    public PeoplePagerAdapter(PeopleMainFragment fragment, FragmentManager mgr) {
        super(mgr);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        // Each time getItem runs, the matching parent field is overwritten, so it points at the
        // page most recently created for that position.
        if (position == 0) {
            fragment.peopleFragment = new PeopleFragment();

            Bundle args = new Bundle();
            args.putBoolean(IntentExtras.SHOW_GROUP_TAB, fragment.showGroupTab);
            args.putBoolean("isFavorite", false);
            fragment.peopleFragment.setArguments(args);
            return fragment.peopleFragment;

        } else if (position == 1) {
            fragment.groupPeopleFragment = new PeopleFragment();
            Bundle args = new Bundle();
            args.putBoolean(IntentExtras.SHOW_GROUP_TAB, fragment.showGroupTab);
            args.putBoolean("isFavorite", true);
            fragment.groupPeopleFragment.setArguments(args);
            return fragment.groupPeopleFragment;
        }

        // Only reached for positions outside 0..1, which getCount's value of 2 keeps the pager
        // from requesting.
        throw new IllegalArgumentException("Invalid page number");
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
