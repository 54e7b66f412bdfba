/*
 * Shows a dialog asking the user to rate the call held in CallManager.callToRate, using a
 * RatingView with save and dismiss buttons. The fields copy CallManager's static values when the
 * activity object is created. onCreate records the maximum stream volume, looks up the account for
 * the call's label and registers for events. An incoming call makes onIncomingCallEvent send the
 * call's level data through that account and close the activity. Save, dismiss and cancel are
 * handled by separate listener classes.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Account;
import com.obnedor.line2.R;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.SoftphoneAudio;
import com.obnedor.ui.RatingView;

import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.IncomingCallEvent;

public class CallQualityRatingDialogActivity extends FragmentActivity {
	/**
	 * These are read once at construction, so later changes to CallManager's statics do not reach
	 * this instance.
	 */
	final com.obnedor.line2.telephone.PhoneCall callToRate = CallManager.callToRate;
	final boolean aecDevice = CallManager.isAecDevice;
	final int echoSdk = CallManager.echoSDK;
	Account callSession = null;
	int maxVolume;

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);


		RatingView ratingView = new RatingView(this);
		CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
		if (audioHelper != null) {
			int streamType = SoftphoneAudio.streamType;
			// Only the maximum is kept, truncated to int; the current volume is only logged. If
			// audioHelper is null, maxVolume stays 0.
			float tmpVolume = audioHelper.getStreamVolume(streamType);
			float tmpMax = audioHelper.getStreamMaxVolume(streamType);
			maxVolume = (int) tmpMax;
			FileLogger.logDebug("LOW_VOLUME_TRACK CallQualityRatingDialogActivity getStreamVolume" + tmpVolume);
			FileLogger.logDebug("LOW_VOLUME_TRACK CallQualityRatingDialogActivity maxValue" + tmpMax);
			FileLogger.logDebug("LOW_VOLUME_TRACK CallQualityRatingDialogActivity volume" + maxVolume);
		}
		// finish() does not return from onCreate, so the steps below still run in this call.
		if (this.callToRate == null || (this.callToRate != null && this.callToRate.getLabel() == null)) {
			finish();
		}
		if (this.callToRate != null) {
			// The call's label is the key used to find the account that sends the quality data.
			this.callSession = NumberManager.getInstance().getAccount(this.callToRate.getLabel());
		}
		if (callSession == null) {
			finish();
		}
		// Registered here and unregistered in onDestroy, so the event bus stops delivering to this
		// activity once it is destroyed.
		Line2App.registerEvent(this);
		builder.setTitle(R.string.media_rating_dlg_title);
		builder.setView(ratingView);
		builder.setNegativeButton(R.string.dismiss, new DismissClickListener2(this, 0));
		builder.setPositiveButton(R.string.save, new CallQualityRatingClickListener(this, ratingView));
		builder.setOnCancelListener(new CallQualityCancelListener(this));
		builder.show();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Line2App.unregisterEvent(this);
	}

	@Subscribe
	public void onIncomingCallEvent(IncomingCallEvent e) {
		if (this.callSession != null) {
			this.callSession.sendCallQualityData(
				this.callToRate.getDisplayName(),
				0,
				this.callToRate.getMaxLevel(),
				this.callToRate.getMinLevel(),
				this.callToRate.getAverageLevel(),
				this.maxVolume,
				this.aecDevice,
				this.echoSdk,
				CallManager.sampleRate,
				CallManager.getInstance().getSoftphoneVersion()
			);
		}
		finish();
	}
}
