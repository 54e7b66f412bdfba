/*
 * Builds the list behind the incoming-call settings screen from the current account, its feature
 * flags and the current plan. rebuildRows lays out up to three sections (two toggles, a screening
 * section with four behavior rows, a forwarding section with one row per number plus an add row)
 * and records each row's position in index fields, using -1 for rows that are hidden. getView,
 * getItemViewType, isEnabled and onRowClicked all match a position against those fields, so they
 * stay consistent only while the layout is current. Behavior rows open a selection dialog targeted
 * at the owning fragment, and forwarding rows open number editors. refreshRows must be called
 * after account data changes so the cached lists and positions are read again.
 */
package com.obnedor.line2.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.calls.CallStateHelper;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.ForwardingNumber;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import app.database.AppConfig;
import app.database.AppPreferences;
import app.database.SubscriptionPlan;
import com.obnedor.line2.localization.Localizer;

import java.util.LinkedList;

final class IncomingCallsAdapter extends BaseAdapter {
	/**
	 * Owning fragment, used for the Activity, strings, fragment managers and the blocked-settings
	 * dialog slot.
	 */
	final IncomingCallsHandlingSettingsFragment fragment;
	private Account.CallHandlingBehavior busyBehavior = null;
	/**
	 * Row positions computed by rebuildRows; -1 means the row is absent, which no real position
	 * can equal.
	 */
	private int busyRowIndex, unreachableRowIndex, unansweredRowIndex, ringingRowIndex, forwardingTitleIndex = 0;
	private int firstToggleIndex, secondToggleIndex, titleRowPosition = 0;
	private int forwardingStartIndex, addNumberRowIndex, rowCount = 0;
	/**
	 * Snapshot of the account's forwarding numbers taken in rebuildRows; forwarding rows map to it
	 * by offset from forwardingStartIndex.
	 */
	private LinkedList forwardingNumbers = null;
	private SubscriptionPlan settings = null;
	/**
	 * Cached behaviors shown in the detail text and passed as the initial choice to the selection
	 * dialog; they are read only in rebuildRows.
	 */
	private Account.CallHandlingBehavior ringingBehavior, unansweredBehavior, unreachableBehavior = null;

	/**
	 * Positions are handed out in display order by incrementing rowCount. Example with both
	 * features on, SMS in the plan, maxLines 3 and two numbers: toggles 0 and 1, screening title
	 * 2, behaviors 3 to 6, forwarding title 7, numbers 8 and 9, add row 10, rowCount 11.
	 */
	final void rebuildRows() {
		int index;
		this.settings = AppConfig.getCurrentPlan();
		this.forwardingNumbers = NumberManager.getInstance().getAccount().getForwardingNumbers();
		this.unansweredBehavior = NumberManager.getInstance().getAccount().getNoCallerIdBehavior();
		this.busyBehavior = NumberManager.getInstance().getAccount().getNotInContactsBehavior();
		this.unreachableBehavior = NumberManager.getInstance().getAccount().getContactsBehavior();
		this.ringingBehavior = NumberManager.getInstance().getAccount().getVipBehavior();
		this.rowCount = 0;
		// The first toggle appears only when call screening is on; the second only when call
		// forwarding is on.
		if (NumberManager.getInstance().getFeatures().callScreeningEnabled) {
			index = this.rowCount;
			this.rowCount = index + 1;
			this.firstToggleIndex = index;
		} else {
			this.firstToggleIndex = -1;
		}
		if (NumberManager.getInstance().getFeatures().callForwardingEnabled) {
			index = this.rowCount;
			this.rowCount = index + 1;
			this.secondToggleIndex = index;
		} else {
			this.secondToggleIndex = -1;
		}
		// The screening title and its four behavior rows need both call screening and a plan that
		// includes SMS; otherwise all five are set to -1 together.
		if (NumberManager.getInstance().getFeatures().callScreeningEnabled && this.settings.includesSms) {
			index = this.rowCount;
			this.rowCount = index + 1;
			this.titleRowPosition = index;
			index = this.rowCount;
			this.rowCount = index + 1;
			this.unansweredRowIndex = index;
			index = this.rowCount;
			this.rowCount = index + 1;
			this.busyRowIndex = index;
			index = this.rowCount;
			this.rowCount = index + 1;
			this.unreachableRowIndex = index;
			index = this.rowCount;
			this.rowCount = index + 1;
			this.ringingRowIndex = index;
		} else {
			this.unansweredRowIndex = -1;
			this.busyRowIndex = -1;
			this.unreachableRowIndex = -1;
			this.ringingRowIndex = -1;
			this.titleRowPosition = -1;
		}
		// A plan with zero or fewer lines hides the whole forwarding section, even when forwarding
		// is enabled.
		if (NumberManager.getInstance().getFeatures().callForwardingEnabled && this.settings.maxLines > 0) {
			index = this.rowCount;
			this.rowCount = index + 1;
			this.forwardingTitleIndex = index;
			// With an empty list forwardingStartIndex keeps its previous value, but every lookup
			// also checks the offset against the list size, so no row resolves to a number.
			if (this.forwardingNumbers.size() != 0) {
				this.forwardingStartIndex = this.rowCount;
				this.rowCount += this.forwardingNumbers.size();
			}
			// The add row is left out only when the plan allows exactly 10 lines and the account
			// already has 10 numbers; in every other case it follows the numbers and the method
			// returns early, skipping the -1 below.
			if (this.settings.maxLines != 10 || NumberManager.getInstance().getAccount().getForwardingNumbers().size() != 10) {
				index = this.rowCount;
				this.rowCount = index + 1;
				this.addNumberRowIndex = index;
				return;
			}
		} else {
			this.forwardingTitleIndex = -1;
			this.forwardingStartIndex = -1;
		}
		// Reached when forwarding is hidden or the 10-line limit is full, so the add row never
		// stays at a stale position.
		this.addNumberRowIndex = -1;
	}

