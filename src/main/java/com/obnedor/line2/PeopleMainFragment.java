/*
 * Builds the People screen in code: a TabLayout above a ViewPager. The pages come from
 * PeoplePagerAdapter and page changes go to PeoplePageChangeListener, both given this fragment.
 * The tabs are created from the pager and then relabelled.
 */
package com.obnedor.line2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.database.IntentExtras;

/**
 * The People tab: a contacts page and a favorites page, each a PeopleFragment.
 */
public class PeopleMainFragment extends Fragment {
    PeopleFragment peopleFragment;
    PeopleFragment groupPeopleFragment;
    boolean showGroupTab;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, showGroupTab keeps its current value, which is false on a new
        // instance.
        if (getArguments() != null) {
            showGroupTab = getArguments().getBoolean(IntentExtras.SHOW_GROUP_TAB, false);
        }
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(getActivity());
        rootView.addView(tabLayout, new LinearLayout.LayoutParams(-1, -2));
        ViewPager viewPager = new ViewPager(getActivity());
        // A ViewPager needs a view id so its fragment pages can be attached and its state
        // restored.
        viewPager.setId(R.id.view_pager);
        rootView.addView(viewPager, new LinearLayout.LayoutParams(-1, -1));

        viewPager.setAdapter(new PeoplePagerAdapter(this, getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new PeoplePageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Labels are set after setupWithViewPager because that call rebuilds the tabs. The adapter
        // must offer at least two pages, or getTabAt returns null.
        tabLayout.getTabAt(0).setText(R.string.tab_label_contacts);
        tabLayout.getTabAt(1).setText(R.string.favorites);
        return rootView;
    }
}
