/*
 * Resets the search state of the people page that becomes selected. Page 0 goes to peopleFragment
 * and page 1 to groupPeopleFragment, each only if it has been created; any other page is ignored.
 */
package com.obnedor.line2;

import androidx.viewpager.widget.ViewPager;

final class PeoplePageChangeListener implements ViewPager.OnPageChangeListener {
    final PeopleMainFragment fragment;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int pixelOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            if (fragment.peopleFragment != null) {
                fragment.peopleFragment.hideKeyboardAndReset();
            }
        }
        if (position == 1) {
            if (fragment.groupPeopleFragment != null) {
                fragment.groupPeopleFragment.hideKeyboardAndReset();
            }
        }
    }

    PeoplePageChangeListener(PeopleMainFragment fragment) {
        this.fragment = fragment;
    }
}