	/**
	 * Layout is computed once here so getCount is valid before the list first asks for it.
	 */
	public IncomingCallsAdapter(IncomingCallsHandlingSettingsFragment fragment2) {
		this.fragment = fragment2;
		rebuildRows();
	}

	/**
	 * Maps a behavior by enum ordinal to the string shown as a row's detail text; an ordinal above
	 * 3 gives 0. A null behavior throws NullPointerException.
	 */
	private static int behaviorTitleRes(Account.CallHandlingBehavior behavior) {
		switch (behavior.ordinal()) {
			case 0:
				return R.string.ignore_behavior_title;
			case 1:
				return R.string.forward_call_behavior;
			case 2:
				return R.string.voicemail_template_limited_incoming;
			case 3:
				return R.string.finish_call_behavior_telephone;
			default:
				return 0;
		}
	}

	public final Account.CallHandlingBehavior getUnreachableBehavior() {
		return this.unreachableBehavior;
	}

	public final Account.CallHandlingBehavior getUnansweredBehavior() {
		return this.unansweredBehavior;
	}

	public final Account.CallHandlingBehavior getBusyBehavior() {
		return this.busyBehavior;
	}

	public final Account.CallHandlingBehavior getRingingBehavior() {
		return this.ringingBehavior;
	}

	/**
	 * Position getters let callers match the CallType passed to the dialog back to a behavior row.
	 */
	public final int getUnreachablePosition() {
		return this.unreachableRowIndex;
	}

