/*
 * Shows a cancelable dialog listing audio devices and, when one is picked, routes call audio to it
 * and closes with a result. onCreate builds the list with AudioDeviceAdapter and hands item clicks
 * to AudioSelectionItemListener and cancel to AudioSelectionCancelListener. It then makes the
 * dialog window transparent and sets it to a fixed share of the screen width.
 * selectCommunicationDevice reads the adapter and AudioManager that onCreate stored on the
 * activity, so it only works after onCreate has run.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.R;

public class AudioSelectionDialogActivity extends FragmentActivity {

	/**
	 * Same value as RESULT_CANCELED, which is also the result selectCommunicationDevice sets when
	 * the picked device is already the active one.
	 */
	public static final int defaultResult = RESULT_CANCELED;

	/**
	 * Package-private and filled in onCreate, so the static selectCommunicationDevice can reach it
	 * through the activity it is given.
	 */
	AudioManager audioManager;

	/**
	 * Kept so onDestroy can dismiss the dialog if it is still on screen.
	 */
	private AlertDialog dialog = null;
	private AudioDeviceAdapter deviceAdapter;

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The list is built in code rather than inflated, and its backing drawable supplies the
		// visible background once the window's own background is cleared below.
		ListView list = new ListView(this);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list.setBackgroundResource(R.drawable.layered_square_back);
		deviceAdapter = new AudioDeviceAdapter(this);
		list.setAdapter(deviceAdapter);


		list.setOnItemClickListener(new AudioSelectionItemListener(this));
		builder.setOnCancelListener(new AudioSelectionCancelListener(this));
		builder.setCancelable(true);
		builder.setView(list);
		dialog = builder.create();
		dialog.show();
		// A ColorDrawable of 0 is fully transparent, so only the list's layered background shows
		// around the items.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}


		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// getCurrentWindowMetrics exists from Android 11 (API 30). Example: a 1080 px wide window
		// gives (int)(1080 * 0.7) = 756 px for the dialog.
		int width = windowManager.getCurrentWindowMetrics().getBounds().width();
		// The width is set after show(), when the dialog window exists, so it overrides the width
		// the builder chose.
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		float percent;
		percent = 0.7f;
		int dialogWidth = (int) (width * percent);
		param.width = dialogWidth;
		dialog.getWindow().setAttributes(param);
	}

	/**
	 * position indexes deviceAdapter. Below Android 12 (S) no device is changed and no result is
	 * set, so the caller gets the activity's default RESULT_CANCELED, but the activity still
	 * finishes.
	 */
	public static void selectCommunicationDevice(AudioSelectionDialogActivity activity, int position) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			int resultCode;
			AudioDeviceInfo device = activity.deviceAdapter.getItem(position);
			// Picking the device that is already active changes nothing and reports
			// RESULT_CANCELED.
			if (device.equals(activity.audioManager.getCommunicationDevice())) {
				resultCode = RESULT_CANCELED;
			} else {
				FileLogger.logDebug("Setting communication device...");
				FileLogger.logDebug("Device Type: " + device.getType());
				FileLogger.logDebug("Device Name: " + device.getProductName());
				// setCommunicationDevice returns false when the switch fails; the code then clears
				// the current device and retries through CommunicationDeviceSetter, logging any
				// exception instead of letting it escape.
				boolean isDeviceSet = activity.audioManager.setCommunicationDevice(device);
				if (!isDeviceSet) {
					FileLogger.logError("Error setting communication device. Clearing device and trying again...");
					activity.audioManager.clearCommunicationDevice();
					try {
						CommunicationDeviceSetter.setCommunicationDevice(activity.audioManager, device);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						FileLogger.logError("setCommunicationDevice IllegalArgumentException" + e.getMessage());
					} catch (Exception e2) {
						e2.printStackTrace();
						FileLogger.logError("setCommunicationDevice Exception" + e2.getMessage());
					}
				}
				// RESULT_OK is set once a switch was attempted, whether or not the retry
				// succeeded.
				resultCode = RESULT_OK;
			}
			activity.setResult(resultCode);
		}
		activity.finish();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog from staying attached to a window whose activity has been
		// destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
