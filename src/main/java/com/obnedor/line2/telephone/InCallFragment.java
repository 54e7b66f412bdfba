/*
 * Builds and drives the in-call screen for the calls that CallManager tracks. onCreateView stacks
 * a hidden black overlay under an InCallView, attaches listener objects to the view's buttons, and
 * picks the first screen: an incoming call first, then the VoIP calls, then a lone active call.
 * Keypad touches either build one of two number buffers (new call, transfer) or send DTMF digits
 * to the active call; a single-thread scheduler times long presses on 0, and both pads share one
 * pending future. onCreate and onDestroy register and remove the event-bus listener and, on API 31
 * and later, the audio-device callbacks. After onDestroyView, inCallView is null, so helpers that
 * can run later check it before use.
 */
package com.obnedor.line2.telephone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.database.AppConfig;
import com.obnedor.line2.CallSoundManager;
import com.obnedor.line2.ComposeMessageActivity;
import com.obnedor.line2.ConversationActivity;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.LowVolumeToneTask;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;
import com.obnedor.ui.CallerView;
import androidx.activity.result.contract.ActivityResultContracts;
import org.greenrobot.eventbus.Subscribe;
import app.database.AppPreferences;
import app.database.CallRecord2;
import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.IntentExtras;
import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import app.ui.ContactAvatarDrawable;
import app.ui.InCallUiListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The in-call screen showing the active, held and incoming calls.
 */
public class InCallFragment extends Fragment implements InCallUiListener, QuickSmsCallback, CallEventListener, ConferenceObserver, CallObserver {
	/**
	 * Used as group, item id and order of the send-message menu item and matched in
	 * onOptionsItemSelected; showIncomingCall looks the item up with findItem(0), so this must
	 * stay 0.
	 */
	public static final int DEFAULT_CODE = 0;
	/**
	 * Fragment-side copy of the speakerphone state, seeded from the audio manager in onCreate and
	 * flipped by toggleSpeakerphone; refreshAudioControls shows it on the speaker button.
	 */
	boolean speakerphoneOn;

	/**
	 * Digits typed on the transfer pad; starts as "" and is only appended to or trimmed, and
	 * toggleTransferDialpad resets it to "" each time the pad opens.
	 */
	String transferNumber = "";
	/**
	 * Digits typed on the new-call pad, read by placeNewCall; toggleNewCallDialpad resets it to ""
	 * each time the pad opens.
	 */
	String dialedNumber = "";

	QuickSmsDialogFragment quickSmsDialog;

	/**
	 * Incoming call chosen for a quick SMS reply; set by onIncomingCallAction action 2, read and
	 * cleared by onSmsChosen.
	 */
	PhoneCall smsTargetCall;

	/**
	 * Read by endActiveCall, which drops each entry when moderating, and by the send-message
	 * action, which builds recipients and matches conversations from it.
	 */
	ArrayList<Participant> conferenceParticipants = new ArrayList<Participant>();
	/**
	 * One thread runs the 500 ms hold-to-plus timers, so those runnables run off the main thread.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Shared by the new-call and transfer pads: set when 0 goes down, cancelled and cleared when
	 * it goes up or the touch is cancelled, and cleared by refreshViews.
	 */
	ScheduledFuture<?> longPressFuture;
	/**
	 * Created only on API 31 and later, in onCreate; on older versions it stays null and is never
	 * registered.
	 */
	private AudioDeviceCallback audioDeviceCallback;
	private CommunicationDeviceListener audioRouteCallback;

	/**
	 * Null after onDestroyView, which is why updateCallControls, toggleDtmfDialpad,
	 * refreshAudioControls and the audio-select helpers check it first.
	 */
	InCallView inCallView;

	AlertDialog confirmDialog = null;

	/**
	 * Captured in onCreateOptionsMenu; stays null until the menu is built, so showIncomingCall
	 * checks it before hiding the send item.
	 */
	Menu optionsMenu = null;

	/**
	 * Used to hold down 0 for the plus symbol when dialing
	 */
	private Runnable transferZeroLongPress = new RefreshInCallTask(this);
	/**
	 * New-call counterpart of the runnable above, scheduled by onNewCallKeyTouch 500 ms after 0
	 * goes down unless the key is released first.
	 */
	private Runnable newCallZeroLongPress = new InCallUpdateRunnable(this);

	private View.OnClickListener conferenceClickListener = new ConferenceButtonListener(this);

	/**
	 * First posted one second after the view is created, at the end of onCreateView.
	 */
	Runnable periodicUpdate = new CallTimerUpdater(this);

