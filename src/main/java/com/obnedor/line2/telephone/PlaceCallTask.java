/*
 * Runnable that makes sure the softphone session is logged in before placing a call, then reports
 * the outcome as a PlaceCallResultEvent. Unless the cell-voice-only preference is set, a session
 * that is not logged in is marked active, and for phone types 1 to 3 a SoftphoneLoginTask is
 * posted to SoftphoneSetupThread. The task then waits until the session's active flag is false. If
 * VoIP or dial-through is available, result 1 is posted and initiateCall starts the call.
 * Otherwise mActiveCall is cleared and result 4, 6, 5 or 7 is posted, checked in that order.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.RatePrompt;

import com.obnedor.line2.analytics.Analytics2;
import app.database.AppConfig;
import app.database.AppPreferences;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.events.PlaceCallResultEvent;
import app.push.NetworkStateReceiver;

final class PlaceCallTask implements Runnable {
	final CallManager callManager;
	final Account softphoneSession;
	final String number;
	final String destination;
	final PhoneCall call;

	PlaceCallTask(CallManager callManager, Account softphoneSession, String number, String destination, PhoneCall call) {
		this.callManager = callManager;
		this.softphoneSession = softphoneSession;
		this.number = number;
		this.destination = destination;
		this.call = call;
	}

	public final void run() {
		SoftphoneLoginTask loginTask;
		// In cell-voice-only mode no login is started, and the wait below depends on whatever
		// active value the session already has.
		if (AppPreferences.getInstance().getCellVoiceOnly()) {
			;
		} else if (!this.softphoneSession.softphoneLoggedIn) {
			FileLogger.logWarning("Logging in softphone to place call....");
			this.softphoneSession.softphoneLoggedIn = false;
			this.softphoneSession.active = true;
			// getPhoneType values 1, 2 and 3 map to cases 0 to 2, which all post the same login
			// task. Any other value clears active, so the wait ends at once.
			switch (DeviceInfo.getPhoneType() - 1) {
			case 0:
				loginTask = new SoftphoneLoginTask(this.callManager, NumberManager.getInstance().getPlatform().callProvider,
						this.number, null, null, null);
				SoftphoneSetupThread.post(loginTask);
				break;
			case 1:
				loginTask = new SoftphoneLoginTask(this.callManager, NumberManager.getInstance().getPlatform().callProvider,
						this.number, null, null, null);
				SoftphoneSetupThread.post(loginTask);
				break;
			case 2:
				loginTask = new SoftphoneLoginTask(this.callManager, NumberManager.getInstance().getPlatform().callProvider,
						this.number, null, null, null);
				SoftphoneSetupThread.post(loginTask);
				break;
			default:
				this.softphoneSession.active = false;
			}
		}

		FileLogger.logWarning("Waiting for softphone login to finish...");

		// spins until the login task clears the active flag
		do {
			if (!this.softphoneSession.active) {
				FileLogger.logWarning("Softphone login complete!");
				// On success, result 1 is posted and analytics and the rate-prompt launch count
				// are updated before initiateCall.
				if (this.callManager.isVoipAvailable() || this.callManager.isDialThroughAvailable()) {
					Line2App.postEvent(new PlaceCallResultEvent(1));
					Analytics2.trackCallPlaced();
					RatePrompt.incrementLaunchCount();
					this.callManager.initiateCall(this.call);
					break;
				}

				this.callManager.mActiveCall = null;
				// No connection gives result 4 before any preference is consulted.
				if (!NetworkStateReceiver.getInstance().isConnected()) {
					Line2App.postEvent(new PlaceCallResultEvent(4));
					break;
				}

				boolean failed;
				// Result 6 applies when WWAN VoIP is disabled but the softphone did log in.
				if (!AppPreferences.getInstance().getUseWwanVoip() && this.softphoneSession.softphoneLoggedIn) {
					failed = true;
				} else {
					failed = false;
				}

				if (failed) {
					Line2App.postEvent(new PlaceCallResultEvent(6));
					break;
				}

				String appKey = AppKeyProvider.getAndroidId(Line2App.getInstance());
				// Result 5 needs both an app-key requirement in AppConfig and a non-empty
				// getAndroidId value. A null or empty id falls through to result 7.
				if (AppConfig.getInstance().appKeyRequired && appKey != null && appKey.length() != 0) {
					failed = true;
				} else {
					failed = false;
				}

				if (failed) {
					Line2App.postEvent(new PlaceCallResultEvent(5));
					break;
				}

				// Every remaining case logs the destination and posts result 7.
				StringBuilder message = new StringBuilder("CallManager.placeCall: General failure trying to call ").append(this.destination);
				String text = message.toString();
				FileLogger.logWarning(text);
				Line2App.postEvent(new PlaceCallResultEvent(7));
				break;
			}
		} while (true);

	}
}
