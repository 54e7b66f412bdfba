/*
 * Runs the sign-up step that collects four form values, checks them, and moves the flow on to a
 * verification-address screen. onCreateView chooses one of two form views by platform, fills it
 * from the shared sign-up info held by NumberManager, and wires its buttons. validateInputs checks
 * each field in turn and saves the values back into that shared info. It then shows the address
 * fragment, or first launches SMS verification when no sign-up identifier is known. onStart and
 * the billing check event both set the started flag, which gates the last validation step; a
 * registration result event ends the screen, mostly by restarting the launch activity with a
 * dialog on top.
 */
package com.obnedor.line2.signup;

import com.obnedor.line2.events.BillingServiceCheckEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;
import app.database.PlatformConfig;
import com.obnedor.line2.events.CheckEmailEvent;
import com.obnedor.line2.events.RegistrationResultEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.LaunchActivity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PasswordRule;
import com.obnedor.ui.SignUpProgressBar;

import app.ui.AppStyles;
import com.obnedor.line2.signupform.AddressNextClickListener;
import com.obnedor.line2.signupform.EnterInfoFormView;
import com.obnedor.line2.signupform.NextButtonListener;

import java.util.EnumSet;
import java.util.Set;

public class EnterInfoFragment extends Fragment {

	/**
	 * Gate read at the end of validateInputs: onStart sets it to true and each billing check
	 * result overwrites it, so a failed check after start blocks Next.
	 */
	private boolean started = false;
	/**
	 * Marks "no dialog message": validateInputs shows a dialog only when the error id differs from
	 * this, so a real message id must never be 0.
	 */
	public static final int DEFAULT_CODE = 0;
	private ActivityResultLauncher<Intent> verificationLauncher;
	/**
	 * Copied from the shared sign-up info in onCreate and replaced by the verification result;
	 * null or empty means no identifier is known yet.
	 */
	private String signUpIdentifier = null;
	private String countryCode = null;
	private String flowType = null;

