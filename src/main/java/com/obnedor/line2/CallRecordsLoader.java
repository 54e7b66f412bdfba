/*
 * Loads call records in the background, using the search text held in
 * CallRecordsFragment.searchQuery. The result is cached in records, so a restart redelivers it at
 * once. While started, the loader is subscribed to the event bus, and each CallRecordsEvent marks
 * the content as changed so the records are loaded again. onReset cancels any work, drops the
 * cache and unsubscribes.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;

import org.greenrobot.eventbus.Subscribe;
import app.database.CallRecord;
import app.database.CommDatabase;
import app.database.ContactResolver;
import com.obnedor.line2.events.CallRecordsEvent;

final class CallRecordsLoader extends AsyncTaskLoader
{
	/**
	 * 0 limits records to the active number and 1 covers every line; any other value leaves
	 * records as it was.
	 */
	private int mode;

	@Override
	protected final void onReset()
	{
		cancelLoad();
		this.records = null;
		try
		{
			Line2App.unregisterEvent(this);
		}
		catch (Exception ignored)
		{
		}
	}

	private ArrayList<CallRecord> records = null;

	public CallRecordsLoader(FragmentActivity activity, int mode)
	{
		super(activity);
		this.mode = mode;
	}

	@Override
	public final Object loadInBackground()
	{
		if (this.mode == 0)
		{
			if (!CallRecordsFragment.searchQuery.isEmpty())
			{
				ArrayList<String> contactNames = ContactResolver.getInstance().findContactNames(
					CallRecordsFragment.searchQuery);
				this.records = CommDatabase.getInstance().searchCallRecords(
					NumberManager.getInstance().getActiveNumber(), CallRecordsFragment.searchQuery,
					contactNames);
			}
			else
			{
				// Without a query, at most 80 recent records are read.
				this.records = CommDatabase.getInstance().getRecentCallRecords(80,
					NumberManager.getInstance().getActiveNumber());
			}
		}
		else if (this.mode == 1)
		{
			if (!CallRecordsFragment.searchQuery.isEmpty())
			{
				ArrayList<String> contactNames = ContactResolver.getInstance().findContactNames(
					CallRecordsFragment.searchQuery);
				this.records = CommDatabase.getInstance().searchCallRecords(null,
					CallRecordsFragment.searchQuery, contactNames);
			}
			else
			{
				this.records = CommDatabase.getInstance().getRecentCallRecords(80, null);
			}
		}
		return this.records;
	}
	
	@Override
	protected final void onStartLoading()
	{
		if (this.records != null) {
			deliverResult(this.records);
		}
		try
		{
			Line2App.registerEvent(this);
		}
		catch (Exception ignored)
		{
		}
		// Reloads when an event arrived while the loader was stopped, or when nothing is cached
		// yet.
		if ((takeContentChanged()) || (this.records == null)) {
			forceLoad();
		}
	}

	@Override
	protected final void onStopLoading()
	{
		cancelLoad();
	}

	@Subscribe
	public void onCallRecordsChanged(CallRecordsEvent event)
	{
		onContentChanged();
	}
}
