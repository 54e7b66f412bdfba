package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import database.IntentExtras;

/**
 * Two pages: page 0 shows all people and page 1 shows favorites, both through PeopleFragment.
 */
final class PeoplePagerAdapter extends androidx.fragment.app.z0_2 implements androidx.viewpager.widget.o_2 {
    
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
    public androidx.fragment.app.K_2 a(int position) {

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

        // Only positions 0 and 1 exist, matching getCount.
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
