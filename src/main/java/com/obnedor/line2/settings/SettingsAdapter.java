/*
 * Builds the rows of SettingsFragment's list and handles taps on them. Row 0 is always the account
 * row. The phone and invite rows get an index only when their conditions hold, and the remaining
 * rows follow in a fixed order. handleRowClick either replaces a child fragment inside the
 * fragment's root layout (id 57342, set in SettingsFragment.onCreateView) or shows a dialog.
 * getView picks one of three row view classes, and getItemViewType reports the same split so that
 * recycled views come back with the right class.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;
import com.obnedor.line2.NumberManager;
import app.database.AppConfig;
import app.database.AppPreferences;
import app.theme.ThemeManager;

final class SettingsAdapter extends BaseAdapter
{
	/**
	 * Row indices are set once in the constructor. A hidden row gets -1, which no list position
	 * can equal.
	 */
	private final int FORWARDING_ROW;
	private final int PHONE_ROW;
	private final int INVITE_ROW;
	private final int NOTIFICATIONS_ROW;
	private final int ADVANCED_ROW;
	private final int HELP_ROW;
	/**
	 * Starts at 1 because position 0 is the account row. Each shown row takes the current value
	 * and increments it, so the constructor ends with this equal to the number of rows.
	 */
	private int rowCount = 1;
	final SettingsFragment fragment;

	public SettingsAdapter(SettingsFragment fragmentIn)
	{
		this.fragment = fragmentIn;

		TelephonyManager telephonyManager;
		int phoneType;
		// Without an attached activity there is no TelephonyManager to query, so the phone row
		// stays hidden.
		if (fragment.getActivity() != null)
		{
			telephonyManager = (TelephonyManager)fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			phoneType = telephonyManager.getPhoneType();
			// The phone row needs three things: the config flag, a phone type other than none, and
			// the line's feature flag.
			if ((AppConfig.getInstance().dataVoiceSwitchEnabled) && (phoneType != TelephonyManager.PHONE_TYPE_NONE) && NumberManager.getInstance().getFeatures().dataVoiceSwitchEnabled) {
				this.PHONE_ROW = (this.rowCount++);
			} else {
				this.PHONE_ROW = -1;
			}
		}
		else
		{
			this.PHONE_ROW = -1;
		}

		// The invite row is shown only when invites are enabled and the current line still needs
		// an upgrade.
		if ((NumberManager.getInstance().getFeatures().inviteEnabled) && (NumberManager.getInstance().getCurrentLine().isUpgradeNeeded())) {
			this.INVITE_ROW = (this.rowCount++);
		} else {
			this.INVITE_ROW = -1;
		}
		// Example: with both optional rows shown, forwarding=3, notifications=4, advanced=5,
		// help=6 and the count is 7. With neither shown, forwarding=1 through help=4 and the count
		// is 5.
		this.FORWARDING_ROW = (this.rowCount++);
		this.NOTIFICATIONS_ROW = (this.rowCount++);
		this.ADVANCED_ROW = (this.rowCount++);
		this.HELP_ROW = (this.rowCount++);
	}

	public final void handleRowClick(int pos)
	{
		this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
		FragmentTransaction fragmentTransaction;
		Fragment fragment;
		String fragmentName;
		// The account row's back-stack name differs from its fragment tag. The other navigation
		// rows use one name for both.
		if (pos == 0) {
			fragment = new AccountManagementFragment();
			fragmentTransaction = this.fragment.getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(57342, fragment, "AccountManagement");
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.addToBackStack("AccountSettings");
		} else {
			// The phone row opens a call-mode dialog and returns before the commit at the end.
			if (pos == this.PHONE_ROW) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
				LayoutInflater inflater = (LayoutInflater) Line2App.getInstance().getApplicationContext().getSystemService("layout_inflater");
				builder.setTitle(2131820778);
				View linearLayout = inflater.inflate(2131427369, null);
				builder.setView(linearLayout);
				RadioButton voipRadio = linearLayout.findViewById(2131230920);
				RadioButton cellRadio = linearLayout.findViewById(2131231495);
				final ColorStateList colorStateList = new ColorStateList(new int[][] { { 16842910 } }, new int[] { ThemeManager.getInstance().getColor(2131034141) });
				voipRadio.setButtonTintList(colorStateList);
				cellRadio.setButtonTintList(colorStateList);
				// Without a ready SIM, VoIP is checked and cell mode is disabled; the preference
				// check below can still check cell mode.
				if (((TelephonyManager)this.fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY) {
					voipRadio.setChecked(true);
					cellRadio.setEnabled(false);
					cellRadio.setTextColor(Color.LTGRAY);
				}
				// The stored preference decides the checked radio last, so it overrides the SIM
				// check above.
				if (AppPreferences.getInstance().getCellVoiceOnly()) {
					cellRadio.setChecked(true);
				} else {
					voipRadio.setChecked(true);
				}
				// The confirm listener gets both radios so it can read the chosen mode.
				builder.setPositiveButton(2131821240, new CallModeConfirmListener(this, voipRadio, cellRadio));
				builder.setNegativeButton(2131820696, new CallModeCancelListener());
				builder.create().show();
				return;
			}
			// show(transaction, tag) commits the transaction itself, so this branch returns
			// instead of reaching the commit below.
			if (pos == this.INVITE_ROW) {
				FragmentTransaction transaction = this.fragment.getChildFragmentManager().beginTransaction();
				new ChooseInviteFriendOptionDialogFragment().show(transaction, "invite_dialog");
				return;
			}
			if (pos == this.FORWARDING_ROW) {
				fragment = new CallForwardingSettingsFragment();
				fragmentTransaction = this.fragment.getChildFragmentManager().beginTransaction();
				fragmentName = "CallForwardingSettings";
			} else if (pos == this.NOTIFICATIONS_ROW) {
				fragment = new NotificationSettingsFragment();
				fragmentTransaction = this.fragment.getChildFragmentManager().beginTransaction();
				fragmentName = "NotificationSettings";
			} else if (pos == this.HELP_ROW) {
				fragment = new HelpFragment();
				fragmentTransaction = this.fragment.getChildFragmentManager().beginTransaction();
				fragmentName = "HelpSettings";
			} else {
				// Any position not matched by a row index throws.
				if (pos != this.ADVANCED_ROW) {
					throw new IllegalArgumentException("Unknown settings row");
				}
				fragment = new AdvancedSettingsFragment();
				fragmentTransaction = this.fragment.getChildFragmentManager().beginTransaction();
				fragmentName = "AdvancedSettings";
			}
			fragmentTransaction.replace(57342, fragment, fragmentName);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.addToBackStack(fragmentName);
		}
		// Only the navigation branches reach this commit.
		fragmentTransaction.commit();
	}

	@Override
	public final int getCount()
	{
		// The same value the constructor left in rowCount, for example 5 to 7 depending on the
		// optional rows.
		return this.rowCount;
	}

	@Override
	public final Object getItem(int i)
	{
		return i;
	}

	@Override
	public final long getItemId(int i)
	{
		return i;
	}

	/**
	 * Returns 2 for forwarding, 1 for the phone row and 0 for all other rows. This matches
	 * getViewTypeCount's 3.
	 */
	@Override
	public final int getItemViewType(int position)
	{
		if ((position == this.PHONE_ROW) || (position == this.FORWARDING_ROW)) {
			return position == this.FORWARDING_ROW ? 2 : 1;
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if ((position == this.PHONE_ROW) || (position == this.FORWARDING_ROW))
		{
			if (position == this.FORWARDING_ROW)
			{
				CallForwardingTextColumnView ctrl;
				// The cast relies on the list recycling views only within the same view type,
				// which getItemViewType keeps apart.
				if (convertView != null) {
					ctrl = (CallForwardingTextColumnView)convertView;
				} else {
					ctrl = new CallForwardingTextColumnView(this.fragment.getActivity());
				}
				ctrl.setTitleText(2131820675);
				ctrl.setShowDivider(true);
				// The detail line shows the activity's badge text. requireActivity throws if the
				// fragment is detached.
				ctrl.setDetailText(((Line2Activity)this.fragment.requireActivity()).getBadgeText());
				return ctrl;
			}
			DetailedTextIconRowView ctrl;
			if (convertView != null) {
				ctrl = (DetailedTextIconRowView)convertView;
			} else {
				ctrl =  new DetailedTextIconRowView(this.fragment.getActivity());
			}
			ctrl.setTitleText(2131820778);
			ctrl.setShowDivider(true);
			// The detail text follows the cell-voice-only preference each time the row is bound.
			ctrl.setDetailText(AppPreferences.getInstance().getCellVoiceOnly() ? 2131821619 : 2131820776);
			return ctrl;
		}
		TextRowView ctrl;
		if (convertView != null) {
			ctrl = (TextRowView)convertView;
		} else {
			ctrl = new TextRowView(this.fragment.getActivity());
		}
		ctrl.setShowDivider(true);
		int title;
		// Titles are picked by row index, and a position that matches no row throws.
		if (position == 0) {
			title = 2131820573;
		} else if (position == this.INVITE_ROW) {
			title = 2131820971;
		} else if (position == this.FORWARDING_ROW) {
			title = 2131820675;
		} else if (position == this.HELP_ROW) {
			title = 2131820928;
			ctrl.setShowDivider(true);
		} else if (position == this.NOTIFICATIONS_ROW) {
			title = 2131821209;
			ctrl.setShowDivider(true);
		} else {
			if (position != this.ADVANCED_ROW) {
				throw new IllegalArgumentException("Unknown settings row");
			}
			title = 2131820598;
		}
		ctrl.setText(title);

		return ctrl;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 3;
	}
}
