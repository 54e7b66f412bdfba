/*
 * Screen for adding or editing one call forwarding number. A list backed by
 * ForwardingNumberAdapter edits a cloned rule, and the Done action sends it to the current line as
 * a new or edited forwarding number. While a request runs, a progress indicator shows and Done is
 * removed from the menu. The result arrives through event bus subscriptions, which leave the
 * screen on success or show an error dialog; some results start a verification activity whose
 * returned id is used to resend the same rule.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.ForwardingNumber;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.signup.VerificationActivity;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import app.api.ResultCode;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.ForwardingRuleAddedEvent;
import com.obnedor.line2.events.ForwardingRulesUpdatedEvent;
import com.obnedor.line2.picker.NumberTarget;

public class EditForwardingNumberFragment extends Fragment implements NumberTarget {
	/**
	 * Working copy that the list edits; this is the rule that gets saved.
	 */
	ForwardingNumber editedRule;
	/**
	 * Null when adding a new number; otherwise the rule passed in arguments, which selects edit
	 * over save and enables the delete item.
	 */
	ForwardingNumber originalRule;
	private ListView listView;
	ForwardingNumberAdapter adapter;
	/**
	 * True between sending a request and handling its result event; while set, Done is left out of
	 * the menu so it cannot start a second request.
	 */
	private boolean requestInProgress = false;
	/**
	 * Kept so onDetach can dismiss a confirmation dialog still on screen.
	 */
	AlertDialog dialog = null;
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 222 matches the verification launch in the result handlers, and -1 is
		// RESULT_OK; any other outcome leaves the rule unsent.
		if (requestCode == 222 && resultCode == -1) {
			long verificationId = data.getLongExtra("verifyId", -1);
			// A missing extra reads as -1, the same value sent when no verification is attached,
			// so it is treated as nothing to retry.
			if (verificationId != -1) {
				AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
				
				parentActivity.setSupportProgressBarIndeterminateVisibility(true);
				adapter.notifyDataSetChanged();
				requestInProgress = true;
				getActivity().supportInvalidateOptionsMenu();
				
				// Same save-or-edit choice as the Done action, but carrying the verification id
				// instead of -1.
				if (originalRule == null) {
					NumberManager.getInstance().getCurrentLine().saveForwardingNumber(editedRule, verificationId);
				} else {
					NumberManager.getInstance().getCurrentLine().editForwardingNumber(editedRule, verificationId);
				}
			}
		}
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is rebuilt from scratch on each supportInvalidateOptionsMenu call, which is how
		// Done appears and disappears with requestInProgress.
		menu.clear();
		
		if (getActivity() != null && getActivity() instanceof Line2Activity) {
			((Line2Activity) getActivity()).restoreDefaultActionBar();
		}
		
		if (!requestInProgress) {
			MenuItem doneItem = menu.add(Menu.NONE, 1, 0, 2131821394);
			doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		if (originalRule != null) {
			// Item id 2 opens the delete confirmation in onOptionsItemSelected; only existing
			// rules offer it.
			MenuItem deleteItem = menu.add(Menu.NONE, 2, 0, 2131820793);
			deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			deleteItem.setIcon(2131165640);
		}
	}
	
	@Subscribe
	public void onForwardingRuleAdded(ForwardingRuleAddedEvent ruleAddedEvent) {
		final AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
		
		parentActivity.setSupportProgressBarIndeterminateVisibility(false);
		adapter.notifyDataSetChanged();
		requestInProgress = false;
		getActivity().supportInvalidateOptionsMenu();
		
		ResultCode res = ruleAddedEvent.result;
		
		if (res == ResultCode.Success) {
			getActivity().onBackPressed();
		} else {
			int messageId;
			
			// cases are ResultCode ordinals
			switch (res.ordinal()) {
			case 3:
				messageId = 2131821460;
				break;
			case 6:
				dialog = DialogFactory.createConfirmationDialog(getActivity());
				dialog.show();
				return;
			case 13:
				DialogFactory.createHtmlDialog(2131821266, getActivity()).show();
				return;
			// Launches verification; onActivityResult resends the rule when request 222 returns
			// with an id.
			case 52:
				startActivityForResult(new Intent(getActivity(), VerificationActivity.class), 222);
				
				return;
			case 32:
				messageId = 2131820958;
				break;
			case 33:
				messageId = 2131820949;
				break;
			case 95:
				messageId = 2131820902;
				break;
			case 96:
				messageId = 2131820900;
				break;
			case 97:
				messageId = 2131820959;
				break;
			case 98:
				messageId = 2131820958;
				break;
			default:
				messageId = 2131821533;
				break;
			}
			
			// Each message resource takes the current theme's display name as a format argument;
			// the dialog title is empty.
			DialogFactory.createTitleMessageDialog("", getString(messageId, NumberManager.getInstance().getThemeOrDefault().getDisplayName()), getActivity()).show();
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			boolean invalidForwardingNumber;
			
			// A number counts as valid only when it exists and its normalized digits are non-null
			// and non-empty; a number whose digits normalize to an empty string gets the message
			// dialog instead of a request.
			if (editedRule.getPhoneNumber() != null &&
					editedRule.getPhoneNumber().getNormalizedDigits() != null &&
					!editedRule.getPhoneNumber().getNormalizedDigits().isEmpty()) {
				invalidForwardingNumber = false;
			} else {
				invalidForwardingNumber = true;
			}
			
			if (invalidForwardingNumber) {
				DialogFactory.createMessageDialog(2131821087, 2131821083, getActivity()).show();
			} else {
				((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
				
				adapter.notifyDataSetChanged();
				requestInProgress = true;
				
				getActivity().supportInvalidateOptionsMenu();
				
				if (originalRule == null) {
					// -1 is the same no-id value that onActivityResult filters out.
					NumberManager.getInstance().getCurrentLine().saveForwardingNumber(editedRule, -1L);
				} else {
					NumberManager.getInstance().getCurrentLine().editForwardingNumber(editedRule, -1L);
				}
			}
			break;
		case 2:
			AlertDialog.Builder alertDeleteBuilder = new AlertDialog.Builder(getActivity());
			alertDeleteBuilder.setTitle(2131820794);
			
			// Confirming hands this fragment to EditForwardingNumberConfirmListener; cancelling
			// only closes the dialog.
			alertDeleteBuilder.setPositiveButton(2131821641, new EditForwardingNumberConfirmListener(this));
			alertDeleteBuilder.setNegativeButton(2131821183, null);
			alertDeleteBuilder.create().show();
			break;
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			return false;
		}
		
		return true;
	}
	
	@Override
	public final void onForwardingNumberChanged(PhoneNumber phoneNumber) {
		// Called when a number is picked; the adapter can be null after the view is destroyed,
		// hence the check.
		editedRule.setPhoneNumber(phoneNumber);
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		
		if (arguments != null) {
			originalRule = (ForwardingNumber) arguments.getParcelable("OriginalForwardingRule");
		}
		
		// Cloning keeps edits off the original rule, which stays available to tell an edit from an
		// add.
		editedRule = originalRule == null ? new ForwardingNumber() : (ForwardingNumber) originalRule.clone();
		
		setHasOptionsMenu(true);
		// The event subscription lasts from here until onDestroy, so result events can arrive
		// while the view is gone.
		Line2App.registerEvent(this);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout rootView = new RelativeLayout(getContext());
		rootView.setLayoutParams(rootLayoutParams);
		rootView.setBackgroundColor(Color.WHITE);
		
		listView = new ListView(getActivity());
		listView.setCacheColorHint(0);
		adapter = new ForwardingNumberAdapter(this);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new EditForwardingNumberItemClickListener(this));
		
		rootView.addView(listView);
		return rootView;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		Line2App.unregisterEvent(this);
	}
	
	@Override
	public final void onDestroyView() {
		// Dropping the list and adapter lets them be collected; code that touches adapter after
		// this must check for null, as onForwardingNumberChanged does.
		listView = null;
		adapter = null;
		// Passes true, so the title switches to the first of the three title resources.
		updateActionBarTitle(true);
		super.onDestroyView();
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Subscribe
	public void onForwardingRulesUpdated(ForwardingRulesUpdatedEvent forwardingRulesUpdatedEvent) {
		// Ignores update events that arrive when no request from this screen is pending.
		if (requestInProgress) {
			final AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
			
			parentActivity.setSupportProgressBarIndeterminateVisibility(false);
			requestInProgress = false;
			
			getActivity().supportInvalidateOptionsMenu();
			
			ResultCode res = forwardingRulesUpdatedEvent.result;
			if (res == ResultCode.Success) {
				getActivity().onBackPressed();
			} else {
				int errorMessageId;
				
				// cases are ResultCode ordinals
				switch (res.ordinal()) {
				case 3:
					errorMessageId = 2131821460;
					break;
				case 6:
					dialog = DialogFactory.createConfirmationDialog(getActivity());
					dialog.show();
					return;
				case 13:
					DialogFactory.createHtmlDialog(2131821266, getActivity()).show();
					return;
				case 52:
					startActivityForResult(new Intent(getActivity(), VerificationActivity.class), 222);
					
					return;
				case 32:
					errorMessageId = 2131820958;
					break;
				case 33:
					errorMessageId = 2131820949;
					break;
				case 96:
					errorMessageId = 2131820900;
					break;
				case 97:
					errorMessageId = 2131820959;
					break;
				case 98:
					errorMessageId = 2131820958;
					break;
				default:
					errorMessageId = 2131821533;
					break;
				}
				
				DialogFactory.createTitleMessageDialog("", getString(errorMessageId, NumberManager.getInstance().getThemeOrDefault().getDisplayName()), getActivity()).show();
			}
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		updateActionBarTitle(false);
		Activity parentActivity = getActivity();
		
		if (parentActivity != null) {
			// Requests portrait orientation each time the screen resumes.
			parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	public final void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		updateActionBarTitle(false);
	}
	
	/**
	 * The parameter picks the first title when true; otherwise originalRule decides between the
	 * add title and the edit title.
	 */
	public final void updateActionBarTitle(boolean inProgress) {
		if (getActivity() != null) {
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				
				int titleId;
				if (inProgress) {
					titleId = 2131820945;
				} else if (originalRule == null) {
					titleId = 2131821173;
				} else {
					titleId = 2131820821;
				}
				
				actionBar.setTitle(titleId);
			}
		}
	}
}
