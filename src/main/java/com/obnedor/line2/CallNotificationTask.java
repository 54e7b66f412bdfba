/*
 * Runnable whose kind picks one of two jobs. Kind 0 treats the target as an Account, fetches user
 * info synchronously through its client and applies it only when the response succeeds. Any other
 * kind ignores the target, silences the incoming call and cancels the notification with id 3.
 */
package com.obnedor.line2;

import android.app.NotificationManager;
import android.content.Context;

import com.obnedor.line2.telephone.CallManager;

import app.api.LaxResponse;

final class CallNotificationTask implements Runnable
{
	public final int kind;
	final Object target;
	
	public CallNotificationTask(Object targetObject, int taskKind)
	{
		this.kind = taskKind;
		this.target = targetObject;
	}

	public final void run()
	{
		switch (this.kind)
		{
		case 0:
			// Refresh the account info of the target line
			LaxResponse response = 
				((Account)this.target).client.getUserInfo().send();
			if (response.isSuccess())
				Account.applyAccountInfo((Account)this.target, response);
			break;
		default:
			CallManager.getInstance().silenceIncomingCall();
			NotificationManager notifyMgr = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			notifyMgr.cancel(3);
		}
	}
}
