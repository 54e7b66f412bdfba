/*
 * Refreshes the tab badges on the owner's activity, first checking that the tab layout and the tab
 * exist. Tab 2 is updated with mainIndex, and tab 3 with contactsIndex only when the current line
 * needs an upgrade. When a tab 4 exists, updateBadges(null, true) runs.
 */
package com.obnedor.line2;

final class RefreshBadgesRunnable implements Runnable {
    final int contactsIndex;
    final RefreshConversationRunnable owner;
    final int mainIndex;

    RefreshBadgesRunnable(RefreshConversationRunnable owner, int mainIndex, int contactsIndex) {
        this.owner = owner;
        this.mainIndex = mainIndex;
        this.contactsIndex = contactsIndex;
    }

    @Override
    public final void run() {
        if (this.owner.activity.tabLayout != null) {
            if (this.owner.activity.tabLayout.getTabAt(2) != null) {
                Line2Activity.updateTabIcon(this.owner.activity, this.mainIndex, 2);
            }
        }
        if (this.owner.activity.tabLayout != null && this.owner.activity.tabLayout.getTabAt(3) != null) {
            if (NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
                Line2Activity.updateTabIcon(this.owner.activity, this.contactsIndex, 3);
            }
        }
        if (this.owner.activity.tabLayout != null && this.owner.activity.tabLayout.getTabAt(4) != null) {
            this.owner.activity.updateBadges(null, true);
        }
    }
}
