/*
 * Feeds the notification settings list: it gives each row kind a position, or -1 when the row is
 * absent, binds recycled views to those positions and handles taps. Positions are computed once,
 * in the constructor, from API level, notification permission, vibrator presence and whether the
 * current line's plan includes calling; getCount must yield the same total. Without notification
 * permission on API 33 and later, a header and master toggle replace the four per-type toggles.
 * Toggle rows read channel state on API 33 and later and stored preferences earlier, handing
 * changes to listener objects; detail rows open pickers or a dialog for the owning fragment.
 */
package com.obnedor.line2.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.line2.MessageManager;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.RingtoneHelper;

import app.support.CallStateChecker;
import app.database.AppPreferences;
import com.obnedor.line2.localization.Localizer;
import com.obnedor.line2.vibration.VibrateSettings;

final class NotificationSettingsAdapter extends BaseAdapter {
	//Notification settings row ids
	private int sectionTitleRow;
	/**
	 * -1 marks a row not shown; it never equals a real position, so it never matches in getView,
	 * isEnabled or handleRowClick.
	 */
	private int ringtoneRow;
	private int callVibrateRow;
	private int messageRingtoneRow;
	private int missedCallRow;
	private int voicemailRow;
	private int persistentRow;
	private int vibrateRow;
	private int messagesRow;
	private int masterToggleRow;
	private int headerRow;

	//Misc variables
	private boolean vibrateAvailable;
	/**
	 * Index into VibrateSettings, used to label the vibrate row and to seed the vibrate dialog.
	 */
	private int selectedVibrateSetting;
	/**
	 * Controls the message toggle and message ringtone rows, the section title text and the call
	 * toggle's divider.
	 */
	private boolean soundRowsEnabled;

