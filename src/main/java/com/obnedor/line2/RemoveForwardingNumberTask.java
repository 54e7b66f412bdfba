package com.obnedor.line2;

import java.util.Collections;
import java.util.ListIterator;

import app.api.ResultCode;
import com.obnedor.line2.events.ForwardingRulesUpdatedEvent;

/**
 * Removes the number on the server first, then only the first equal local entry. The update event
 * is posted only if that entry existed.
 */
final class RemoveForwardingNumberTask implements Runnable
{
	final Account owner;
	final String number;

	RemoveForwardingNumberTask(Account l, String verifiedOnly)
	{
		this.owner = l;
		this.number = verifiedOnly;
	}
	
	@Override
	public final void run()
	{
		if (owner.client.deleteForwardingRules(Collections.singletonList(number)).send().isSuccess())
		{
			ListIterator<ForwardingNumber> it = owner.forwardingNumbers.listIterator();
			while (it.hasNext())
			{
				ForwardingNumber fwd = (ForwardingNumber) it.next();
				if (fwd.getNumber().equals(number))
				{
					it.remove();
					Line2App.postEvent(new ForwardingRulesUpdatedEvent(ResultCode.Success));
					break;
				}
			}
		}
	}
}
