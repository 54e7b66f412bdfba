/*
 * Shows the settings screen: a root RelativeLayout whose id is the container SettingsAdapter
 * replaces child fragments into, with an account spinner on top and the settings list below it.
 * populateList rebuilds the list with a fresh adapter on resume, on menu creation and on account,
 * permission and user events. The fragment is registered through Line2App for events between
 * onStart and onStop, and the spinner between onResume and onPause. setCallThrough switches
 * cell-voice-only mode through the current line and shows a progress dialog. The
 * CallThroughResultEvent and CallThroughReceivedEvent handlers close that dialog and refresh the
 * list, and the result handler shows an error dialog when the call fails.
 */
package com.obnedor.line2.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.calls.CallStateHelper;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import com.obnedor.line2.events.CallThroughPermissionGrantedEvent;
import com.obnedor.line2.events.CallThroughReceivedEvent;
import com.obnedor.line2.events.CallThroughResultEvent;
import com.obnedor.line2.events.ReadPhoneStatePermissionGrantedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.database.AppPreferences;
import com.obnedor.line2.localization.Localizer;
import app.ui.AppStyles;

public class SettingsFragment extends Fragment
{
	/**
	 * Shared between setCallThrough, which shows it, and the event handlers, which dismiss it.
	 */
	ProgressDialog progressDialog = null;
	SettingsAdapter adapter;
	private ListView listView;
	/**
	 * Kept so that a second error dialog is not opened while one is still showing.
	 */
	private AlertDialog alertDialog = null;
	private AccountFilterSpinner accountSpinner;

	public SettingsFragment() {}


	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu is cleared first so repeated calls do not add the item twice. The list is also
		// rebuilt here.
		menu.clear();
		if ((getActivity() != null) && ((getActivity() instanceof Line2Activity)))
			((Line2Activity)getActivity()).setupActionBar();
		populateList();

		// Item id 44 is handled in onOptionsItemSelected.
		MenuItem helpItem = menu.add(0, 44, 44, 2131820572);
		helpItem.setShowAsAction(6);
		helpItem.setEnabled(true);
		helpItem.setVisible(true);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 44:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				String versionName = "";
				int versionCode = 0;
				// If the package lookup fails, the defaults set above are kept.
				try
				{
					versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
					versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
				}
				catch (Exception localException) {}
				builder.setTitle(Localizer.getInstance().getString(2131820617));

