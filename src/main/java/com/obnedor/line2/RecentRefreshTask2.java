/*
 * Marks the fragment's search as active and reads recent activity for every line in all-accounts
 * mode, or only for the active number otherwise. It then posts the list to the main thread through
 * ResultUpdateTask.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;

final class RecentRefreshTask2
		implements Runnable
{
	final RecentFragment fragment;

	RecentRefreshTask2(RecentFragment recentFragment)
	{
		this.fragment = recentFragment;
	}
	
	@Override
	public final void run()
	{
		fragment.searchActive = true;
		ArrayList activities = (fragment.accountSpinner.allAccountsMode)
				? CommDatabase.getInstance().getRecentActivity(0)
				: CommDatabase.getInstance().getRecentActivityForAccount(0,
						NumberManager.getInstance().getActiveNumber());
		Line2App.postToMain(new ResultUpdateTask(this, activities, 1));
	}
}