	/**
	 * Registered as a field initialiser because AndroidX requires result launchers to be
	 * registered before the fragment is created. Any result other than RESULT_OK re-enables the
	 * audio-select button; on RESULT_OK it is left as it is, and resetAudioSelection is the other
	 * path that re-enables it.
	 */
	final ActivityResultLauncher<Intent> audioSelectLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				if (result.getResultCode() != Activity.RESULT_OK) {
					inCallView.setAudioSelectionEnabled(true);
				}
			}
	);

	/**
	 * Posted on blackOverlay, so clearOverlayCallbacks can remove it together with
	 * speakerToggleRunnable.
	 */
	final Runnable overlayTimeoutRunnable = new HideUiRunnable(this);

	/**
	 * Posted on blackOverlay 500 ms after the speakerphone is turned on; any earlier pending copy
	 * is removed first.
	 */
	final Runnable speakerToggleRunnable = new ShowUiRunnable(this);

	/**
	 * Added to the layout before inCallView, so it sits underneath it in drawing order; it starts
	 * GONE, and onPause and showIncomingCall make it GONE again and the call UI visible.
	 */
	View blackOverlay;

	/**
	 * Picks the first screen from CallManager in priority order: a ringing call, then the VoIP
	 * call map, then a lone active call. It then schedules the periodic update and refreshes the
	 * speaker and audio-select buttons, so those run whichever branch was taken.
	 */
	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		// Create the view to be shown when we launch the fragment
		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		blackOverlay = new View(getActivity());
		blackOverlay.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		// Pins the overlay to the top-start corner at full size so it covers the whole call UI
		// when shown.
		params.addRule(RelativeLayout.ALIGN_PARENT_START);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		blackOverlay.setLayoutParams(params);
		blackOverlay.setVisibility(View.GONE);
		layout.addView(blackOverlay);

		// InCallView is given the activity's fragment manager in addition to the context.
		inCallView = new InCallView(getActivity(), getActivity().getSupportFragmentManager());
		// Collect some listeners from our OnClickListeners
		inCallView.setAnswerCallButtonOnClickListener(new AnswerCallListener());
		inCallView.setDeclineCallButtonListener(new VoicemailClickListener2());
		inCallView.setEndAndAnswerButtonOnClickListener(new AnswerAndHangUpClickListener());
		inCallView.setForwardCallButtonOnClickListener(new ForwardCallClickListener(this));
		inCallView.setHoldAndAnswerButtonOnClickListener(new IncomingCallAnswerClickListener());
		inCallView.setMessageButtonOnClickListener(new QuickSmsButtonListener(this));
		inCallView.setSendToVoicemailButtonOnClickListener(new VoicemailClickListener(this));
		inCallView.setConferenceButtonOnClickListener(conferenceClickListener);
		inCallView.setTCVButtonOnClickListener(new FragmentActionClickListener(this));

		// The fragment itself is the listener for the DTMF, new-call and transfer dialpads, so
		// their key events reach this class.
		inCallView.setDtmfDialpadListener(this);
		inCallView.setDtmfButtonOnClickListener(new DtmfDialpadClickListener(this));
		inCallView.setEndCallButtonOnClickListener(new ToggleClickListener(this));
		inCallView.setHoldButtonOnClickListener(new HoldClickListener(this));
		inCallView.setMuteButtonOnClickListener(new SwapClickListener(this));
		inCallView.setNewCallDialpadListener(this);
		inCallView.setNewCallDialpadButtonListener(new ShowOrAnswerClickListener(this));
		inCallView.setNewCallButtonOnClickListener(new FragmentClickListener(this));
		inCallView.setSpeakerphoneButtonOnClickListener(new InCallClickListener(this));
		inCallView.setAudioSelectOnClickListener(new AudioSelectClickListener(this));
		inCallView.setSwapCallButtonOnClickListener(new SwapCallClickListener());
		inCallView.setTransferDialpadListener(this);
		inCallView.setTransferDialpadButtonListener(new TransferClickListener(this));
		inCallView.setTransferButtonOnClickListener(new CallControlClickListener(this));
		inCallView.setMergeCallsButtonOnClickListener(new MergeClickListener(this));


		layout.addView(inCallView);

		// We have an incoming call
		PhoneCall pc = CallManager.getInstance().getIncomingCall();
		// An incoming call wins over any active call, so the ringing UI is shown even while
		// another call is in progress.
		if (pc != null) {
			showIncomingCall(pc);
		} else {
			// Otherwise, check for active call or we got here by mistake
			CallManager cm = CallManager.getInstance();
			Map<Integer, PhoneCall> calls = cm.getVoipCalls();
			if (!calls.isEmpty()) {
				// Fills the caller view once per VoIP call, each keyed by that call's line id.
				for (PhoneCall call : calls.values()) {
					populateCallerDisplay(inCallView.getCallerView(), call);
				}
				// The call map is read a second time; if it has emptied since, the screen cancels
				// notification 3 and closes its task instead of showing an empty call UI.
				cm = CallManager.getInstance();
				calls = cm.getVoipCalls();
				if (calls.isEmpty()) {
					NotificationManager notificationManager =
							(NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(3);
					getActivity().finishAndRemoveTask();
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else if (inCallView != null) {
					// An incoming call found at this point still takes the ringing path.
					if (cm.getIncomingCall() != null) {
						showIncomingCall(cm.getIncomingCall());
					} else {
						inCallView.showActiveCall();
						// Swap and merge are offered only with exactly two calls, and New Call
						// only otherwise. For example, with one call swap is off, merge is hidden
						// and New Call is visible.
						inCallView.setCallSwapEnabled(calls.size() == 2);
						inCallView.setNewCallVisible(calls.size() != 2);
						PhoneCall activeCall = cm.getActiveCall();
						inCallView.setHoldButtonToggled(cm.isHolding(activeCall));
						inCallView.setMuteButtonToggled(cm.isMuted(activeCall));
						inCallView.setMergeCallsVisible(calls.size() == 2);
						inCallView.setMergeCallsEnabled(CallManager.getInstance().canMergeCalls());
						// Transfer needs a non-conference call in status 5, and hold and mute
						// share the same status-5 gate; in that state the volume keys are switched
						// to the softphone stream.
						inCallView.setTransferCallButtonEnabled(!activeCall.isConference() && activeCall.getStatus() == 5);
						inCallView.setHoldButtonEnabled(activeCall.getStatus() == 5);
						inCallView.setMuteButtonEnabled(activeCall.getStatus() == 5);
						if (activeCall.getStatus() == 5) {
							getActivity().setVolumeControlStream(SoftphoneAudio.streamType);
						}
						inCallView.setCallQuality(activeCall.getLastLevel());
						updateCallControls();
					}
				}
			} else {
				// No VoIP calls, but an active call can still exist; it gets the caller display
				// and the active-call layout.
				PhoneCall activeCall = cm.getActiveCall();
				if (activeCall != null) {
					populateCallerDisplay(inCallView.getCallerView(), activeCall);
					inCallView.showActiveCall();
				}
			}
			// Runs on the VoIP paths too, so the call controls match the active call's readiness
			// whichever branch ran.
			updateCallControls();
		}

		Line2App.postToMainDelayed(periodicUpdate, 1000L);

		refreshAudioControls();

		return layout;
	}

	public final InCallView getInCallView() {

		return this.inCallView;
	}

	/**
	 * Fills one caller slot, keyed by the call's line id. Avatar size is a fifth of the screen
	 * height: on a 1920 px tall display that is 384 px, and half of it, 192, goes to the drawable.
	 * A single call gets a photo, a name with fallbacks, a location and a status label; a
	 * conference gets the group label and a placeholder avatar. The account label and colour are
	 * set only when this call is the active one.
	 */
	final void populateCallerDisplay(final CallerView callerView, final PhoneCall call) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int avatarSize = screenHeight / 5;

		String displayName;
		if (!call.isConference()) {
			// Contact avatar image
			Uri albumArtUri = ContactResolver.getInstance().getPhotoUri(call.getParsedNumber());
			ContactAvatarDrawable drawable = new ContactAvatarDrawable(
					albumArtUri,
					avatarSize / 2,
					AppStyles.dpToPx(
							getActivity(),
							6.0f
					),
					false
			);
			callerView.setCallerImage(call.getLineId(), drawable, avatarSize);

			// Contact name or called number formatted if there is no contact name
			displayName = ContactResolver.getInstance().getCachedName(call.getParsedNumber());
			if (displayName == null) {
				displayName = call.getParsedNumber().getFormattedNumber();
				if (displayName == null || displayName.length() == 0) {
					displayName = getResources().getString(R.string.unknown_caller);
				}
			}
			callerView.setCallerName(call.getLineId(), displayName);

			// Geocode location, looked up in the background when it is not known yet
			if (call.getParsedNumber() != null) {
				// An empty or null location starts a CallRecord2 lookup bound to the caller view
				// to fill it in later. A rejected executor is ignored, so the label is simply set
				// to whatever is known now.
				String location = ContactResolver.getInstance().getPhoneType(call.getParsedNumber());
				if (location == null || location.length() == 0) {
					CallRecord2 task = new CallRecord2(callerView);
					callerView.setAssociatedGeocodeBinder(task);
					try {
						task.execute(call.getParsedNumber().getE164Number());
					} catch (RejectedExecutionException e) {
						// Ignored
					}
				}
				callerView.setEmergencyCall(call.getLineId(), call.getParsedNumber().isSpecialNumber());
				callerView.setLocationLabel(location);
			} else {
				callerView.setLocationLabel(null);
			}
			// A ringing call shows incoming_call in the timer slot, and status 3 or 4 shows
			// on_hold; for any other status this method leaves the timer text alone.
			if (call == CallManager.getInstance().getIncomingCall()) {
				callerView.setCallTimer(call.getLineId(), R.string.incoming_call);
			} else if (call.getStatus() == 3 || call.getStatus() == 4) {
				callerView.setCallTimer(call.getLineId(), R.string.on_hold);
			}
			inCallView.setConferenceButtonEnabled(false);

			// Offer the TCV button only once the call is connected
			if(call.getConnectTime()!=0L){
				if(AppPreferences.getInstance().isTcvEnabled()) {
					if (AppConfig.getInstance().dataVoiceSwitchEnabled) {
					TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
						if(CallManager.getInstance().getVoipCalls().size()==1){
							inCallView.setVisibilityTCVButton(View.VISIBLE);
						}
					}
					}
				}
			} else {
				inCallView.setVisibilityTCVButton(View.GONE);
			}
		} else {
			// Conference calls get the group_call label, a placeholder avatar with the last flag
			// set to true, and an enabled conference button.
			callerView.setCallerName(call.getLineId(), R.string.group_call);
			ContactAvatarDrawable drawable = new ContactAvatarDrawable(
					null,
					avatarSize / 2,
					AppStyles.dpToPx(
							getActivity(),
							6.0f
					),
					true
			);
			callerView.setCallerImage(call.getLineId(), drawable, avatarSize);
			inCallView.setConferenceButtonEnabled(true);
		}

		// The account label uses the account's display name, or the formatted line label when the
		// name is empty. Its colour comes from the account theme's hex colour, falling back to
		// black.
		if (call.equals(CallManager.getInstance().getActiveCall())) {
			String lineId = call.getLabel();
			Account currentAccount = NumberManager.getInstance().getAccount(lineId);
			String accountLabel = currentAccount.getDisplayName();
			String colorHex = currentAccount.getColorTheme() != null ? currentAccount.getColorTheme().hexColor : null;
			if (accountLabel == null || accountLabel.isEmpty()) {
				accountLabel = PhoneNumber.formatNumber(lineId);
			}
			inCallView.setAccountLabel(accountLabel);
			int color = colorHex != null ? Color.parseColor(colorHex) : Color.BLACK;
			inCallView.setAccountLabelColor(color);
		}
		// With more than one VoIP call and nothing ringing, the view switches to multi-caller mode
		// and shows the active call's image.
		if (CallManager.getInstance().getVoipCalls().size() > 1 && CallManager.getInstance().getIncomingCall() == null) {
			inCallView.getCallerView().setMultipleCallers(true);
			inCallView.getCallerView().showCallerImage(CallManager.getInstance().getActiveCall().getLineId());
		} else {
			inCallView.getCallerView().setMultipleCallers(false);
		}
	}

	/**
	 * Builds dialedNumber from new-call pad touches; touches are ignored while there is no active
	 * call. On key down, a digit plays its tone on a background task and is appended; delete plays
	 * the 0 tone and drops the last character, so "555" becomes "55" and "" stays "". The title
	 * shows a cached contact name for the buffer or is blanked, and the display shows the
	 * formatted buffer. An unknown id throws IllegalArgumentException.
	 */
	public final void onNewCallKeyTouch(MotionEvent motionEvent, int id) {
		// Check to make sure something in the call
		PhoneCall pc = CallManager.getInstance().getActiveCall();
		if (pc == null) {
			return;
		}

		switch(motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				String displayChar;
				LowVolumeToneTask dtmf;
				switch(id){
					case R.id.btn_1: {
						displayChar = "1";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_1);
						break;
					}

					case R.id.btn_2: {
						displayChar = "2";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_2);
						break;
					}

					case R.id.btn_3: {
						displayChar = "3";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_3);
						break;
					}

					case R.id.btn_4: {
						displayChar = "4";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_4);
						break;
					}

					case R.id.btn_5: {
						displayChar = "5";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_5);
						break;
					}

					case R.id.btn_6: {
						displayChar = "6";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_6);
						break;
					}

					case R.id.btn_7: {
						displayChar = "7";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_7);
						break;
					}

					case R.id.btn_8: {
						displayChar = "8";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_8);
						break;
					}

					case R.id.btn_9: {
						displayChar = "9";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_9);
						break;
					}

					case R.id.btn_0: {
						displayChar = "0";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_0);
						// Holding 0 for 500 ms runs the new-call long-press runnable on the
						// scheduler thread, unless the release below cancels it first.
						this.longPressFuture =
								this.scheduler.schedule(this.newCallZeroLongPress, 500, TimeUnit.MILLISECONDS);
						break;
					}

					case R.id.btn_pound: {
						displayChar = "#";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_P);
						break;
					}

					case R.id.btn_star: {
						displayChar = "*";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_S);
						break;
					}

					case R.id.delete_btn: {
						displayChar = null;
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_0);
						break;
					}

					// Cancel closes the pad and returns early, so no tone plays and the buffer is
					// not changed.
					case R.id.cancel_btn: {
						this.toggleNewCallDialpad();
						return;
					}

					default: {
						throw new IllegalArgumentException("Encountered an unknown input with id '" + id + "'");
					}
				}

				// Play the key tone and update the dialed number
				Line2App.postToBackground(dtmf);
				if (displayChar != null) {
					dialedNumber = dialedNumber + displayChar;
				} else {
					if (dialedNumber.length() != 0) {
						dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
					}
				}
				if (dialedNumber != null) {
					PhoneNumber number = new PhoneNumber(dialedNumber);

					String displayName = ContactResolver.getInstance().getCachedName(number);
					if (this.inCallView.getNewCallTitle() != null) {
						if (displayName != null) {
							this.inCallView.getNewCallTitle().setText(displayName);
						} else {
							this.inCallView.getNewCallTitle().setText("");
						}
					}
				}
				inCallView.setNewCallDisplayText(TextFormatUtil.formatNumber(dialedNumber));
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (R.id.btn_0 == id) {
					// Stop the hold to plus countdown
					if (longPressFuture != null) {
						// cancel(false) stops a timer that has not fired yet without interrupting
						// one that is already running.
						longPressFuture.cancel(false);
						longPressFuture = null;
					}
				}
				break;
			}
		}

	}

	/**
	 * Same key handling as onNewCallKeyTouch, but it edits transferNumber, updates the transfer
	 * title and display, and schedules transferZeroLongPress. Both pads store their timer in the
	 * one longPressFuture field.
	 */
	public final void onTransferKeyTouch(MotionEvent motionEvent, int id) {
		// Check to make sure something in the call
		PhoneCall pc = CallManager.getInstance().getActiveCall();
		if (pc == null) {
			return;
		}

		switch(motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				String displayChar;
				LowVolumeToneTask dtmf;
				switch(id){
					case R.id.btn_1: {
						displayChar = "1";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_1);
						break;
					}

					case R.id.btn_2: {
						displayChar = "2";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_2);
						break;
					}

					case R.id.btn_3: {
						displayChar = "3";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_3);
						break;
					}

					case R.id.btn_4: {
						displayChar = "4";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_4);
						break;
					}

					case R.id.btn_5: {
						displayChar = "5";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_5);
						break;
					}

					case R.id.btn_6: {
						displayChar = "6";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_6);
						break;
					}

					case R.id.btn_7: {
						displayChar = "7";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_7);
						break;
					}

					case R.id.btn_8: {
						displayChar = "8";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_8);
						break;
					}

					case R.id.btn_9: {
						displayChar = "9";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_9);
						break;
					}

					case R.id.btn_0: {
						displayChar = "0";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_0);
						this.longPressFuture =
								this.scheduler.schedule(this.transferZeroLongPress, 500, TimeUnit.MILLISECONDS);
						break;
					}

					case R.id.btn_pound: {
						displayChar = "#";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_P);
						break;
					}

					case R.id.btn_star: {
						displayChar = "*";
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_S);
						break;
					}

					case R.id.delete_btn: {
						displayChar = null;
						dtmf = new LowVolumeToneTask(ToneGenerator.TONE_DTMF_0);
						break;
					}

					case R.id.cancel_btn: {
						this.toggleTransferDialpad();
						return;
					}

					default: {
						throw new IllegalArgumentException("Encountered an unknown input with id '" + id + "'");
					}
				}

				// Play the key tone and update the transfer number
				Line2App.postToBackground(dtmf);
				if (displayChar != null) {
					transferNumber = transferNumber + displayChar;
				} else {
					if (transferNumber.length() != 0) {
						transferNumber = transferNumber.substring(0, transferNumber.length() - 1);
					}
				}
				if (transferNumber != null) {
					PhoneNumber number = new PhoneNumber(transferNumber);

					String displayName = ContactResolver.getInstance().getCachedName(number);
					if (this.inCallView.getTransferTitle() != null) {
						if (displayName != null) {
							this.inCallView.getTransferTitle().setText(displayName);
						} else {
							this.inCallView.getTransferTitle().setText("");
						}
					}
				}
				inCallView.setTransferDisplayText(TextFormatUtil.formatNumber(transferNumber));
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (R.id.btn_0 == id) {
					// Stop the hold to plus countdown
					if (longPressFuture != null) {
						longPressFuture.cancel(false);
						longPressFuture = null;
					}
				}
				break;
			}
		}

	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.optionsMenu = menu;
		if (NumberManager.getInstance().getColorId() != 3) {
			MenuItem item =
					this.optionsMenu.add(DEFAULT_CODE, DEFAULT_CODE, DEFAULT_CODE, R.string.send_message);
			Drawable icon = getResources().getDrawable(R.drawable.ic_action_send_now);
			icon.setColorFilter(getResources().getColor(R.color.action_bar_icon_tint_color), PorterDuff.Mode.SRC_IN);
			item.setIcon(icon);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			Account la = null;
			PhoneCall activeCall = CallManager.getInstance().getActiveCall();
			if (activeCall != null) {
				la = NumberManager.getInstance().getAccount(CallManager.getInstance().getActiveCall().getLabel());
			}
			if (CallManager.getInstance().getIncomingCall() != null
					|| activeCall == null
					|| (la != null && !la.isSmsEnabled())) {
				item.setVisible(false);
				item.setEnabled(false);
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home: {
				if (this.inCallView.isDialpadShown()) {
					this.toggleDtmfDialpad();
				} else if (this.inCallView.isTabsAShown()) {
					this.toggleTransferDialpad();
				} else {
					ActivityManager am =
							(ActivityManager) this.getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
					// Scans the running tasks for one whose base activity is Line2Activity. If
					// none is found, it starts Line2Activity in a new task before this task is
					// finished and removed.
					List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);

					Boolean isActivityFound = false;
					for (ActivityManager.RunningTaskInfo task : tasks) {
						if (Line2Activity.class.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) {
							isActivityFound = true;
							break;
						}
					}

					if (!isActivityFound) {
						final Intent intent = new Intent(this.getActivity(), Line2Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					getActivity().finishAndRemoveTask();
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			}

			case DEFAULT_CODE: {
				PhoneCall activeCall = CallManager.getInstance().getActiveCall();

				if (activeCall == null) {
					break;
				}

				// A number without a zero prefix is treated as a single party: the first
				// conversation on the call's account with exactly two participants is opened.
				// Otherwise a composer opens, with the number as recipient when it is not empty.
				if (!activeCall.getParsedNumber().hasZeroPrefix()) {
					String sendFrom = activeCall.getLabel();
					String sendTo = CallManager.getInstance().getActiveCall().getParsedNumber().getE164Number();
					if (!sendTo.isEmpty()) {
						for (Long id : CommDatabase.getInstance().getConversationIdsWithParticipantForAccount(sendTo, sendFrom)) {
							if (CommDatabase.getInstance().getConversation(id.intValue()).getParticipantSet().size() == 2) {
								Intent intent = new Intent(this.getActivity(), ConversationActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra(IntentExtras.CONVERSATION_ID, id.intValue());
								intent.putExtra("FromCall", true);
								getActivity().startActivity(intent);
								return true;
							}
						}
					}
					Intent intent = new Intent(this.getActivity(), ComposeMessageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					if (!sendTo.isEmpty()) {
						intent.putExtra(IntentExtras.RECIPIENTS, sendTo);
					}
					intent.putExtra("FromCall", true);
					getActivity().startActivity(intent);
				} else {
					// The zero-prefix branch builds recipients from conferenceParticipants
					// instead. It skips the local number, empty addresses, and "Anonymous" and
					// "Restricted", and joins the rest with commas plus a trailing comma, for
					// example "A,B,".
					String localNumber = NumberManager.getInstance().getActiveNumber();
					String sendTo = "";
					ArrayList<Long> idsList = new ArrayList<Long>();
					for (Participant participant : conferenceParticipants) {
						if (!participant.getAddress().equals(localNumber)
								&& !participant.getAddress().isEmpty()
								&& !participant.getAddress().equals("Anonymous")
								&& !participant.getAddress().equals("Restricted")) {
							sendTo = sendTo + participant.getAddress() + ",";
						}
					}

					// With no usable recipient it asks CallManager to refresh the participants and
					// shows a toast instead of opening anything.
					if (sendTo.isEmpty()) {
						CallManager.getInstance().updateConferenceParticipants(activeCall);
						Toast.makeText(getActivity(), getString(R.string.cannot_send_message), Toast.LENGTH_SHORT).show();
						break;
					}

					sendTo.substring(0, sendTo.length() - 2);

					// Intersects the conversation ids of every participant, including the skipped
					// ones. For example, {1,2,3} and {2,3} leave {2,3}; the first id whose
					// conversation has as many participants as the list is then picked.
					for (int index = 0; index < conferenceParticipants.size(); index++) {
						ArrayList<Long> ids = CommDatabase.getInstance().getConversationIdsWithParticipant(conferenceParticipants.get(index).getAddress());

						if (index == 0) {
							idsList.addAll(ids);
						} else {
							idsList.retainAll(ids);
						}
					}

					int conversationId = -1;
					if (!idsList.isEmpty()) {
						if (idsList.size() > 1) {
							for (Long id : idsList) {
								if (CommDatabase.getInstance().getConversation(id.intValue()).getParticipantSet().size() == conferenceParticipants.size()) {
									conversationId = id.intValue();
									break;
								}
							}
						} else {
							if (CommDatabase.getInstance().getConversation(idsList.get(0).intValue()).getParticipantSet().size() == conferenceParticipants.size()) {
								conversationId = idsList.get(0).intValue();
							}
						}
					}

					// -1 means no matching group conversation was found, so a composer opens with
					// the built recipient string.
					if (conversationId >= 0) {
						Intent intent = new Intent(this.getActivity(), ConversationActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("FromCall", true);
						intent.putExtra(IntentExtras.CONVERSATION_ID, conversationId);
						getActivity().startActivity(intent);
						return true;
					}

					Intent intent = new Intent(this.getActivity(), ComposeMessageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("FromCall", true);
					intent.putExtra(IntentExtras.RECIPIENTS, sendTo);
					getActivity().startActivity(intent);
				}
				break;
			}

			default: {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public InCallFragment() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			this.audioDeviceCallback = new AudioDeviceListener(this);
			this.audioRouteCallback = new CommunicationDeviceListener(this);
		}
		getActivity().getIntent().getStringExtra("displayNumber");

		NumberManager.getInstance().getCurrentLine().reloadAccount();

		if (CallManager.getInstance().getVoipCalls().isEmpty()
				&& CallManager.getInstance().getActiveCall() == null) {
			getActivity().finishAndRemoveTask();
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// deviceListener is declared further down, but instance fields are initialised before any
		// method runs, so it is not null here.
		Line2App.registerEvent(deviceListener);
		FileLogger.logWarning("InCallFragment.onCreate registered");
		setHasOptionsMenu(true);

		final CallAudioManager manager = NumberManager.getInstance().getAudioManager();
		if (manager != null) {
			speakerphoneOn = manager.isSpeakerphoneOn();
		}

		if (manager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			manager.registerAudioDeviceCallback(audioDeviceCallback);
			manager.addCommunicationDeviceListener(
					ContextCompat.getMainExecutor(getActivity()),
					audioRouteCallback
			);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			final CallAudioManager manager = NumberManager.getInstance().getAudioManager();
			if (manager != null) {
				manager.unregisterAudioDeviceCallback(audioDeviceCallback);
				manager.removeCommunicationDeviceListener(audioRouteCallback);
			}
		}
		Line2App.unregisterEvent(deviceListener);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Release the view reference
		inCallView = null;
	}

	// Our listener for app events
	private final Object deviceListener = new InCallEventListener(this);

	@Subscribe
	public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
	}

	@Subscribe
	public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent event) {
	}

	@Override
	public final void onPause() {
		((InCallActivity) getActivity()).setSensorListening(false);
		clearOverlayCallbacks();
		blackOverlay.setVisibility(View.GONE);
		inCallView.setVisibility(View.VISIBLE);

		super.onPause();
	}


	@Override
	public final void onResume() {
		super.onResume();

		if (CallManager.getInstance().getIncomingCall() == null) {
			((InCallActivity) getActivity()).setSensorListening(true);
		}

		handleCallAction(getActivity().getIntent().getStringExtra("callAction"));
	}

	@Override
	public final void onStart() {
		super.onStart();
		Analytics2.trackScreen(getActivity(), "InCall");
		PhoneCall partyCall = null;
		for (PhoneCall call : CallManager.getInstance().getVoipCalls().values()) {
			if (call.isConference()) {
				partyCall = call;
			}
		}
		if (partyCall != null) {
			CallManager.getInstance().updateConferenceParticipants(partyCall);
		}
		if (AppPreferences.getInstance().isTcvEnabled()) {
			PhoneCall activeCall = CallManager.getInstance().getActiveCall();
			if (activeCall != null && !activeCall.isNotConnected() && activeCall.isLive()) {
				showEndCallConfirmation();
			}
		}
	}

	/**
	 * Closes the screen instead of hanging up when there is no active call, or when the active
	 * call is in mode 2 and no VoIP calls remain. A moderator drops each listed participant before
	 * the active call is hung up.
	 */
	static void endActiveCall(InCallFragment fragment) {
		PhoneCall activeCall = CallManager.getInstance().getActiveCall();
		// If there is no call to hang up then finish
		if (activeCall == null
				|| (CallManager.getInstance().getActiveCall().getMode() == 2
				&& CallManager.getInstance().getVoipCalls().isEmpty())) {
			// Tell the activity to finish and take us out of the task manager
			fragment.getActivity().finishAndRemoveTask();
			fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return;
		}

		if (CallManager.getInstance().isModerator()) {
			for (Participant participant : fragment.conferenceParticipants) {
				CallManager.getInstance().dropConferenceParticipant(activeCall, participant);
			}
		}

		// Hang up the active call
		CallManager.getInstance().hangUp(activeCall);
	}

	final void clearOverlayCallbacks() {
		blackOverlay.removeCallbacks(overlayTimeoutRunnable);
		blackOverlay.removeCallbacks(speakerToggleRunnable);
	}

	/**
	 * Does nothing without an active call or while it is held. The button is toggled only when
	 * setMute reports success, so the UI never shows a state the call did not take.
	 */
	static void toggleMute(InCallFragment fragment) {
		PhoneCall activeCall = CallManager.getInstance().getActiveCall();

		// If some sanity checks fail then stop
		if (activeCall == null || CallManager.getInstance().isHolding(activeCall)) {
			return;
		}

		// Toggle the mute status for the active call depending on current status
		boolean wasMuted = CallManager.getInstance().isMuted(activeCall);
		if (CallManager.getInstance().setMute(activeCall, !wasMuted)){
			fragment.inCallView.setMuteButtonToggled(!wasMuted);
		}
	}

	/**
	 * Acts only with an active call. On the SPH-D700 model the call is held around the speaker
	 * switch and then released. The fragment flag flips even when no audio manager exists, and
	 * turning the speaker on posts speakerToggleRunnable 500 ms later after clearing pending
	 * overlay runnables.
	 */
	static void toggleSpeakerphone(InCallFragment fragment) {
		if (CallManager.getInstance().getActiveCall() != null) {
			// Get a reference to our main audio manager
			final CallAudioManager manager = NumberManager.getInstance().getAudioManager();
			// Special Samsung support
			if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")
					&& Build.MODEL.equalsIgnoreCase("SPH-D700")) {
				CallManager.getInstance().setHold(CallManager.getInstance().getActiveCall(), true);
				if (manager != null) {
					manager.setSpeakerphoneOn(!fragment.speakerphoneOn);
				}
				CallManager.getInstance().setHold(CallManager.getInstance().getActiveCall(), false);
			} else if (manager != null) {
				manager.setSpeakerphoneOn(!fragment.speakerphoneOn);
			}
			fragment.speakerphoneOn = !fragment.speakerphoneOn;

			fragment.inCallView.setSpeakerphoneButtonToggled(fragment.speakerphoneOn);

			// When the speakerphone is turned on, run the overlay runnable after half a second
			if (fragment.speakerphoneOn) {
				fragment.clearOverlayCallbacks();
				fragment.blackOverlay.postDelayed(fragment.speakerToggleRunnable, 500);
			}

		}
	}

	/**
	 * On API 31 and later, more than two communication devices swap the speaker button for the
	 * audio-select button and refresh its icon. With two or fewer, or on older versions, the
	 * speaker button is shown, carrying speakerphoneOn, only where AppKeyProvider reports a
	 * speakerphone.
	 */
	public final void refreshAudioControls() {
		if (inCallView != null) {
			final CallAudioManager manager = NumberManager.getInstance().getAudioManager();
			if (manager != null
					&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
					&& manager.getAvailableCommunicationDevices().size() > 2) {
				inCallView.setAudioSelectVisible(true);
				inCallView.setSpeakerphoneVisible(false);
				this.updateAudioSelectIcon();
			} else {
				inCallView.setAudioSelectVisible(false);
				if (AppKeyProvider.isSpeakerphoneAvailable()) {
					inCallView.setSpeakerphoneVisible(true);
					inCallView.setSpeakerphoneButtonToggled(speakerphoneOn);
				} else {
					inCallView.setSpeakerphoneVisible(false);
				}
			}
		}
	}

	/**
	 * Maps the current communication device to the audio-select icon. Only Bluetooth and BLE types
	 * show the device info row, with the product name; any other type leaves the icon unchanged.
	 * It returns quietly with no audio manager, no device or no view.
	 */
	private void updateAudioSelectIcon() {
		final CallAudioManager manager = NumberManager.getInstance().getAudioManager();
		final AudioDeviceInfo device =
				manager != null ? manager.getCommunicationDevice() : null;
		if (device == null || this.inCallView == null) {
			return;
		}
		switch (device.getType()) {
			case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: {
				inCallView.setAudioSelectIcon(ThemeManager.getInstance().getDrawable(R.drawable.ic_phone_white_48dp));
				this.inCallView.setAudioInfoVisible(false);
				break;
			}
			case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: {
				inCallView.setAudioSelectIcon(ThemeManager.getInstance().getDrawable(R.drawable.ic_speaker_white_48dp));
				this.inCallView.setAudioInfoVisible(false);
				break;
			}
			case AudioDeviceInfo.TYPE_WIRED_HEADSET:
			case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: {
				inCallView.setAudioSelectIcon(ThemeManager.getInstance().getDrawable(R.drawable.ic_headset_white_48dp));
				this.inCallView.setAudioInfoVisible(false);
				break;
			}
			case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
			case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
			case AudioDeviceInfo.TYPE_BLE_HEADSET:
			case AudioDeviceInfo.TYPE_BLE_SPEAKER: {
				inCallView.setAudioInfoVisible(true);
				final Drawable icon = ThemeManager.getInstance().getDrawable(R.drawable.ic_bluetooth_white_48dp);
				inCallView.setAudioSelectIcon(icon);
				inCallView.setAudioDeviceIcon(icon);
				inCallView.setAudioDeviceName(device.getProductName().toString());
				break;
			}
			default: {
				break;
			}
		}
	}

	final void showEndCallConfirmation() {
		// Marks the active call ended before showing the dialog. "Yes" passes that same call to
		// TransferClickListener2, and "No" just dismisses the dialog.
		PhoneCall call = CallManager.getInstance().getActiveCall();
		call.setEnded();
		confirmDialog = DialogFactory.createTwoButtonDialog(
				R.string.warning,
				R.string.confirm_end_tcv_call,
				R.string.yes,
				new TransferClickListener2(call),
				R.string.no,
				new DismissClickListener(),
				getActivity()
		);
		confirmDialog.show();
	}

	/**
	 * Enables or disables the call controls from the active call's isReady(); it is a no-op once
	 * the view is gone or when there is no active call.
	 */
	final void updateCallControls() {
		if (inCallView == null) {
			return;
		}

		PhoneCall call = CallManager.getInstance().getActiveCall();
		if (call == null) {
			return;
		}

		inCallView.setCallControlsEnabled(call.isReady());
	}

	static void placeNewCall(InCallFragment fragment) {
		// validateNumberForCall gets the activity as context and decides alone whether to stop;
		// otherwise the buffer is placed as its E.164 form.
		if (!CallManager.getInstance().validateNumberForCall(fragment.dialedNumber, fragment.getActivity())) {
			return;
		}

		PhoneNumber convertedNumber = new PhoneNumber(fragment.dialedNumber);

		// Place the new call
		CallManager.getInstance().placeCall(convertedNumber.getE164Number(), fragment.getActivity());
	}

	/**
	 * Opening the DTMF pad seeds its display with the active call's getLog() text, or null without
	 * a call; closing it returns to the active-call layout.
	 */
	public final void toggleDtmfDialpad() {
		if (this.inCallView == null) {
			return;
		}
		if (this.inCallView.isDialpadShown()) {
			this.inCallView.showActiveCall();
		} else {
			PhoneCall call = CallManager.getInstance().getActiveCall();
			String text = call != null ? call.getLog() : null;
			this.inCallView.setDtmfDisplayText(text);
			this.inCallView.showInCallDialpad();
		}
	}

	/**
	 * Tabs B is the new-call pad here: opening it clears the dial buffer and display, and closing
	 * it returns to the active call. It does nothing without an active call.
	 */
	public final void toggleNewCallDialpad() {
		if (CallManager.getInstance().getActiveCall() == null) {
			// No active call, never update the dialpad
			return;
		}
		if (this.inCallView.isTabsBShown()) {
			this.inCallView.showActiveCall();
		} else {
			// Reset between calls to nothing
			dialedNumber = "";
			this.inCallView.setNewCallDisplayText(null);
			this.inCallView.showTabsB();
		}
	}

	/**
	 * Tabs A is the transfer pad; it follows the same open-and-reset rule as the new-call pad,
	 * using transferNumber.
	 */
	public final void toggleTransferDialpad() {
		if (CallManager.getInstance().getActiveCall() == null) {
			// No active call, never update the dialpad
			return;
		}
		if (this.inCallView.isTabsAShown()) {
			this.inCallView.showActiveCall();
		} else {
			// Reset between calls to nothing
			transferNumber = "";
			this.inCallView.setTransferDisplayText(null);
			this.inCallView.showTabsA();
		}
	}

	/**
	 * Switches to the ringing layout: stops sensor listening, removes any overlay, fills the
	 * caller slot and account label, and hides the send-message item. The volume keys control the
	 * ring stream when this is the only VoIP call, and the softphone stream when another call is
	 * in progress.
	 */
	final void showIncomingCall(PhoneCall pc) {
		((InCallActivity) getActivity()).setSensorListening(false);
		clearOverlayCallbacks();
		blackOverlay.setVisibility(View.GONE);
		inCallView.setVisibility(View.VISIBLE);
		populateCallerDisplay(inCallView.getCallerView(), pc);
		String lineId = pc.getLabel();
		Account currentAccount = NumberManager.getInstance().getAccount(lineId);
		String accountLabel = currentAccount.getDisplayName();
		String colorHex = currentAccount.getColorTheme() != null ? currentAccount.getColorTheme().hexColor : null;
		if (accountLabel == null || accountLabel.isEmpty()) {
			accountLabel = PhoneNumber.formatNumber(lineId);
		}
		inCallView.setAccountLabel(accountLabel);
		int color = colorHex != null ? Color.parseColor(colorHex) : Color.BLACK;
		inCallView.setAccountLabelColor(color);
		inCallView.showRingingCall(pc.getLineId());
		FileLogger.logWarning("LOW_VOLUME_TRACK InCallFragment no of VoipCalls" + CallManager.getInstance().getVoipCalls().size());
		if (CallManager.getInstance().getVoipCalls().size() == 1) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_RING);
		} else {
			getActivity().setVolumeControlStream(SoftphoneAudio.streamType);
		}
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
		);
		if (optionsMenu != null) {
			MenuItem sendItem = optionsMenu.findItem(0);
			if (sendItem != null) {
				sendItem.setVisible(false);
				sendItem.setEnabled(false);
			}
		}
	}

	/**
	 * Action codes: 2 opens a quick SMS reply, 1 sends the call to voicemail, 3 answers and 0
	 * forwards; any other code, or no ringing call, does nothing.
	 */
	public final void onIncomingCallAction(int action) {
		PhoneCall pc = CallManager.getInstance().getIncomingCall();
		if (pc == null) {
			// No incoming call to act on
			return;
		}
		switch(action) {
			case 2: {
				// Status 8 is set and passed to CallSoundManager before the dialog opens; this
				// fragment is the dialog's target, with request code 1.
				this.smsTargetCall = pc;
				this.smsTargetCall.setStatus(8);
				CallSoundManager.getInstance().callStatusChanged(new CallStatusEvent(smsTargetCall));
				// Launch the quick sms dialog for the number
				this.quickSmsDialog = new QuickSmsDialogFragment();
				quickSmsDialog.setTargetFragment(this, 1);
				quickSmsDialog.show(getActivity().getSupportFragmentManager(), "quickSmsDialogFragment");
				break;
			}
			case 1: {
				CallManager.getInstance().sendCallToVoicemail(pc);
				Toast.makeText(getActivity(), R.string.send_to_voicemail, Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				CallManager.getInstance().answerCall(pc);
				break;
			}
			case 0: {
				CallManager.getInstance().forwardCall(pc);
				Toast.makeText(getActivity(), R.string.forwarded_call, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public final void onSmsChosen(String body) {
		LinkedList<PhoneNumber> recipientList = new LinkedList<PhoneNumber>();
		recipientList.add(this.smsTargetCall.getParsedNumber());
		NumberManager.getInstance().getAccount(smsTargetCall.getLabel()).sendMessage(body, null, null, recipientList);
		if (CallManager.getInstance().getIncomingCall() == smsTargetCall) {
			CallManager.getInstance().sendCallToVoicemail(this.smsTargetCall);
			Toast.makeText(getActivity(), R.string.send_to_voicemail, Toast.LENGTH_SHORT).show();
		}
		this.smsTargetCall = null;
	}

	/**
	 * Applies an external action to the ringing call: "1" answers and "0" sends to voicemail. A
	 * null action, no ringing call or any other value is ignored.
	 */
	public static void handleCallAction(final String action) {
		if (action == null) {
			return;
		}
		PhoneCall call = CallManager.getInstance().getIncomingCall();
		if (call == null) {
			return;
		}
		if (action.equalsIgnoreCase("1")) {
			CallManager.getInstance().answerCall(call);
		} else if (action.equalsIgnoreCase("0")) {
			CallManager.getInstance().sendCallToVoicemail(call);
		}
	}

	/**
	 * A finished hold-to-plus press no longer needs cancelling on release.
	 */
	static void refreshViews(final InCallFragment fragment) {
		fragment.longPressFuture = null;
	}

	/**
	 * Refreshes the audio-select icon and re-enables the button, the counterpart of the RESULT_OK
	 * path of audioSelectLauncher.
	 */
	public static void resetAudioSelection(final InCallFragment fragment) {
		fragment.updateAudioSelectIcon();
		if (fragment.inCallView != null) {
			fragment.inCallView.setAudioSelectionEnabled(true);
		}
	}

	/**
	 * Sends one DTMF digit to the active call and plays its tone locally on a background task; it
	 * does nothing without an active call. end_dtmf_btn closes the pad instead, and an unknown id
	 * throws IllegalArgumentException. After sending, the display shows the call's getLog() text
	 * rather than only the pressed key.
	 */
	public final void sendDtmfKey(int id) {
		PhoneCall pc = CallManager.getInstance().getActiveCall();

		if (pc == null) {
			return;
		}

		// Play the key tone and pick the digit to send
		String dtmf;
		switch(id) {
			case R.id.btn_1: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_1));
				dtmf = "1";
				break;
			}

			case R.id.btn_2: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_2));
				dtmf = "2";
				break;
			}

			case R.id.btn_3: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_3));
				dtmf = "3";
				break;
			}

			case R.id.btn_4: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_4));
				dtmf = "4";
				break;
			}

			case R.id.btn_5: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_5));
				dtmf = "5";
				break;
			}

			case R.id.btn_6: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_6));
				dtmf = "6";
				break;
			}

			case R.id.btn_7: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_7));
				dtmf = "7";
				break;
			}

			case R.id.btn_8: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_8));
				dtmf = "8";
				break;
			}

			case R.id.btn_9: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_9));
				dtmf = "9";
				break;
			}

			case R.id.btn_0: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_0));
				dtmf = "0";
				break;
			}

			case R.id.btn_pound: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_P));
				dtmf = "#";
				break;
			}

			case R.id.btn_star: {
				Line2App.postToBackground(new LowVolumeToneTask(ToneGenerator.TONE_DTMF_S));
				dtmf = "*";
				break;
			}

			case R.id.end_dtmf_btn: {
				this.toggleDtmfDialpad();
				return;
			}

			default: {
				throw new IllegalArgumentException("Encountered an unknown input with id '" + id + "'");
			}
		}

		CallManager.getInstance().sendDtmf(pc, dtmf);

		// Update the UI with the text of the pressed input
		this.inCallView.setDtmfDisplayText(pc.getLog());
	}
}