	private RelativeLayout rootView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept here because onCreateView calls equalsIgnoreCase on it, so the shared sign-up info
		// must hold a non-null flow type before the view is built.
		flowType = NumberManager.getInstance().getSignUpInfo().flowType;
		signUpIdentifier = NumberManager.getInstance().getSignUpInfo().signUpIdentifier;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Because registration is paired with onStop, the Subscribe handlers below only get events
		// while the fragment is started.
		Line2App.registerEvent(this);
		// Set back to true on every start, even after a failed billing check; a later check result
		// can turn it off again.
		started = true;
		Analytics2.trackScreen(getActivity(), "EnterInfo");
	}

	@Override
	public final void onStop() {
		super.onStop();
		Line2App.unregisterEvent(this);
	}

	public EnterInfoFragment() {
		// Activity result callbacks have to be registered before the fragment is created, which is
		// why this is done in the constructor.
		verificationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// A cancelled verification, or one that returns no extras, leaves the form as it is
			// and stores nothing.
			if (result.getResultCode() == Activity.RESULT_OK) {
				Intent data = result.getData();
				if (data != null && data.getExtras() != null) {
					signUpIdentifier = data.getExtras().getString("Sign Up Identifier");
					countryCode = data.getExtras().getString("Country Code");
					// Both go into the shared info so later steps can read them; either is null if
					// its extra is absent.
					NumberManager.getInstance().getSignUpInfo().signUpIdentifier = signUpIdentifier;
					NumberManager.getInstance().getSignUpInfo().countryCode = countryCode;
					showVerificationAddress();
				}
			}
		});
	}

	@Subscribe
	public void onBillingServiceCheck(BillingServiceCheckEvent event) {
		// Only result 1 (billing available) lets validation pass; any other response blocks the Next
		// step until another check succeeds.
		started = event.result == 1;
	}

	/**
	 * Checks the fields in order and stops at the first failure. A blank field or a bad email sets
	 * errorMessageId and gets a dialog; a failed rule sets an error on the input. For example, a
	 * first value of "   " trims to empty and shows the first dialog, while a first value that
	 * breaks a rule leaves errorMessageId at DEFAULT_CODE, so only the field error shows. On
	 * success it saves the values and moves on.
	 */
	public static void validateInputs(EnterInfoFragment enterInfoFragment) {

		boolean isFrowardingNumberInputValid = true;
		int errorMessageId = DEFAULT_CODE;
		// An EnumSet iterates in PasswordRule declaration order, so when several rules fail, the
		// first declared one supplies the message shown.
		Set<PasswordRule> passwordRules = EnumSet.of(PasswordRule.ContainsOneAlphaNumericChar, PasswordRule.TwentyCharMax);
		Set<PasswordRule> usernameRules = EnumSet.of(PasswordRule.AsciiOnly, PasswordRule.SixToTwentyChar, PasswordRule.ContainsOneLetterAndNumber);

		// Values are trimmed only for checking; the untrimmed text is what gets stored on success.
		if (((EnterInfoFormView) enterInfoFragment.rootView).getFirstValue().trim().isEmpty()) {
			isFrowardingNumberInputValid = false;
			errorMessageId = 2131820888;
		} else {
			// Each labelled break leaves its whole block, skipping every later field check, so
			// only the first failing field is marked.
			outerBreak:
			{
				for (PasswordRule rule : passwordRules) {
					if (!rule.matches(((EnterInfoFormView) enterInfoFragment.rootView).getFirstValue().trim())) {
						((EnterInfoFormView) enterInfoFragment.rootView).getFirstInput().setError(enterInfoFragment.getString(rule.messageResId));
						isFrowardingNumberInputValid = false;
						break outerBreak;
					}
				}

				if (((EnterInfoFormView) enterInfoFragment.rootView).getSecondValue().trim().isEmpty()) {
					isFrowardingNumberInputValid = false;
					errorMessageId = 2131820993;
				} else {
					innerBreak:
					{
						for (PasswordRule rule : passwordRules) {
							if (!rule.matches(((EnterInfoFormView) enterInfoFragment.rootView).getSecondValue().trim())) {
								((EnterInfoFormView) enterInfoFragment.rootView).getSecondInput().setError(enterInfoFragment.getString(rule.messageResId));
								isFrowardingNumberInputValid = false;
								break innerBreak;
							}
						}


						if (((EnterInfoFormView) enterInfoFragment.rootView).getThirdValue().trim().isEmpty()) {
							isFrowardingNumberInputValid = false;
							errorMessageId = 2131821095;
						} else {
							// The email format is checked only once the value is non-blank, so
							// blank and malformed input get different messages.
							if (!PasswordRule.EmailAddress.matches(((EnterInfoFormView) enterInfoFragment.rootView).getThirdValue().trim())) {
								isFrowardingNumberInputValid = false;
								errorMessageId = 2131820824;
							} else {
								passwordBreak:
								{
									for (PasswordRule rule : usernameRules) {
										// The fourth field has no separate blank check; only
										// usernameRules judge it.
										if (!rule.matches(((EnterInfoFormView) enterInfoFragment.rootView).getFourthValue().trim())) {
											((EnterInfoFormView) enterInfoFragment.rootView).getFourthInput().setError(enterInfoFragment.getString(rule.messageResId));
											isFrowardingNumberInputValid = false;
											break passwordBreak;
										}
									}
									// Reached only when all four fields pass; the result then
									// rests on the started flag alone.
									if (!enterInfoFragment.started) {
										isFrowardingNumberInputValid = false;
										errorMessageId = 2131820646;
									} else
										isFrowardingNumberInputValid = true;
								}
							}
						}
					}
				}
			}
		}

		// rule failures are shown on the input itself; only a message id gets a dialog
		if (!isFrowardingNumberInputValid && errorMessageId != DEFAULT_CODE) {
			DialogFactory.createMessageDialog(0, errorMessageId, enterInfoFragment.getActivity()).show();
		}
		if (isFrowardingNumberInputValid) {
			// Raw text is stored, so "  Ann " keeps its spaces even though the check used "Ann".
			NumberManager.getInstance().getSignUpInfo().firstValue = ((EnterInfoFormView) enterInfoFragment.rootView).getFirstValue();
			NumberManager.getInstance().getSignUpInfo().secondValue = ((EnterInfoFormView) enterInfoFragment.rootView).getSecondValue();
			NumberManager.getInstance().getSignUpInfo().thirdValue = ((EnterInfoFormView) enterInfoFragment.rootView).getThirdValue();
			NumberManager.getInstance().getSignUpInfo().fourthValue = ((EnterInfoFormView) enterInfoFragment.rootView).getFourthValue();
			NumberManager.getInstance().getSignUpInfo().signUpIdentifier = enterInfoFragment.signUpIdentifier;

			// With no identifier, the SMS verification activity runs first and its result callback
			// opens the address screen; otherwise the address screen opens at once.
			if (enterInfoFragment.signUpIdentifier == null || enterInfoFragment.signUpIdentifier.isEmpty()) {
				Intent intent = new Intent(enterInfoFragment.getActivity(), SMSVerificationActivity.class);
				enterInfoFragment.verificationLauncher.launch(intent);
			} else {
				enterInfoFragment.showVerificationAddress();
			}
		}
	}

	/**
	 * Reuses the fragment tagged "VerificationAddress" when one exists, so repeated Next presses
	 * show the same instance instead of adding more. This fragment is hidden, not replaced, so its
	 * view and typed values survive, and the back stack entry lets Back undo the transaction. It
	 * needs an attached activity.
	 */
	private void showVerificationAddress() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		VerificationAddressFragment addressFragment = (VerificationAddressFragment) fragmentManager.findFragmentByTag("VerificationAddress");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (addressFragment == null) {
			addressFragment = new VerificationAddressFragment();
			fragmentTransaction.add(android.R.id.content, addressFragment, "VerificationAddress");
		} else
			fragmentTransaction.show(addressFragment);

		fragmentTransaction.hide(this);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.addToBackStack("PickNumber");
		fragmentTransaction.commit();
	}

	@Subscribe
	public void onCheckEmail(CheckEmailEvent event) {
		throw null;
	}

	@Subscribe
	public void onStartRegistrationEvent(RegistrationResultEvent event) {

		// first, back to the Launch Activity
		Intent landingIntent = new Intent(getActivity(), LaunchActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
		stackBuilder.addNextIntent(landingIntent);
		Intent followOnIntent;

		// Switches on the status's ordinal, its position in the enum declaration, not on its code
		// field; inserting or reordering enum constants changes which branch runs.
		switch (event.status.ordinal()) {
		case 3:
			// Each dialog case puts the dialog intent above the launch activity and starts both,
			// so the user lands on the launch screen once the dialog closes.
			followOnIntent = DialogFactory.createDialogIntent(2131820752, 2131821456, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		case 4:
			// nothing to show; the activity stays open
			return;
		case 17:
			followOnIntent = DialogFactory.createDialogIntent(0, 2131821596, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		case 18:
			followOnIntent = DialogFactory.createDialogIntent(0, 2131821442, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		// Only logs and starts nothing; the hosting activity still finishes below.
		case 19:
			FileLogger.logWarning(new StringBuilder("Encountered ").append(event.status)
					.append(" while trying to start registration. Shouldn't happen.").toString());
			break;
		case 20:
			followOnIntent = DialogFactory.createDialogIntent(0, 2131821555, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		case 21:
			followOnIntent = DialogFactory.createDialogIntent(0, 2131820977, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		// Finishes the activity without starting anything.
		case 22:
			break;
		case 23:
			followOnIntent = DialogFactory.createDialogIntent(2131821365, 2131821366, getActivity());
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		// Any status not listed logs and shows a generic dialog whose message embeds the status's
		// numeric code.
		default:
			FileLogger.logWarning(new StringBuilder("Encountered ").append(event.status)
					.append(" while trying to start registration").toString());
			String title = getString(2131821537);
			String message = getString(2131821544, Integer.valueOf(event.status.code));
			followOnIntent = DialogFactory.createDialogIntentFromStrings(getActivity(), title, message);
			stackBuilder.addNextIntent(followOnIntent);
			stackBuilder.startActivities();
			break;
		}
		// Reached by every branch except the early return, closing the sign-up screen.
		getActivity().finish();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Wrapping the form in a ScrollView lets it scroll when it is taller than the screen; the
		// 8dp bottom padding keeps the last control off the edge.
		ScrollView scrollView = new ScrollView(getActivity());
		int padding = AppStyles.dpToPx(getActivity(), 8);
		scrollView.setPadding(0, 0, 0, padding);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Every platform other than eVoice gets the UP view; both implement EnterInfoFormView,
		// which the casts throughout this class rely on.
		rootView = NumberManager.getInstance().getPlatform().source != PlatformConfig.eVoice ? new EnterInfoViewUP(getActivity()) : new EnterInfoViewEV(getActivity());

		// Fills the inputs from the shared info, so the form keeps earlier entries when its view
		// is rebuilt.
		if (NumberManager.getInstance().getSignUpInfo() != null) {
			((EnterInfoFormView) rootView).getFirstInput().setText(NumberManager.getInstance().getSignUpInfo().firstValue);
			((EnterInfoFormView) rootView).getSecondInput().setText(NumberManager.getInstance().getSignUpInfo().secondValue);
			((EnterInfoFormView) rootView).getThirdInput().setText(NumberManager.getInstance().getSignUpInfo().thirdValue);
			((EnterInfoFormView) rootView).getFourthInput().setText(NumberManager.getInstance().getSignUpInfo().fourthValue);
		}

		((EnterInfoFormView) rootView).setLogInLinkOnClickListener(new AddressNextClickListener(this, 0));
		((EnterInfoFormView) rootView).setNextButtonOnClickListener(new NextButtonListener(this));

		// The chosen view's layout must contain this id.
		SignUpProgressBar signUpProgressBar = rootView.findViewById(R.id.progress_bar);
		int totalPages = 6;
		int currentPage = 3;
		// The P2P flow shows page 2 of 5; any other flow shows page 3 of 6.
		if (flowType.equalsIgnoreCase("P2P")) {
			totalPages = 5;
			currentPage = 2;
		}
		signUpProgressBar.setPages(totalPages, currentPage);
		scrollView.addView(rootView, lp);
		return scrollView;
	}
}