	final NotificationSettingsFragment owner;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void computeRowPositions() {
		this.selectedVibrateSetting = VibrateSettings.getSettingIndex(AppPreferences.getInstance().getVibrateOnNotifications());
		// Requires owner.getActivity() to be non-null, since the vibrator service is looked up on
		// it.
		Vibrator vibratorService = (Vibrator) this.owner.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		this.vibrateAvailable = true;
		if (vibratorService == null || !vibratorService.hasVibrator()) {
			this.vibrateAvailable = false;
		}
		// With a theme, sound rows follow the current line plan's includesCalling flag; otherwise
		// they default to on.
		if (NumberManager.getInstance().getThemeOrDefault() != null) {
			this.soundRowsEnabled = NumberManager.getInstance().getCurrentLine().getPlan().includesCalling;
		}
		else { this.soundRowsEnabled = true; }

		int currentRow = 0;
		boolean shouldEnablePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
		boolean postNotificationsGranted = CallStateChecker.hasNotificationPermission();
		boolean shouldCheckPermissions = shouldEnablePermissions && !postNotificationsGranted;
		// Stores whether notification permission is currently missing.
		AppPreferences.getInstance().setPostNotificationChecked(!CallStateChecker.hasNotificationPermission());
		// True only on API 33 and later without notification permission: positions 0 and 1 go to
		// the header and master toggle, and the four per-type toggles stay at -1.
		if (shouldEnablePermissions && shouldCheckPermissions){

			this.headerRow = currentRow++;
			this.masterToggleRow = currentRow++;
			this.messagesRow = -1;
			this.missedCallRow = -1;
			this.voicemailRow = -1;
			this.persistentRow = -1;

		} else {

			this.headerRow = -1;
			this.masterToggleRow = -1;
			this.messagesRow = -1;
			this.missedCallRow = -1;
			this.voicemailRow = -1;
			this.persistentRow = -1;

		}

		// Worked example with permission granted, a vibrator and calling: messages 0, missed calls
		// 1, voicemail 2, persistent 3, vibrate 4, section title 5, ringtone 6, call toggle 7,
		// message ringtone 8, nine rows in all.
		if (!shouldEnablePermissions || !shouldCheckPermissions) {

			if (this.soundRowsEnabled) {

				this.messagesRow = currentRow++;

			} else {

				this.messagesRow = -1;
			}

			this.missedCallRow = currentRow++;
			this.voicemailRow = currentRow++;
			this.persistentRow = currentRow++;
		}

		if (this.vibrateAvailable) {

			this.vibrateRow = currentRow++;

		} else {

			this.vibrateRow = -1;
		}

		this.sectionTitleRow = currentRow++;
		// ringtoneRow takes currentRow without incrementing and the pre-increment gives
		// callVibrateRow the next slot; e.g. header 0, toggle 1, vibrate 2 gives section 3,
		// ringtone 4, call toggle 5.
		this.ringtoneRow = currentRow;
		this.callVibrateRow = ++currentRow;

		if (this.soundRowsEnabled) {

			// currentRow already equals callVibrateRow here, so the message ringtone row sits
			// right after it, e.g. 6 in the permission-missing example.
			this.messageRingtoneRow = currentRow + 1;

		} else {

			this.messageRingtoneRow = -1;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ToggleRowView toggleRowView;
		TextView headerView;
		DetailedTextRowView detailRowView;
		SettingsSectionTitle sectionTitleView;
		// Picks the view class by row kind; getItemViewType groups positions the same way, so the
		// ListView hands back a recycled view of the class cast here.
		if (position == this.ringtoneRow || position == this.messageRingtoneRow || position == this.vibrateRow) {
			if (convertView != null) {
				detailRowView = (DetailedTextRowView) convertView;
			} else {
				detailRowView = new DetailedTextRowView(this.owner.getActivity());
			}
			toggleRowView = null;
			headerView = null;
			sectionTitleView = null;
		} else if (position == this.sectionTitleRow) {
			if (convertView != null) {
				sectionTitleView = (SettingsSectionTitle) convertView;
			} else {
				sectionTitleView = new SettingsSectionTitle(this.owner.getActivity());
			}
			detailRowView = null;
			toggleRowView = null;
			headerView = null;
		} else if (position == this.headerRow) {
			if (convertView != null) {
				headerView = (SettingsNotificationTitle) convertView;
			} else {
				headerView = new SettingsNotificationTitle(this.owner.getActivity());
			}
			detailRowView = null;
			toggleRowView = null;
			sectionTitleView = null;
		} else {
			if (convertView != null) {
				toggleRowView = (ToggleRowView) convertView;
			} else {
				toggleRowView = new ToggleRowView(this.owner.getActivity());
			}
			// Clearing the listener first stops a recycled toggle's old listener from firing when
			// setToggle changes its state below.
			toggleRowView.setOnCheckedChangeListener(null);
			// Only freshly created toggles get a default divider; rows needing a specific divider
			// set it themselves.
			if (convertView == null) {
				toggleRowView.setShowDivider(true);
			}
			toggleRowView.setTitleColor(null);
			headerView = null;
			detailRowView = null;
			sectionTitleView = null;
		}
		if (position == this.headerRow){
			headerView.setText(R.string.master_enable_notification_title);
			return headerView;
		} else if (position == this.masterToggleRow){
			toggleRowView.setTitleText(R.string.push_notification_settings_enable_text);
			toggleRowView.setToggle(CallStateChecker.hasNotificationPermission());
			toggleRowView.setOnCheckedChangeListener(new NotificationSettingsListener(this));
			return toggleRowView;
		} else if (position == this.messagesRow) {
			toggleRowView.setTitleText(R.string.message_notifications_text);
			toggleRowView.setDetailText(null);

			String lineNumber = NumberManager.getInstance().getActiveLine().getAccountNumber();

			// On API 33 and later the toggle reflects the system channel named by the account
			// number plus " - messages"; earlier it reads the stored per-number value, where null
			// or empty counts as on and other text goes through Boolean.parseBoolean, so "false"
			// or "no" is off.
			boolean isSmsTurnedOn;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				isSmsTurnedOn = MessageManager.areNotificationsEnabled(this.owner.requireActivity(),
						lineNumber + " - messages");
			} else {
				String value1 = AppPreferences.getInstance().getAccountValue("Message Notifications",
						NumberManager.getInstance().getActiveNumber());
				isSmsTurnedOn = value1 == null || value1.isEmpty() || Boolean.parseBoolean(value1);
			}
			toggleRowView.setToggle(isSmsTurnedOn);
			toggleRowView.setOnCheckedChangeListener(new MessagesToggleListener(this, lineNumber));
			return toggleRowView;
		} else if (position == this.missedCallRow) {
			toggleRowView.setShowDivider(true);
			toggleRowView.setTitleText(R.string.missed_calls_settings_text);
			toggleRowView.setDetailText(null);

			boolean isMissedCallTurnedOn;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				String missed_calls_channel_id = NumberManager.getInstance().getActiveLine().getAccountNumber()
						+ " - missed calls";
				isMissedCallTurnedOn = MessageManager.areNotificationsEnabled(this.owner.requireActivity(),
						missed_calls_channel_id);
			} else {
				String value2 = AppPreferences.getInstance().getAccountValue("Missed Call Notifications",
						NumberManager.getInstance().getActiveNumber());
				isMissedCallTurnedOn = value2 == null || value2.isEmpty() || Boolean.parseBoolean(value2);
			}
			toggleRowView.setToggle(isMissedCallTurnedOn);
			toggleRowView.setOnCheckedChangeListener(new MissedCallsToggleListener(this));
			return toggleRowView;

		} else if (position == this.voicemailRow) {
			toggleRowView.setTitleText(R.string.voicemail_notifications_text);
			toggleRowView.setDetailText(null);

			boolean isVoicemailTurnedOn;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				String voicemail_notification_channel_id = NumberManager.getInstance().getActiveLine().getAccountNumber()
						+ " - voicemail";
				isVoicemailTurnedOn = MessageManager.areNotificationsEnabled(this.owner.requireActivity(),
						voicemail_notification_channel_id);
			} else {
				String value3 = AppPreferences.getInstance().getAccountValue("Voicemail Notifications",
						NumberManager.getInstance().getActiveNumber());
				isVoicemailTurnedOn = value3 == null || value3.isEmpty() || Boolean.parseBoolean(value3);
			}
			toggleRowView.setToggle(isVoicemailTurnedOn);
			toggleRowView.setOnCheckedChangeListener(new VoicemailToggleListener(this));
			return toggleRowView;

		} else if (position == this.persistentRow) {
			boolean isPersistentNotificationEnabled;
			// The persistent row shows a divider only when the vibrate row follows it.
			if (this.vibrateAvailable) {
				toggleRowView.setShowDivider(true);
			} else {
				toggleRowView.setShowDivider(false);
			}
			toggleRowView.setTitleText(R.string.persistent_notification_setting);
			toggleRowView.setDetailText(null);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				isPersistentNotificationEnabled = MessageManager.areNotificationsEnabled(this.owner.requireActivity()
						, "Persistent notification");
				// Binding this row has a side effect on API 33 and later: an enabled channel
				// triggers a persistent notification update.
				if (isPersistentNotificationEnabled){
					MessageManager.getInstance().updatePersistentNotification();
				}
			} else {
				isPersistentNotificationEnabled = AppPreferences.getInstance().getShowPersistentNotification();
			}
			toggleRowView.setToggle(isPersistentNotificationEnabled);
			toggleRowView.setOnCheckedChangeListener(new PersistentNotificationToggleListener(this));
			return toggleRowView;
		} else if (position == this.vibrateRow) {
			// Detail rows do not return in their branch and fall through to the shared return at
			// the end.
			detailRowView.setTitleText(R.string.when_to_vibrate);
			detailRowView.setShowDivider(false);
			detailRowView.setDetailText(VibrateSettings.getSettingTitle(this.selectedVibrateSetting));
		} else if (position == this.sectionTitleRow) {
			sectionTitleView.setText(this.soundRowsEnabled ? R.string.sound_settings : R.string.device_sound);
			return sectionTitleView;
		} else if (position == this.ringtoneRow) {
			detailRowView.setTitleText(R.string.notification_ringtone_choice);
			detailRowView.setShowDivider(true);
			String str = RingtoneHelper.getInstance().getRingtoneTitle(NumberManager.getInstance().getActiveNumber());
			detailRowView.setDetailText(str);
		} else if (position == this.callVibrateRow) {
			toggleRowView.setTitleText(R.string.phone_focus_settings_enable_text);
			toggleRowView.setDetailText(null);
			toggleRowView.setToggle(AppPreferences.getInstance().getUseContactRingtones());
			toggleRowView.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this, 1));
			// The divider appears only when the message ringtone row follows.
			toggleRowView.setShowDivider(this.soundRowsEnabled);
			return toggleRowView;
		} else if (position == this.messageRingtoneRow) {
			detailRowView.setTitleText(R.string.sms_sound_choice);
			detailRowView.setShowDivider(true);
			String str = RingtoneHelper.getInstance().getSmsSoundTitle(NumberManager.getInstance().getActiveNumber());
			detailRowView.setDetailText(str);
		} else {
			// A position matching no computed row throws, which happens if getCount and the
			// positions disagree.
			throw new IllegalArgumentException("Unknown row - " + position);
		}
		return detailRowView;
	}

	NotificationSettingsAdapter(NotificationSettingsFragment owner) {
		this.owner = owner;
		computeRowPositions();
	}

	/**
	 * Only the three detail rows act on a tap, matching isEnabled; toggle rows respond through
	 * their listeners instead.
	 */
	public final void handleRowClick(int position) {
		Intent ringtoneIntent;
		RingtoneHelper ringtoneHelper;
		if (position == this.ringtoneRow || position == this.messageRingtoneRow || position == this.vibrateRow) {
			if (position == this.ringtoneRow) {
				ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, Localizer.getInstance().getString(R.string.incoming_call_ringtone));
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				// Type 1 is RingtoneManager.TYPE_RINGTONE; request code 0 lets the owner tell this
				// result from the message sound picker's code 1.
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 1);
				ringtoneHelper = RingtoneHelper.getInstance();
				String activeNumber = NumberManager.getInstance().getActiveNumber();
				Uri ringtoneUri = ringtoneHelper.getRingtoneUri(activeNumber);
				// The current choice is preselected only when one exists.
				if (ringtoneUri != null) {
					ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
				}
				this.owner.startActivityForResult(ringtoneIntent, 0);
			} else if (position == this.messageRingtoneRow) {
				ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, this.owner.getString(R.string.sms_sound_title));
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				// Type 2 is RingtoneManager.TYPE_NOTIFICATION; here the existing-URI extra is
				// added unconditionally.
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 2);
				ringtoneHelper = RingtoneHelper.getInstance();
				String activeNumber = NumberManager.getInstance().getActiveNumber();
				ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneHelper.getSmsSoundUri(activeNumber));
				this.owner.startActivityForResult(ringtoneIntent, 1);
			} else if (position == this.vibrateRow) {
				NotificationVibrateSettingFragment vibrateSettingsFragment = new NotificationVibrateSettingFragment();
				// The owner becomes target fragment with request code 0 and the dialog starts on
				// the current setting value; showing it requires the owner to have a parent
				// fragment.
				vibrateSettingsFragment.setTargetFragment(this.owner, 0);
				Bundle arguments = new Bundle();
				arguments.putString("InitialSelectedSetting", VibrateSettings.getSettingValue(this.selectedVibrateSetting));
				vibrateSettingsFragment.setArguments(arguments);
				vibrateSettingsFragment.show(this.owner.getParentFragment().getChildFragmentManager(), "vibrateSetting");

			}
		}
	}

	/**
	 * Only stores the index; the vibrate row's label changes the next time getView binds that row.
	 */
	public final void setSelectedVibrateSetting(int selectedVibrateSetting) {
		this.selectedVibrateSetting = selectedVibrateSetting;
	}

	@Override
	public final int getCount() {
		// Mirrors computeRowPositions: 11 possible rows (10 without a vibrator), minus 4 when
		// permission is missing on API 33 and later, else minus 2 for the absent header and
		// toggle, then one each for the message toggle and message ringtone when sound rows are
		// off. E.g. vibrator, no permission, no calling: 11-4-1 = 6. Permission is read afresh
		// here, so totals match positions only while it is unchanged since they were computed.
		int count = this.vibrateAvailable ? 11 : 10;
		boolean shouldEnablePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
		boolean postNotificationsGranted = CallStateChecker.hasNotificationPermission();
		boolean shouldCheckPermissions = shouldEnablePermissions && !postNotificationsGranted;
		if (shouldEnablePermissions && shouldCheckPermissions){
			count = count - 4;
		} else {
			count = count - 2;
		}

		if (!shouldEnablePermissions || !shouldCheckPermissions) {

			if (!this.soundRowsEnabled) {
				count--;
			}
		}

		if (!this.soundRowsEnabled) {
			count--;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Rows carry no data; the position itself serves as both item and id.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type ids: 0 toggle rows, 1 section title, 2 detail rows, 3 header; getViewTypeCount must
		// cover all four.
		if (position == this.ringtoneRow || position == this.messageRingtoneRow || position == this.vibrateRow) {
			return 2;
		}
		if (position == this.sectionTitleRow) {
			return 1;
		}
		if (position == this.headerRow) {
			return 3;
		}
		return 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 4;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Only detail rows are clickable, so taps on toggles and titles never reach
		// handleRowClick.
		return position == this.ringtoneRow || position == this.messageRingtoneRow || position == this.vibrateRow;
	}
}