				// The message holds the app version name and the softphone version reported by
				// CallManager.
				String message = Localizer.getInstance().localize("Release " + versionName) + "\n";
				message = message + "Softphone version - " + CallManager.getInstance().getSoftphoneVersion();
				builder.setMessage(message);
				builder.setPositiveButton(2131821240, null);
				builder.create().show();
				break;
			case 16908332:
				if (getActivity() != null)
					getActivity().finish();
				break;
			// Returning false for other items leaves them to other handlers.
			default:
				return false;
		}
		return true;
	}

	@Subscribe
	public void onSetCallThrough(CallThroughResultEvent event)
	{
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
			this.progressDialog.dismiss();
		if (event.result.isSuccess())
		{
			if (this.adapter != null)
				this.adapter.notifyDataSetChanged();
			// With CallStateHelper enabled, line forwarding is set to false in cell-voice-only
			// mode and otherwise to the stored call-forwarding preference.
			if (CallStateHelper.isEnabled())
				NumberManager.getInstance().getCurrentLine().setForwardingEnabled(AppPreferences.getInstance().getCellVoiceOnly() ? Boolean.valueOf(false) : AppPreferences.getInstance().getCallForwarding());
		}
		else if ((this.alertDialog == null) || (!this.alertDialog.isShowing()))
		{
			// Error codes are mapped to their message by ordinal
			int message;
			switch (event.result.getResult().ordinal())
			{
				case 3: 
					message = 2131821460;
					break;
				case 6: 
					message = 2131821013;
					break;
				case 14: 
					message = 2131820679;
					break;
				case 102: 
					message = 2131820681;
					break;
				case 103: 
					message = 2131820682;
					break;
				case 104: 
					message = 2131820683;
					break;
				case 105: 
					message = 2131820680;
					break;
				default: 
					message = 2131820684;
					break;
			}
			// Stored in alertDialog so the guard above suppresses further errors while this one
			// shows.
			this.alertDialog = DialogFactory.createMessageDialog(0, message, getActivity());
			this.alertDialog.show();
		}
	}

	final void setCallThrough(boolean enable)
	{
		// Does nothing when the requested mode already matches the stored preference.
		if (enable == AppPreferences.getInstance().getCellVoiceOnly()) {
			return;
		}
		if (enable)
		{
			// Enabling needs a phone number. If none is available, the user is asked for one
			// instead of making the request.
			String location = AppKeyProvider.getPhoneNumber(getContext());
			if ((location == null) || (location.trim().isEmpty()))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(2131821165);

				LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(0);
				EditText numberField = new EditText(getActivity());
				numberField.setHint(getString(2131821270));

				// The field is prefilled with the saved call-through number, formatted.
				String number = AppPreferences.getInstance().getCallThroughNumber();
				if (number != null) {
					numberField.setText(PhoneNumber.formatNumber(number));
				}
				numberField.setImeOptions(numberField.getImeOptions() | 0x10000000);
				numberField.setInputType(3);
				numberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
				ViewGroup.MarginLayoutParams vto = new LinearLayout.LayoutParams(-1, -2);
				vto.setMargins(AppStyles.dpToPx(getActivity(), 8.0F), AppStyles.dpToPx(getActivity(), 8.0F), AppStyles.dpToPx(getActivity(), 8.0F), AppStyles.dpToPx(getActivity(), 8.0F));

				layout.addView(numberField, vto);
				builder.setView(layout);

				// CallThroughNumberListener receives the field so it can read the entered number.
				builder.setPositiveButton(2131821394, new CallThroughNumberListener(this, numberField));

				builder.setNegativeButton(2131820696, new SettingsDialogListener(this, 1));
				builder.create().show();
			}
			else
			{
				// The request's outcome comes back as an event, whose handler dismisses this
				// dialog.
				this.progressDialog = DialogFactory.createProgressDialog(2131821396, getActivity(), false);
				this.progressDialog.show();

				PhoneNumber phoneNumber = new PhoneNumber(location);
				// The number is sent in dialable form with the flag true to turn the mode on.
				NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(phoneNumber.getDialableNumber(), true);
			}
		}
		else
		{
			this.progressDialog = DialogFactory.createProgressDialog(2131821396, getActivity(), false);
			this.progressDialog.show();

			// Turning the mode off sends the stored call-through number with the flag false.
			NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(AppPreferences.getInstance().getCallThroughNumber(), false);
		}
	}

	@Subscribe
	public void onActiveAccountChanged(ActiveAccountChangedEvent activeAccountChangedEvent)
	{
		((Line2Activity)requireActivity()).updateBadges(null, false);
		populateList();
	}

	@Subscribe
	public void onAllLineAccountChanged(AllAccountsChangedEvent allAccountsChangedEvent)
	{
		((Line2Activity)requireActivity()).updateBadges(null, false);
		populateList();
	}

	/**
	 * Account verification only redraws the existing rows and does not rebuild them.
	 */
	@Subscribe
	public void onCallHandlingOverviewUpdated(AccountVerifiedEvent accountVerified)
	{
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onCallThroughReceived(CallThroughReceivedEvent callThroughReceivedEvent)
	{
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
		}
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called.
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout layout = new RelativeLayout(getActivity());
		// SettingsAdapter uses this id as the container for the child fragments it opens.
		layout.setId(57342);
		layout.setBackgroundColor(-1);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

		this.accountSpinner = new AccountFilterSpinner(getActivity());
		// The list is placed below the spinner by this id, at the layout rule further down.
		this.accountSpinner.setId(7989);
		RelativeLayout.LayoutParams vto = new RelativeLayout.LayoutParams(-1, -2);
		vto.setMargins(AppStyles.dpToPx(getActivity(), 16.0F), AppStyles.dpToPx(getActivity(), 8.0F), AppStyles.dpToPx(getActivity(), 16.0F), 0);
		vto.addRule(10);
		layout.addView(this.accountSpinner, vto);

		this.listView = new ListView(getActivity());
		this.listView.setCacheColorHint(0);
		// This first adapter is replaced by populateList on resume.
		this.adapter = new SettingsAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setDivider(null);
		this.listView.setOnItemClickListener(new SettingsItemClickListener(this));
		RelativeLayout.LayoutParams vto2 = new RelativeLayout.LayoutParams(-1, -1);
		vto2.addRule(3, this.accountSpinner.getId());
		layout.addView(this.listView, vto2);

		return layout;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		// Clearing the references makes populateList skip the list until a new view exists.
		this.listView = null;
		this.adapter = null;
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (this.accountSpinner != null) {
			Line2App.unregisterEvent(this.accountSpinner);
		}
	}

	@Subscribe
	public void onReadPhoneStatePermissionGranted(ReadPhoneStatePermissionGrantedEvent event)
	{
		populateList();
	}

	@Subscribe
	public void onReadPhoneStatePermissionGranted(CallThroughPermissionGrantedEvent event)
	{
		setCallThrough(true);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public final void onResume()
	{
		super.onResume();
		populateList();

		if (this.accountSpinner != null)
		{
			this.accountSpinner.refreshSelection();
			Line2App.registerEvent(this.accountSpinner);
		}

		Activity activity = getActivity();
		if (activity != null) {
			// The orientation is set on each resume while an activity is attached.
			activity.setRequestedOrientation(1);
		}
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// Events arrive only between onStart and onStop.
		Line2App.registerEvent(this);
		Analytics2.logScreen(getActivity(), "Settings");
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		Line2App.unregisterEvent(this);
	}

	@Subscribe
	public void onUserInfoUpdated(UserInfoUpdatedEvent userInfoUpdatedEvent)
	{
		populateList();
		// The click listener is attached again to the current list after the rebuild.
		this.listView.setOnItemClickListener(new SettingsItemClickListener(this));
	}

	public final void populateList()
	{
		try
		{
			// A new adapter recomputes which optional rows exist. Errors are logged and not
			// rethrown.
			this.adapter = new SettingsAdapter(this);
			if (this.listView != null) {
				this.listView.setAdapter(this.adapter);
			}
		}
		catch (NullPointerException e)
		{
			FileLogger.logError("NullPointerException SettingsFragment" + e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			FileLogger.logError("Exception SettingsFragment" + e.getMessage());
			e.printStackTrace();
		}
	}
}
