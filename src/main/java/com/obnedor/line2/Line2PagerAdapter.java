package com.obnedor.line2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics2;

import java.util.List;

/**
 * Serves the five main tabs by position and reacts to tab changes. pageCount must not exceed 5,
 * because a() throws for any other position.
 */
final class Line2PagerAdapter extends androidx.fragment.app.z0_2 implements ViewPager.OnPageChangeListener {
    final Line2Activity activity;
    private int pageCount = 5;

    public Line2PagerAdapter(Line2Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment a(int position) {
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

    /**
     * This calls notifyDataSetChanged so the pager picks up the restored count.
     */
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
        // Every page other than 2 refreshes any CallRecordsFragment currently attached.
        if (position != 2) {
            List<Fragment> fragments = this.activity.getSupportFragmentManager().e0();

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
            MessageManager.getInstance().onCallsViewed(AppContainer.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Calls");
        } else if (position == 3) {
            if (!AppContainer.getInstance().getSubscription().isUpgradeNeeded()) {
                // selectedTabIndex still holds the previous tab here, because it is updated only
                // at the end of this method. The tasks run only when arriving from tab 2 or tab 4.
                if (this.activity.selectedTabIndex == 2) {
                    GreetingsLoadTask greetingsLoadTask = new GreetingsLoadTask(this, 1);
                    Line2App.runAsync(greetingsLoadTask);
                } else if (this.activity.selectedTabIndex == 4) {
                    CallRecordSyncTask syncTask = new CallRecordSyncTask(this, 1);
                    Line2App.runAsync(syncTask);
                }
            }

            MessageManager.getInstance().onMessagesViewed(AppContainer.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Messages");
        } else if (position == 2) {
            MessageManager.getInstance().onVoicemailsViewed(AppContainer.getInstance().getUserId());
            Analytics2.trackScreen(this.activity, "Voicemails");
        } else if (position != 4) {
            Analytics2.trackScreen(this.activity, "People");
        }

        this.activity.updateTabs();

        // This must stay after the branches above, which read the previous value.
        this.activity.selectedTabIndex = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
