/*
 * On each page selection it refreshes call-record lists, runs a per-tab data refresh and screen
 * tracking, posts a tab reload, and records the new tab on the activity.
 */
package com.obnedor.line2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnedor.line2.analytics.Analytics2;

import java.util.List;

/**
 * Serves the five main tabs by position and reacts to tab changes. pageCount must not exceed 5,
 * because getItem() throws for any other position.
 */
final class Line2PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    final Line2Activity activity;
    /**
     * Read by getCount(); resetPageCount() sets it back to 5 and tells the pager the data changed.
     */
    private int pageCount = 5;

    public Line2PagerAdapter(Line2Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    /**
     * Returns fragments the activity already holds rather than creating them, so those fields must
     * be set before the pager asks for a page.
     */
    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return this.activity.recentFragment;
        } else if (position == 1) {
            return this.activity.peopleFragment;
        } else if (position == 2) {
            return this.activity.callContainerFragment;
        } else if (position == 3) {
            return this.activity.messageContainerFragment;
        } else if (position == 4) {
            return this.activity.settingsFragment;
        } else {
            throw new IllegalArgumentException("Invalid page number");
        }
    }

    public final void resetPageCount() {
        this.pageCount = 5;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting any tab other than 2 refreshes the adapter of every CallRecordsFragment
        // currently in the fragment manager.
        if (position != 2) {
            List<Fragment> fragments = this.activity.getSupportFragmentManager().getFragments();

            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof CallRecordsFragment) {
                        ((CallRecordsFragment) fragment).refreshAdapter();
                    }
                }
            }
        }

        if (position == 2) {
            MessageManager.getInstance().refreshMissedCalls(NumberManager.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Calls");
        } else if (position == 3) {
            // selectedTabIndex still holds the tab being left at this point. With messaging
            // disabled, coming from tab 2 posts a GreetingsLoadTask, and coming from tab 4 posts a
            // CallRecordSyncTask. For example, going from 2 to 3 posts the greetings load.
            if (!NumberManager.getInstance().getThemeOrDefault().isMessagingEnabled()) {
                if (this.activity.selectedTabIndex == 2) {
                    GreetingsLoadTask greetingsLoadTask = new GreetingsLoadTask(this, 1);
                    Line2App.postToMain(greetingsLoadTask);
                } else if (this.activity.selectedTabIndex == 4) {
                    CallRecordSyncTask syncTask = new CallRecordSyncTask(this, 1);
                    Line2App.postToMain(syncTask);
                }
            }

            MessageManager.getInstance().refreshUnreadMessages(NumberManager.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Messages");
        } else if (position == 0) {
            MessageManager.getInstance().refreshUnheardVoicemails(NumberManager.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Voicemails");
        } else if (position != 4) {
            Analytics2.trackScreen(this.activity, "People");
        }

        Line2App.postToMain(this.activity::reloadTabs);

        // Updated last, so every check above compares against the tab being left.
        this.activity.selectedTabIndex = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