	/**
	 * Each click is first gated on CallStateHelper.canChangeSettings; when it fails, a
	 * confirmation dialog is shown instead and nothing is opened.
	 */
	public final void onRowClicked(int position) {
		if (CallStateHelper.canChangeSettings()) {
			if (position == this.unansweredRowIndex || position == this.busyRowIndex || position == this.unreachableRowIndex || position == this.ringingRowIndex) {
				BehaviorSelectionFragment behaviorDialog = new BehaviorSelectionFragment();
				behaviorDialog.setTargetFragment(this.fragment, 0);
				Bundle args = new Bundle();
				// The row position doubles as the call type, so a receiver must compare it against
				// the current position fields.
				args.putInt("CallType", position);
				if (position == this.unansweredRowIndex) {
					args.putParcelable("InitialSelectedBehavior", this.unansweredBehavior);
				} else if (position == this.busyRowIndex) {
					args.putParcelable("InitialSelectedBehavior", this.busyBehavior);
				} else if (position == this.unreachableRowIndex) {
					args.putParcelable("InitialSelectedBehavior", this.unreachableBehavior);
				} else if (position == this.ringingRowIndex) {
					args.putParcelable("InitialSelectedBehavior", this.ringingBehavior);
				}
				behaviorDialog.setArguments(args);
				// Shown through the parent fragment's child manager, while the target fragment
				// stays the settings fragment so the selection is reported back to it.
				behaviorDialog.show(this.fragment.getParentFragment().getChildFragmentManager(), "behaviorDialog");
			} else if (position == this.addNumberRowIndex) {
				IncomingCallsHandlingSettingsFragment incomingCallsHandlingSettingsFragment = this.fragment;
				incomingCallsHandlingSettingsFragment.getClass();
				if (NumberManager.getInstance().getAccount().getPlan().maxLines == NumberManager.getInstance().getAccount().getForwardingNumbers().size()) {
					// At the limit a warning dialog appears, except on a 10-line plan, where the
					// click does nothing.
					if (AppConfig.getCurrentPlan().maxLines != 10) {
						DialogFactory.createTitleMessageDialog(incomingCallsHandlingSettingsFragment.getString(R.string.label_line_limit), incomingCallsHandlingSettingsFragment.getString(R.string.message_multiple_lines_too_many_lines, NumberManager.getInstance().getThemeOrDefault().getName()), incomingCallsHandlingSettingsFragment.getActivity()).show();
					}
				} else {
					// Below the limit an empty editor replaces the container and goes on the back
					// stack, so Back returns to this list.
					EditForwardingNumberFragment editFragment = new EditForwardingNumberFragment();
					FragmentTransaction transaction = incomingCallsHandlingSettingsFragment.getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.incomingCallsHandlingSettingsContainer, editFragment, "EditForwardingNumber");
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.addToBackStack("EditForwardingNumber");
					transaction.commit();
				}
			} else {
				// Any other position is treated as a forwarding number by its offset; titles,
				// toggles and out-of-range offsets fall through without action.
				int index = position - this.forwardingStartIndex;
				if (index >= 0 && index < this.forwardingNumbers.size()) {
					IncomingCallsHandlingSettingsFragment incomingCallsHandlingSettingsFragment = this.fragment;
					ForwardingNumber number = (ForwardingNumber) this.forwardingNumbers.get(index);
					int i = IncomingCallsHandlingSettingsFragment.UNSET_INDEX;
					incomingCallsHandlingSettingsFragment.getClass();
					// The plan's line count picks the editor: exactly 1 opens a plain number
					// dialog prefilled with the raw number, more than 1 opens the full editor with
					// the existing rule, and 0 or less does nothing.
					int maxLines = NumberManager.getInstance().getAccount().getPlan().maxLines;
					if (maxLines == 1) {
						// A single line is edited directly as a number
						TelephoneNumberInputFragment inputFragment = new TelephoneNumberInputFragment();
						inputFragment.setTargetFragment(incomingCallsHandlingSettingsFragment, 0);
						Bundle args = new Bundle();
						args.putString("InitialNumber", number.getPhoneNumber().getRawNumber());
						inputFragment.setArguments(args);
						inputFragment.show(incomingCallsHandlingSettingsFragment.getParentFragment().getChildFragmentManager(), "telephoneNumberDialog");
					} else if (maxLines > 1) {
						EditForwardingNumberFragment editFragment = new EditForwardingNumberFragment();
						Bundle args = new Bundle();
						args.putParcelable("OriginalForwardingRule", number);
						editFragment.setArguments(args);
						FragmentTransaction transaction = incomingCallsHandlingSettingsFragment.getChildFragmentManager().beginTransaction();
						transaction.replace(R.id.incomingCallsHandlingSettingsContainer, editFragment, "EditForwardingNumber");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						transaction.addToBackStack("EditForwardingNumber");
						transaction.commit();
					}
				}
			}
		} else {
			IncomingCallsHandlingSettingsFragment incomingCallsHandlingSettingsFragment2 = this.fragment;
			incomingCallsHandlingSettingsFragment2.dialog = DialogFactory.createConfirmationDialog(incomingCallsHandlingSettingsFragment2.getActivity());
			this.fragment.dialog.show();
		}
	}

	public final int getCount() {
		return this.rowCount;
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	/**
	 * Four view types keep recycled views matched to their class: 0 toggles, 1 section titles, 3
	 * behavior rows, 2 forwarding and add rows; getView casts convertView on that basis.
	 */
	public final int getItemViewType(int position) {
		if (position == this.firstToggleIndex || position == this.secondToggleIndex) {
			return 0;
		}
		if (position == this.titleRowPosition || position == this.forwardingTitleIndex) {
			return 1;
		}
		if (position == this.unansweredRowIndex || position == this.busyRowIndex || position == this.unreachableRowIndex || position == this.ringingRowIndex) {
			return 3;
		}
		return 2;
	}

	/**
	 * First picks or recycles a view of the class for the position's group, then fills it per row;
	 * the casts depend on getItemViewType giving the same grouping.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		SettingsSectionTitle sectionTitle = null;
		ToggleRowView toggleRow = null;
		DetailedTextRowView textRow = null;
		TextRowView textRowView = null;
		if (position == this.titleRowPosition || position == this.forwardingTitleIndex) {
			if (convertView == null) {
				sectionTitle = new SettingsSectionTitle(this.fragment.getActivity());
			} else {
				sectionTitle = (SettingsSectionTitle) convertView;
			}
		} else if (position == this.firstToggleIndex || position == this.secondToggleIndex) {
			if (convertView == null) {
				toggleRow = new ToggleRowView(this.fragment.getActivity());
			} else {
				toggleRow = (ToggleRowView) convertView;
				// The old listener is detached before the row is refilled, so setting the state
				// for a new position cannot reach the listener of the row it showed before.
				toggleRow.setOnCheckedChangeListener(null);
			}
		} else if (position == this.unansweredRowIndex || position == this.busyRowIndex || position == this.unreachableRowIndex || position == this.ringingRowIndex) {
			if (convertView == null) {
				textRow = new DetailedTextRowView(this.fragment.getActivity());
			} else {
				textRow = (DetailedTextRowView) convertView;
			}
		} else {
			textRowView = convertView == null ? new TextRowView(this.fragment.getActivity()) : (TextRowView) convertView;
		}
		if (position == this.firstToggleIndex) {
			toggleRow.setTitleText(R.string.ring_all);
			toggleRow.setDetailText(Localizer.getInstance().getString(R.string.ring_all_help_text));
			toggleRow.setToggle(NumberManager.getInstance().getAccount().getRingerEnabled());
			// A new listener is attached only after setToggle, so the state loaded from the
			// account is not reported as a user change.
			toggleRow.setOnCheckedChangeListener(new IncomingCallsCheckedChangeListener(this));
			toggleRow.setShowDivider(true);
			return toggleRow;
		} else if (position == this.secondToggleIndex) {
			toggleRow.setTitleText(R.string.label_auto_get_manager_approval);
			toggleRow.setDetailText(R.string.message_auto_get_manager_approval);
			toggleRow.setToggle(NumberManager.getInstance().getAccount().isSmsEnabled());
			// This toggle's listener forwards to the fragment's handleRingAllToggle.
			toggleRow.setOnCheckedChangeListener(new IncomingCallsCheckedListener(this));
			toggleRow.setShowDivider(false);
			// The switch is disabled while the cell-voice-only preference is on, but the row stays
			// visible with its account value.
			if (AppPreferences.getInstance().getCellVoiceOnly()) {
				toggleRow.getToggleSwitch().setEnabled(false);
			} else {
				toggleRow.getToggleSwitch().setEnabled(true);
			}
			return toggleRow;
		} else if (position == this.titleRowPosition) {
			sectionTitle.setText(R.string.label_incoming_sms_calls);
			return sectionTitle;
		} else if (position == this.unansweredRowIndex) {
			textRow.setTitleText(R.string.label_unanswered_behavior);
			textRow.setDetailText(behaviorTitleRes(this.unansweredBehavior));
			textRow.setShowDivider(true);
			return textRow;
		} else if (position == this.busyRowIndex) {
			textRow.setTitleText(R.string.label_busy_behavior);
			textRow.setDetailText(behaviorTitleRes(this.busyBehavior));
			textRow.setShowDivider(true);
			return textRow;
		} else if (position == this.unreachableRowIndex) {
			textRow.setTitleText(R.string.label_unknown_destination_behavior);
			textRow.setDetailText(behaviorTitleRes(this.unreachableBehavior));
			textRow.setShowDivider(true);
			return textRow;
		} else if (position == this.ringingRowIndex) {
			textRow.setTitleText(R.string.label_ringing_behavior);
			textRow.setDetailText(behaviorTitleRes(this.ringingBehavior));
			textRow.setShowDivider(false);
			return textRow;
		} else if (position == this.forwardingTitleIndex) {
			sectionTitle.setText(R.string.settings_section_multiline_forwarding);
			return sectionTitle;
		} else if (position == this.addNumberRowIndex) {
			textRowView.setText(R.string.adb_add_location);
			textRowView.setShowDivider(false);
			return textRowView;
		} else {
			// Forwarding rows show the formatted number; the range check mirrors onRowClicked.
			int index = position - this.forwardingStartIndex;
			if (index >= 0 && index < this.forwardingNumbers.size()) {
				textRowView.setText(((ForwardingNumber) this.forwardingNumbers.get(index)).getPhoneNumber().getFormattedNumber());
				textRowView.setShowDivider(true);
			}
			return textRowView;
		}
	}

	/**
	 * Must cover the largest type value from getItemViewType, which is 3.
	 */
	public final int getViewTypeCount() {
		return 4;
	}

	public final int getUnansweredPosition() {
		return this.unansweredRowIndex;
	}

	public final int getBusyPosition() {
		return this.busyRowIndex;
	}

	/**
	 * Toggles and section titles are not list-clickable; toggles are changed through their own
	 * switch, and all other rows reach onRowClicked.
	 */
	public final boolean isEnabled(int position) {
		return !(position == this.firstToggleIndex || position == this.secondToggleIndex || position == this.titleRowPosition || position == this.forwardingTitleIndex);
	}

	public final int getRingingPosition() {
		return this.ringingRowIndex;
	}

	/**
	 * Re-reads account data and positions, then asks the list to redraw; call it after any change
	 * to behaviors, numbers or features.
	 */
	public final void refreshRows() {
		rebuildRows();
		notifyDataSetChanged();
	}
}
