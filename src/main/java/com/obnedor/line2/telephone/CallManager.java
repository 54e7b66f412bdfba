/*
 * Coordinates placing, answering, holding, merging and ending calls, choosing between the
 * in-process softphone (VoIP) and a cellular dial-through path. A lazily built singleton holds the
 * shared state: mSoftphoneCalls keyed by softphone line id, plus the active, incoming and
 * dial-through call references that most methods read and rewrite. Public entry points check their
 * input, then hand slow softphone work to CallThread or SoftphoneSetupThread as task objects that
 * receive this manager. Results come back through callbacks such as onIncomingCall and
 * onCallQualityChange and leave as events posted through Line2App. When no calls remain,
 * unregisterVoipCall schedules a delayed softphone logout, which placeCall and onIncomingCall
 * cancel through stopDelayedSoftphoneLogout.
 */
package com.obnedor.line2.telephone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.events.ConferenceFailedEvent;
import app.database.AppConfig;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.CallSoundManager;
import com.obnedor.line2.Account;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.MessageManager;
import com.obnedor.line2.R;
import com.obnedor.line2.service.Line2CallService;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.CallQualityRatingDialogActivity;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.InternationalRatesPromptActivity;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.RatePrompt;
import app.database.AppPreferences;
import app.database.IntentExtras;
import app.database.PlatformConfig;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.events.CallAudioEvent;
import com.obnedor.line2.events.CallFailedEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.CallerIdUpdatedEvent;
import com.obnedor.line2.events.ConferenceCreatedEvent;
import com.obnedor.line2.events.DialThroughPreferenceEvent;
import com.obnedor.line2.events.IncomingCallEvent;
import com.obnedor.line2.events.PlaceCallFailedEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import app.push.NetworkStateReceiver;
import com.obnedor.line2.platform.PlatformSupport;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallManager {

    private static final String UP_SAD_PROD = "sad-upoh1.calls.example,sad-upoh2.calls.example,sad-upoh3.calls.example,sad-upoh4.calls.example";
    private static final String UP_SAD_STAGE = "stage-sad-upoh1.calls.example,stage-sad-upoh2.calls.example,stage-sad-upoh3.calls.example,stage-sad-upoh4.calls.example";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static CallManager singleton;
    /**
     * Only stored and returned through setDefaultSampleRate and getDefaultSampleRate in this
     * class.
     */
    private int defaultSampleRate = 0;
    /**
     * Set to true when mergeCalls creates a conference from two regular calls; also writable
     * through setIsModerator.
     */
    boolean isModerator = false;
    /**
     * Stays -1 until setCallRatingPeriod parses a positive period; checkShowCallRating requires a
     * value above zero, so the rating prompt never appears before then.
     */
    private int callRatingPeriod = -1;
    /**
     * These three statics are sent with each call-quality report in checkShowCallRating; echoSDK
     * mirrors the value last passed to softphone.setEchoMode.
     */
    public static boolean isAecDevice;
    public static int echoSDK = 0;
    public static int sampleRate = 0;
    /**
     * Ringing softphone call shown to the user; cleared or replaced by unregisterVoipCall when
     * that call leaves the registry.
     */
    PhoneCall mIncomingCall;
    /**
     * The call the UI treats as current; it may be a softphone call or a dial-through call, and
     * several methods reassign it.
     */
    PhoneCall mActiveCall;
    /**
     * Set by initiateDialThrough and cleared by endDialThroughCall; while it is non-null,
     * initiateDialThrough keeps waiting for an InCallActivity.
     */
    PhoneCall mDialThroughCall;
    /**
     * Static hand-off to CallQualityRatingDialogActivity, because the intent that starts that
     * activity carries no extras.
     */
    public static PhoneCall callToRate;
    /**
     * Logged to the current line and cleared in endVoipCall, so each CallDetails is logged at most
     * once.
     */
    CallDetails callData = null;
    /**
     * Keyed by phone number so stopDelayedSoftphoneLogout can cancel the pending logout for one
     * account; a second start for the same number replaces the stored reference.
     */
    private HashMap<String, SoftphoneLogoutTask> delayedLogoutRunnables = new HashMap<>();
    private InCallActivity inCallActivity = null;
    final Runnable setSoftphoneMobileNetworkRunnable = new NetworkTypeUpdater(this);
    private boolean mDialThroughPreferred = false;
    /**
     * While true, mergeCalls refuses to start another conference and checkShowCallRating skips the
     * rating prompt.
     */
    boolean mWaitingForConference = false;
    /**
     * A non-null value also blocks the rating prompt in checkShowCallRating.
     */
    String conferenceNumberToJoin = null;
    final Softphone softphone;
    /**
     * Concurrent map because it is touched by callbacks and by tasks on CallThread; canMergeCalls,
     * mergeCalls and swapActiveCall assume the two calls sit under keys 1 and 2.
     */
    Map<Integer, PhoneCall> mSoftphoneCalls = new ConcurrentHashMap<>(2, .75f, 5);
    NetworkType currentNetworkType = NetworkType.None;
    /**
     * Created only on API levels below S; otherwise no cellular call-state listener is registered
     * here.
     */
    private CallStateListener mCellularStateListener = null;
    /**
     * Registered with the app event bus in getInstance, right after the singleton is constructed.
     */
    private Object callManagerDelegate;

    /**
     * For NANP numbers only, builds a tel: URI from the user's active number in E.164, the literal
     * "p8" and the destination's region code; any other number does nothing. It also returns
     * silently when CALL_PHONE is not granted or the platform cannot direct dial.
     */
    private void initiateDirectDial(PhoneNumber phoneNumber) {
        if (phoneNumber.isNanpNumber()) {
            NumberManager appContainer = NumberManager.getInstance();
            String activeNumber = appContainer.getActiveNumber();
            PhoneNumber phoneNumber1 = new PhoneNumber(activeNumber);
            String e164Number = phoneNumber1.getE164Number();

            String regionCode = phoneNumber.getRegionCode();
            String dialString = e164Number + "p8" + regionCode;
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + dialString));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (PlatformSupport.canDirectDial()) {
                if (ContextCompat.checkSelfPermission(Line2App.getInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Line2App.getInstance().startActivity(i);
            }
        }
    }

    /**
     * Places a call on a free softphone line and registers it in mSoftphoneCalls.
     * softphone.getLine returns -1 when no line is free, and the call then moves to dial-through
     * if that path is available.
     */
    private void initiateSoftphoneCall(PhoneCall call) {
        int line = softphone.getLine(call.getLabel());
        CallStatusEvent callStatusEvent;
        FileLogger.logDebug("CallManager.initiateSoftphoneCall - softphone.getLine received " + line);
        if (line == -1) // Can't get a line
        {
            FileLogger.logVerbose("CallManager.initiateSoftphoneCall - Can't get a softphone line. Falling back.");
            // Fall back on whatever mechanism you have available.
            if (isDialThroughAvailable()) {
                initiateDialThrough(call);
                return;
            }
        }
        // Mode 3 marks the call as a softphone call, which is the only mode unregisterVoipCall
        // acts on; status 3 is posted before the softphone is asked to dial.
        call.setMode(3);
        call.setLineId(line);
        call.setStatus(3);
        Line2App.postEvent(new CallStatusEvent(call));

        // Holds every existing softphone call before the new one is registered, so only the new
        // call is live. setHold acts only on calls whose status is 5, so calls that are still
        // ringing or dialing are left alone.
        if (!mSoftphoneCalls.isEmpty()) {
            for (PhoneCall voipCall : mSoftphoneCalls.values()) {
                setHold(voipCall, true);
            }
        }
        // Registered before placeCall so that callbacks for this line, such as quality or
        // caller-id updates, find the call in the map.
        mSoftphoneCalls.put(line, call);
        mActiveCall = call;
        FileLogger.logWarning("softphone.placeCall with " + call.getParsedNumber().getDialableNumber());
        int placeCallResult = softphone.placeCall(line, call.getParsedNumber().getDialableNumber());
        // A non-zero result frees the line. Result 10 is treated as a bad argument and only posts
        // PlaceCallFailedEvent, with no fallback. Any other code resets the line id to -1 and
        // tries dial-through, or else ends with status 9, the same value endVoipCall sets.
        if (placeCallResult != 0) {
            if (placeCallResult == 10) {
                FileLogger.logVerbose("CallManager.initiateSoftphoneCall - placeCall error (" + placeCallResult + "): Bad Argument.");
                softphone.freeLine(call.getLineId());
                unregisterVoipCall(call);
                Line2App.postEvent(new PlaceCallFailedEvent(line, 1));
            } else {
                FileLogger.logVerbose("CallManager.initiateSoftphoneCall - placeCall error (" + placeCallResult + "): " + softphone.getLastError(line));
                FileLogger.logWarning("freeing line " + call.getLineId());
                softphone.freeLine(call.getLineId());
                unregisterVoipCall(call);
                call.setLineId(-1);
                // Fall back on what ever mechanism is available.
                if (isDialThroughAvailable()) {
                    initiateDialThrough(call);
                } else {
                    call.addFailure(CallFailureReason.NoCallMethodsAvailable);
                    Line2App.postEvent(new CallFailedEvent(call));
                    call.setStatus(9);
                    callStatusEvent = new CallStatusEvent(call);
                    Line2App.postEvent(callStatusEvent);
                }
            }
        } else {
            // On success the foreground call service is started before status 4 is posted.
            startCallService();
            call.setStatus(4);
            callStatusEvent = new CallStatusEvent(call);
            Line2App.postEvent(callStatusEvent);
        }
    }

    /**
     * True only when four things hold: the app config flag is on, the device has a phone radio,
     * the network is connected, and the account setting allows it. For example, a tablet reporting
     * PHONE_TYPE_NONE gets false whatever the flags say.
     */
    public boolean isDialThroughAvailable() {
        final TelephonyManager telephonyManager = (TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isPhone = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

        return (AppConfig.getInstance().dataVoiceSwitchEnabled && isPhone && NetworkStateReceiver.getInstance().isConnected() && NumberManager.getInstance().getAccountSettings().dataVoiceSwitchEnabled);
    }

    /**
     * Called with a quality level for a softphone line. Unknown lines are ignored, and every level
     * is recorded on the call for the min, max and average values used later in
     * checkShowCallRating.
     */
    protected void onCallQualityChange(int lineId, int quality) {
        PhoneCall voipCall = mSoftphoneCalls.get(lineId);
        if (voipCall == null) {
            return;
        }

        voipCall.recordLevel(quality);
        // The warning tone plays at most once per call, because shouldPlayQualityWarning is
        // checked and markQualityWarningPlayed is set. It also requires the user's alert
        // preference and rating to be enabled, the line to be the active call, quality 2 or lower,
        // a ready SIM, no conference, and exactly one VoIP call.
        if (
                AppPreferences.getInstance().getNetworkQualityAlert() &&
                        AppConfig.getInstance().callRatingEnabled &&
                        mActiveCall.getLineId() == lineId &&
                        quality <= 2 &&
                        voipCall.shouldPlayQualityWarning() &&
                        ((TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY &&
                        !mActiveCall.isConference() &&
                        CallManager.getInstance().getVoipCalls().size() == 1) {
            voipCall.markQualityWarningPlayed();
            softphone.playWarningTone(lineId);
        }

        // The audio event is posted for every level, whether or not the tone played, so the UI can
        // refresh its quality indicator.
        CallAudioEvent qualityEvent = new CallAudioEvent(voipCall);
        Line2App.postEvent(qualityEvent);
    }

    /**
     * Steps run in order: special-number checks, cancel any delayed logout, refresh network state,
     * reject an empty number, show the one-time international rates prompt, remember the last
     * dialed number, check that the line is active, then create the call with status 1, open
     * InCallActivity and post PlaceCallTask. A null fromNumber falls back to the active number.
     */
    public void placeCall(String number, String fromNumber, Context context) {
        FileLogger.logWarning("CallManager.placeCall()...fromNumber: " + fromNumber + " number: " + number);
        String activeNumber = fromNumber;
        if (activeNumber == null) {
            NumberManager appContainer = NumberManager.getInstance();
            activeNumber = appContainer.getActiveNumber();
        }
        if (number != null) {
            PhoneNumber phoneNumber = new PhoneNumber(number);
            // Special numbers post result 8 when the plan has no calling and result 10 when e911
            // is disabled. With cell-voice-only set, the system dialer opens with 911 filled in;
            // ACTION_DIAL only shows the dialer and does not place the call.
            if (phoneNumber.isSpecialNumber()) {
                Account line = NumberManager.getInstance().getLineByNumber(activeNumber);
                if (!line.getPlan().includesCalling) {
                    PlaceCallResultEvent noSpecialNumberCall = new PlaceCallResultEvent(8);
                    Line2App.postEvent(noSpecialNumberCall);
                    return;
                }

                boolean canPlaceEmergencyCall = NumberManager.getInstance().getAccountSettings().e911Enabled;
                if (!canPlaceEmergencyCall) {
                    PlaceCallResultEvent noSpecialNumberCall = new PlaceCallResultEvent(10);
                    Line2App.postEvent(noSpecialNumberCall);
                    return;
                }
                if (AppPreferences.getInstance().getCellVoiceOnly()) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + "911"));
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when the caller passed no
                    // context.
                    if (context == null) {
                        context = Line2App.getInstance();
                        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(phoneIntent);
                    return;
                }
            }
        }
        // Runs before the empty-number check, so even a rejected attempt cancels the pending
        // logout for this account.
        stopDelayedSoftphoneLogout(activeNumber);
        NetworkStateReceiver.getInstance().updateNetworkStatus(Line2App.getInstance());

        // Result 2 reports a missing or empty number.
        if (number == null || number.length() == 0) {
            PlaceCallResultEvent noSpecialNumberCall = new PlaceCallResultEvent(2);
            Line2App.postEvent(noSpecialNumberCall);
            return;
        }
        // For a non-US, non-info number with call rates enabled, the rates prompt is shown once:
        // its flag is cleared before the activity starts, so the next attempt for the same number
        // goes through. The call is not placed here; the prompt receives the number in
        // EXTRA_NUMBER.
        if ((!PhoneNumber.startsWithZeros(number))) {
            PhoneNumber phone = new PhoneNumber(number);
            if ((!phone.getCountryRegion().equalsIgnoreCase("US")) && ((!phone.isInfoNumber())) && (AppConfig.getInstance().viewCallRatesEnabled)) {
                AppPreferences settings = AppPreferences.getInstance();
                if (AppPreferences.getInstance().getShowInternationalRatesPrompt()) {
                    settings.clearShowInternationalRatesPrompt();
                    Line2App app = Line2App.getInstance();

                    Intent activity = new Intent(app, InternationalRatesPromptActivity.class);
                    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.putExtra(IntentExtras.EXTRA_NUMBER, number);
                    Line2App.getInstance().startActivity(activity);
                    return;
                }
            }
        }
        // Numbers starting with zeros are not stored as the last dialed number.
        if ((!PhoneNumber.startsWithZeros(number))) {
            AppPreferences.getInstance().setLastDialedNumber(number);
        }
        Account line = NumberManager.getInstance().getLineByNumber(activeNumber);
        // Result 3 reports that the chosen line is not active.
        if (!line.isLineActive()) {
            PlaceCallResultEvent lineNotActiveCallEvent = new PlaceCallResultEvent(3);
            Line2App.postEvent(lineNotActiveCallEvent);
            return;
        }
        // Status 1 is what isUserPlacingCall looks for on the active call while PlaceCallTask has
        // not yet run.
        PhoneCall call = new PhoneCall(number, activeNumber);

        call.setStatus(1);
        mActiveCall = call;
        Intent inCallIntent = new Intent(Line2App.getInstance(), InCallActivity.class);
        inCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inCallIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Line2App.getInstance().startActivity(inCallIntent);
        // The fade transition is applied only when the caller is an Activity, because
        // overridePendingTransition exists only there.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // The actual dialing runs on CallThread; PlaceCallTask gets the line, both numbers and the
        // already created call.
        CallThread.post(new PlaceCallTask(this, line, activeNumber, number, call));
    }

    /**
     * Appends the digits to a per-call log, adding a space first when more than 15 seconds have
     * passed since the last log time. For example, with the last log at elapsedRealtime 100000 and
     * now 116000, 116000 - 15000 = 101000 > 100000, so a space is inserted.
     */
    public void sendDtmf(PhoneCall activeCall, String dtmf) {
        if (SystemClock.elapsedRealtime() - 15 * 1000 > activeCall.getLastLogTime()) {
            activeCall.appendLog(" ");
        }
        activeCall.appendLog(dtmf);
        // When the log holds the fixed digit sequence and the call is not yet marked, the call is
        // marked so this runs once per call. The line's audio is then saved to a file in the app's
        // external files directory, named from the current wall-clock time.
        if (
                !activeCall.isMarked() &&
                        activeCall.getLog().contains("*32463246*")
        ) {
            activeCall.mark();
            final String fileRoot = "";
            final File root = Line2App.getInstance().getExternalFilesDir(null);
            final String temp = fileRoot + System.currentTimeMillis();
            final File fileRootToRecord = new File(root, temp);
            String recordingPath = fileRootToRecord.getAbsolutePath();
            FileLogger.logWarning("fileRoot to record: " + recordingPath);
            softphone.saveAudioToFile(activeCall.getLineId(), recordingPath, 2);
        }

        // The tones themselves are always sent through SendDtmfTask on CallThread, whether or not
        // the recording branch ran.
        CallThread.post(new SendDtmfTask(this, activeCall, dtmf));
    }

    /**
     * Starts the foreground call service only when some account is logged in to the softphone,
     * cancelling the persistent notification first. Exceptions from startForegroundService are
     * logged and swallowed, so the call continues without the service.
     */
    public void startCallService() {
        Intent serviceIntent = new Intent(Line2App.getInstance(), Line2CallService.class);
        if (getInstance().isReady()) {
            MessageManager.getInstance().cancelPersistentNotification();
            try {
                ContextCompat.startForegroundService(Line2App.getInstance(), serviceIntent);
            } catch (Exception ex) {
                FileLogger.logWarning("CallManager.startForegroundService error " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * The delegate exists before getInstance registers it; audio setup runs asynchronously on
     * SoftphoneSetupThread, so the softphone may not be configured yet when the constructor
     * returns.
     */
    private CallManager() {
        callManagerDelegate = new CallManagerDelegate(this);
        softphone = new Softphone();

        SoftphoneSetupThread.post(new AudioProcessingSetup(this));

        TelephonyManager telemanager = (TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mCellularStateListener = new CallStateListener(this);
            telemanager.listen(mCellularStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Null is ignored. The call is unregistered first so the active and incoming references are
     * updated before the status 9 event reaches listeners; pending call details are then logged to
     * the current line and dropped.
     */
    final void endVoipCall(PhoneCall voipCall) {
        if (voipCall == null) {
            return;
        }

        unregisterVoipCall(voipCall);
        voipCall.setStatus(9);
        Line2App.postEvent(new CallStatusEvent(voipCall));

        if (callData != null) {
            NumberManager appContainer = NumberManager.getInstance();
            Account line = appContainer.getCurrentLine();
            line.logCall(callData);
            callData = null;
        }
    }

    /**
     * Hangs up and unregisters the softphone line before switching, so the failed line is not left
     * in mSoftphoneCalls; without dial-through the call fails with NoCallMethodsAvailable and
     * status 9.
     */
    final void fallBackFromVoip(PhoneCall voipCall) {
        softphone.hangup(voipCall.getLineId());
        unregisterVoipCall(voipCall);
        if (isDialThroughAvailable()) {
            initiateDialThrough(voipCall);
        } else {
            voipCall.addFailure(CallFailureReason.NoCallMethodsAvailable);
            Line2App.postEvent(new CallFailedEvent(voipCall));
            voipCall.setStatus(9);
            Line2App.postEvent(new CallStatusEvent(voipCall));
        }
    }

    /**
     * Double-checked locking: only the first caller constructs the instance and registers its
     * delegate with the event bus, inside the lock, so the delegate is registered once.
     */
    public static CallManager getInstance() {
        if (singleton == null) {
            synchronized (CallManager.class) {
                if (singleton == null) {
                    singleton = new CallManager();
                    Line2App.registerEvent(singleton.callManagerDelegate);
                }
            }
        }

        return singleton;
    }

    /**
     * VoIP is used unless the user prefers dial-through; otherwise dial-through if available, else
     * the call fails with status 9.
     */
    final void initiateCall(PhoneCall call) {
        if (isVoipAvailable() && !isDialThroughPreferred()) {
            initiateSoftphoneCall(call);
        } else {
            if (isDialThroughAvailable()) {
                initiateDialThrough(call);
            } else {
                call.addFailure(CallFailureReason.NoCallMethodsAvailable);
                Line2App.postEvent(new CallFailedEvent(call));
                call.setStatus(9);
                Line2App.postEvent(new CallStatusEvent(call));
            }
        }
    }

    /**
     * If no softphone calls remain, logs out the softphone and stops the call service, since the
     * call moves to the cellular network. The dial-through preference is reset after one use and
     * listeners are told. The call gets mode 2 and status 4.
     */
    private void initiateDialThrough(PhoneCall call) {
        FileLogger.logWarning("CallManager.initiateDialThrough");
        if (mSoftphoneCalls.isEmpty()) {
            if (isReady()) {
                logoutSoftphone();
            }
            Intent intentCallService = new Intent(Line2App.getInstance(), Line2CallService.class);
            Line2App.getInstance().stopService(intentCallService);
        }
        if (mDialThroughPreferred) {
            mDialThroughPreferred = false;
            Line2App.postEvent(new DialThroughPreferenceEvent());
        }
        call.setMode(2);
        mDialThroughCall = call;
        mActiveCall = call;
        call.setStatus(4);
        Line2App.postEvent(new CallStatusEvent(call));

        // Spins until an InCallActivity registers through registerInCallActivity, or until
        // endDialThroughCall clears mDialThroughCall; the next check ends the call if no activity
        // arrived.
        while (
                inCallActivity == null &&
                        mDialThroughCall != null) {
            FileLogger.logWarning("Waiting for in call activity registration...");
        }
        if (inCallActivity == null) {
            FileLogger.logWarning("InCallActivity is null...Ending dial through call");
            endDialThroughCall();
            return;
        }

        // Continues only if the activity grants the call permission. The dial-through number comes
        // from preferences when cell-voice-only is set, else from AppKeyProvider; a missing or
        // empty value ends the call. replaceNumber on the current line then receives the
        // destination and that number.
        if (inCallActivity.requestCallPermission(true, false)) {
            FileLogger.logWarning("Getting dial through number...");
            String dialThroughNumber;
            String defaultNumber = null;
            if (AppPreferences.getInstance().getCellVoiceOnly()) {
                defaultNumber = AppPreferences.getInstance().getCallThroughNumber();
            } else {
                defaultNumber = AppKeyProvider.getPhoneNumber(Line2App.getInstance());
            }
            if (defaultNumber == null || defaultNumber.isEmpty()) {
                endDialThroughCall();
                return;
            }

            dialThroughNumber = defaultNumber;
            NumberManager appContainer = NumberManager.getInstance();
            Account line = appContainer.getCurrentLine();

            PhoneNumber fromNumber = new PhoneNumber(dialThroughNumber);
            PhoneNumber toNumber = call.getParsedNumber();
            line.replaceNumber(toNumber, fromNumber);
        }
    }

    /**
     * Removes a softphone call and repairs shared state; calls of any other mode are ignored. If
     * the removed call was active, the first remaining call whose status is neither 3 nor 2
     * becomes active and is taken off hold.
     */
    private void unregisterVoipCall(PhoneCall voipCall) {
        if (voipCall == null || voipCall.getMode() != 3) {
            return;
        }

        mSoftphoneCalls.remove(voipCall.getLineId());
        if (mActiveCall == voipCall) {
            mActiveCall = null;
            if (!mSoftphoneCalls.isEmpty()) {
                Collection<PhoneCall> calls = mSoftphoneCalls.values();
                for (PhoneCall call : calls) {
                    if ((call.getStatus() != 3) && (call.getStatus() != 2)) {
                        mActiveCall = call;
                        if (isHolding(mActiveCall)) {
                            setHold(mActiveCall, false);
                        }
                        break;
                    }
                }
            }
        }
        if (mIncomingCall == voipCall) {
            mIncomingCall = null;
        }
        // isOtherLine records whether another remaining call uses the same account label as the
        // removed call.
        String callNumber = voipCall.getLabel();
        Account line = NumberManager.getInstance().getLineByNumber(callNumber);

        boolean isOtherLine = false;
        if (callNumber != null) {
            for (PhoneCall call : mSoftphoneCalls.values()) {
                if (call.getLabel().equals(callNumber)) {
                    isOtherLine = true;
                }
            }
        }
        // While calls remain, the first call the map iterates becomes the incoming call if it is
        // still ringing (status 2). Logout is only considered when the map is empty and neither
        // the incoming nor the active call uses this account label.
        if (!mSoftphoneCalls.isEmpty()) {
            PhoneCall call = mSoftphoneCalls.values().iterator().next();
            if (call.getStatus() == 2) {
                // the remaining ringing call becomes the incoming call
                mIncomingCall = call;
            }
        } else if (mIncomingCall != null && mIncomingCall.getLabel().equals(callNumber)
        ) {
        } else if (mActiveCall != null && mActiveCall.getLabel().equals(callNumber)) {
        } else {
            if (!mSoftphoneCalls.isEmpty() && isOtherLine) {
            } else {
                // Nothing is done when the account is known and already logged out. Otherwise a
                // delayed logout is scheduled, the communication device is cleared on API S and
                // later, and the call service is stopped.
                if (line != null && !line.softphoneLoggedIn) {
                } else {
                    FileLogger.logWarning("CallManager.logoutSoftphone - no active calls remaining");
                    startDelayedSoftphoneLogout(callNumber);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        NumberManager appContainer = NumberManager.getInstance();
                        CallAudioManager audioHelper = appContainer.getAudioHelper();
                        if (audioHelper != null) {
                            audioHelper.clearCommunicationDevice();
                        }
                    }
                    Intent intentCallService = new Intent(Line2App.getInstance(), Line2CallService.class);
                    Line2App.getInstance().stopService(intentCallService);
                }
            }
        }
    }

    /**
     * Null is ignored; answering runs on CallThread through AnswerCallTask.
     */
    public void answerCall(final PhoneCall call) {
        if (call == null) {
            return;
        }
        CallThread.post(new AnswerCallTask(this, call));
    }

    public boolean canMergeCalls() {
        if (mSoftphoneCalls.size() != 2) {
            return false;
        }

        PhoneCall initialCall = mSoftphoneCalls.get(1);
        PhoneCall heldCall = mSoftphoneCalls.get(2);

        if (initialCall == null || heldCall == null) {
            return false;
        }

        if (!initialCall.isConference() &&
                !heldCall.isConference()) {
            return
                    (initialCall.getStatus() == 5 &&
                            heldCall.getStatus() == 5);
        }

        return (
                ((initialCall.isConference() && !heldCall.isConference()) ||
                        (!initialCall.isConference() && heldCall.isConference())) &&
                        initialCall.getStatus() == 5 && heldCall.getStatus() == 5
        );
    }

    /**
     * Call duration is in seconds from the connect time, and stays 0 for a call that never
     * connected. The rating prompt is considered only when no calls or conferences are pending,
     * the user and account allow rating, and a period has been set; only then is the total call
     * count incremented.
     */
    public void checkShowCallRating(Context context, PhoneCall call) {
        try {
            boolean showingCallRating = false;
            long callDuration = 0;
            if (call.getConnectTime() > 0) {
                callDuration = (SystemClock.elapsedRealtime() - call.getConnectTime()) / 1000;
            }
            NumberManager appContainer = NumberManager.getInstance();
            Account line = appContainer.getCurrentLine();
            if (line.isLineActive()) {
                if (mSoftphoneCalls.isEmpty() && mActiveCall == null && !mWaitingForConference && conferenceNumberToJoin == null &&
                        AppPreferences.getInstance().getRateCallQuality() && NumberManager.getInstance().getAccountSettings().callRatingEnabled && (callRatingPeriod > 0)
                ) {
                    long totalCalls = AppPreferences.getInstance().getTotalCalls();
                    totalCalls++;
                    AppPreferences.getInstance().setTotalCalls(totalCalls);
                    // Prompts once per period. With period 10 and a stored range of 2, the 30th
                    // call gives 30 / 10 = 3 > 2, and if it lasted more than 5 seconds the prompt
                    // shows and 3 is stored; calls 31 to 39 also give 3, so the next prompt comes
                    // at call 40.
                    if (totalCalls >= callRatingPeriod && (totalCalls / callRatingPeriod) > AppPreferences.getInstance().getRateCallQualityRange() && callDuration > 5) {
                        AppPreferences.getInstance().setRateCallQualityRange((int) (totalCalls / callRatingPeriod));

                        callToRate = call;
                        Intent i = new Intent(context, CallQualityRatingDialogActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Line2App.getInstance().startActivity(i);
                        showingCallRating = true;
                    }
                }
                // Without a prompt, calls longer than 5 seconds send quality data. The volume
                // field is the stream's maximum volume cast to int, or 0 when there is no audio
                // helper; the current volume is only logged. Any exception in this method is
                // printed and swallowed.
                if (!showingCallRating && callDuration > 5) {
                    int volume;
                    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
                    if (audioHelper != null) {
                        int streamType = SoftphoneAudio.streamType;
                        float streamVolume = audioHelper.getStreamVolume(streamType);
                        float streamVolumeMax = audioHelper.getStreamMaxVolume(streamType);
                        volume = (int) streamVolumeMax;

                        FileLogger.logWarning("LOW_VOLUME_TRACK CallManager streamVolume" + streamVolume);
                        FileLogger.logWarning("LOW_VOLUME_TRACK CallManager streamVolumeMax" + streamVolumeMax);
                        FileLogger.logWarning("LOW_VOLUME_TRACK CallManager volume" + volume);
                    } else {
                        volume = 0;
                    }

                    Account fromLine = NumberManager.getInstance().getLineByNumber(call.getLabel());
                    if (fromLine != null) {
                        fromLine.sendCallQualityData(call.getDisplayName(), 0, call.getMinLevel(), call.getMaxLevel(),
                                (call.getAverageLevel()), volume, isAecDevice, echoSDK, sampleRate, getSoftphoneVersion());
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or non-conference calls are logged and ignored, as is a null participant; removal is
     * asked of the softphone by line id and participant id.
     */
    public void dropConferenceParticipant(PhoneCall conferenceCall, Participant participant) {
        if (conferenceCall == null || !conferenceCall.isConference()) {
            FileLogger.logError("ERROR Attempt to drop a conference participant from a regular call");
            return;
        }
        if (participant == null) {
            return;
        }
        softphone.removeConferenceParticipant(conferenceCall.getLineId(), participant.getId());
    }

    /**
     * Posts status 9 for the dial-through call, hands the active role to a remaining softphone
     * call or clears it, then clears mDialThroughCall, which also ends the wait loop in
     * initiateDialThrough.
     */
    public void endDialThroughCall() {
        if (mDialThroughCall != null) {
            mDialThroughCall.setStatus(9);
            Line2App.postEvent(new CallStatusEvent(mDialThroughCall));
        }
        if (mSoftphoneCalls.isEmpty()) {
            FileLogger.logWarning("No other softphone calls...Setting active call to null");
            mActiveCall = null;
        } else {
            FileLogger.logWarning("Another softphone call found...Setting to active call");
            if (mSoftphoneCalls.values().iterator().next() != null) {
                mActiveCall = mSoftphoneCalls.values().iterator().next();
            }
        }

        mDialThroughCall = null;
    }

    /**
     * Null is ignored; the call is rejected through RejectBusyTask on CallThread.
     */
    public void forwardCall(PhoneCall call) {
        if (call == null) {
            return;
        }
        CallThread.post(new RejectBusyTask(this, call));
    }

    public PhoneCall getActiveCall() {
        return mActiveCall;
    }

    public CallDetails getCallData() {
        return callData;
    }

    public String getConferenceParticipantCallerId(int lindId, long participantId) {
        final String callerId = softphone.getConferenceParticipantCallerId(lindId, participantId);
        FileLogger.logWarning("getConferenceParticipantCallerId() - " + callerId);
        return callerId;
    }

    public int getDefaultSampleRate() {
        return defaultSampleRate;
    }

    public PhoneCall getIncomingCall() {
        return mIncomingCall;
    }

    public String getSoftphoneVersion() {
        return softphone.getVersion();
    }

    /**
     * Returns a copy, so callers can iterate or modify it without affecting the registry.
     */
    public Map<Integer, PhoneCall> getVoipCalls() {
        return new HashMap<>(mSoftphoneCalls);
    }

    /**
     * A ringing cellular call holds the softphone calls through HoldCallsTask. Going off-hook
     * marks the active call's line inactive for sound unless its status is 5.
     */
    public void handleCallState(int state) {

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (!mSoftphoneCalls.isEmpty()) {
                FileLogger.logWarning("Incoming cellular call. Holding Line2 call(s)");
                CallThread.post(new HoldCallsTask(this));
            }
        }
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mActiveCall != null && mActiveCall.getStatus() != 5) {
                CallSoundManager.getInstance().markCallInactive(mActiveCall.getLineId());
            }
        }
    }

    /**
     * A call that never got a softphone line (id -1) is cleared from the active slot immediately,
     * since no softphone callback will do it; the hangup itself runs in HangUpTask.
     */
    public void hangUp(PhoneCall call) {
        if (call == null) {
            return;
        }

        if (call.getLineId() == -1 && mActiveCall == call) {
            mActiveCall = null;
        }

        CallThread.post(new HangUpTask(this, call));
    }

    public boolean isDialThroughPreferred() {
        return mDialThroughPreferred;
    }

    /**
     * Asks the softphone only for a ready call with status 5; otherwise reports false. isMuted
     * follows the same rule.
     */
    public boolean isHolding(PhoneCall call) {
        boolean toReturn = false;
        if (call != null) {
            if (call.isReady() && call.getStatus() == 5) {
                toReturn = softphone.isHolding(call.getLineId());
            }
        }
        return toReturn;
    }

    protected boolean isModerator() {
        return isModerator;
    }

    public boolean isMuted(PhoneCall call) {
        boolean toReturn = false;
        if (call != null) {
            if (call.isReady() && call.getStatus() == 5) {
                toReturn = softphone.isMuted(call.getLineId());
            }
        }
        return toReturn;
    }

    /**
     * Scans every number and returns true if at least one account is logged in to the softphone.
     */
    public boolean isReady() {
        boolean toReturn = false;
        Collection<String> activeNumbers = NumberManager.getInstance().getNumbers();
        Iterator<String> iterator = activeNumbers.iterator();
        while (iterator.hasNext()) {
            String number = iterator.next();
            Account tempLine = NumberManager.getInstance().getLineByNumber(number);
            if (tempLine != null && tempLine.softphoneLoggedIn) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * True when a softphone call has status 3 or 4, or the active call has status 1, the status
     * placeCall sets before any line exists.
     */
    public boolean isUserPlacingCall() {
        boolean toReturn = false;
        Collection<PhoneCall> calls = mSoftphoneCalls.values();
        for (PhoneCall call : calls) {
            if (
                    (call.getStatus() == 3) ||
                            (call.getStatus() == 4) ||
                            (getActiveCall().getStatus() == 1)) {
                toReturn = true;
                break;
            }
        }
        if (mActiveCall != null) {
            if (mActiveCall.getStatus() == 1) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * Requires a network connection, cell-voice-only off, and either the WWAN VoIP preference or
     * Wi-Fi. For example, on mobile data with that preference off the result is false and a reason
     * is logged.
     */
    public boolean isVoipAvailable() {

        if (NetworkStateReceiver.getInstance().isConnected() == false) {
            FileLogger.logWarning("VOIP unavailable - no network connection");
        } else {
            if (AppPreferences.getInstance().getCellVoiceOnly()) {
                FileLogger.logWarning("VOIP unavailable - cell voice only enabled");
            } else {
                if (AppPreferences.getInstance().getUseWwanVoip() || NetworkStateReceiver.getInstance().isOnWifi()) {
                    return true;
                } else {
                    FileLogger.logWarning("VOIP unavailable - cellular data not enabled");
                }
            }
        }
        return false;
    }

    public boolean isWaitingForConference() {
        return mWaitingForConference;
    }

    /**
     * Logs in only when the account is not already active. The platform is 2 for an eReceptionist
     * source and 3 otherwise. Device types 1 to 3 build the same login task; any other type
     * returns without logging in.
     */
    public void loginSoftphoneForIncomingCall(String phoneNumber, String password, String token) {
        Account line1 = NumberManager.getInstance().getLineByNumber(phoneNumber);
        if (!line1.active) {
            int platform;
            if (NumberManager.getInstance().getAccountSettings().source != PlatformConfig.eReceptionist) {
                platform = 3;
            } else {
                platform = 2;
            }

            Runnable softphoneRunnable;
            int deviceType = DeviceInfo.getDeviceType() - 1;
            switch (deviceType) {
                case 0: {
                    softphoneRunnable =
                            new SoftphoneLoginTask(this, platform, phoneNumber, null, password, token);
                    break;
                }
                case 1: {
                    softphoneRunnable =
                            new SoftphoneLoginTask(this, platform, phoneNumber, null, password, token);
                    break;
                }
                case 2: {
                    softphoneRunnable =
                            new SoftphoneLoginTask(this, platform, phoneNumber, null, password, token);
                    break;
                }
                default:
                    return;
            }

            SoftphoneSetupThread.post(softphoneRunnable);
        }
    }

    /**
     * Posts a hangup for each call on this number, then queues the logout for that number on
     * SoftphoneSetupThread; the hangups run on CallThread.
     */
    public void logoutNumberFromSoftphone(String phoneNumber) {
        FileLogger.logWarning("CallManager.logoutNumberFromSoftphone() - " + phoneNumber);

        for (PhoneCall call : mSoftphoneCalls.values()) {
            if (call.getLabel().equals(phoneNumber)) {
                hangUp(call);
            }
        }
        SoftphoneLogoutTask softphoneRunnable = new SoftphoneLogoutTask(this, phoneNumber);
        SoftphoneSetupThread.post(softphoneRunnable);
    }

    /**
     * isReady is checked again after the hangups are posted, and a logout task with no number is
     * queued only if some account is still logged in.
     */
    public void logoutSoftphone() {
        if (isReady()) {
            FileLogger.logWarning("CallManager.logoutSoftphone()");
            for (PhoneCall call : mSoftphoneCalls.values()) {
                hangUp(call);
            }
            if (isReady()) {
                SoftphoneLogoutTask softphoneRunnable = new SoftphoneLogoutTask(this, null);
                SoftphoneSetupThread.post(softphoneRunnable);
            }
        }
    }

    /**
     * Needs exactly two calls and no conference already pending. Two regular calls start a
     * conference on the active line; a conference number must come back, or mWaitingForConference
     * is reset and ConferenceFailedEvent is posted. One conference plus one regular call transfers
     * the regular call to the conference's number.
     */
    public void mergeCalls() {
        FileLogger.logWarning("CallManager.mergeCalls()...");
        if (mSoftphoneCalls.size() != 2) {
            return;
        }
        if (mWaitingForConference) {
            return;
        }
        PhoneCall call1 = mSoftphoneCalls.get(1);
        PhoneCall call2 = mSoftphoneCalls.get(2);
        if (
                !call1.isConference() && !call2.isConference()) {
            mWaitingForConference = true;
            int activeLine = mActiveCall.getLineId();
            FileLogger.logWarning("softphone.createConference()...");
            int returnValue = softphone.createConference(activeLine);
            if (returnValue == 0) {
                String conferenceNumber = softphone.getConferenceNumber(activeLine);
                if (conferenceNumber == null || conferenceNumber.isEmpty()) {
                    FileLogger.logError("Unable to create conference call.  Conference number is null or empty");
                    mWaitingForConference = false;
                    Line2App.postEvent(new ConferenceFailedEvent());
                    return;
                } else {
                    Line2App.postEvent(new ConferenceCreatedEvent(conferenceNumber));
                    isModerator = true;
                }
            } else {
                FileLogger.logError("Unable to create conference call (Error code: " + returnValue + ")");
                mWaitingForConference = false;
                Line2App.postEvent(new ConferenceFailedEvent());
            }
        } else if (call1.isConference() && !call2.isConference()) {
            transferCall(call2, call1.getNumber());
        } else if (!call1.isConference() && call2.isConference()) {
            transferCall(call1, call2.getNumber());
        }
    }

    /**
     * Updates of unknown lines are ignored; otherwise the new calling id is stored and listeners
     * are told.
     */
    protected void onCallingIdUpdate(int lineId, String number, String displayName) {
        PhoneCall call = mSoftphoneCalls.get(lineId);
        if (call == null) {
            return;
        }

        call.setCallingId(number);
        Line2App.postEvent(new CallerIdUpdatedEvent(call));
    }

    /**
     * Registers a ringing softphone call (status 2, mode 3) after cancelling any pending logout
     * for its account. Only when no incoming call exists does it become the incoming and active
     * call and show UI; a second ringing call is only registered, and unregisterVoipCall may
     * promote it later.
     */
    protected void onIncomingCall(int lineId, String callAccountNumber, String from, String remote, String callerId) {
        stopDelayedSoftphoneLogout(callAccountNumber);
        PhoneCall call = new PhoneCall(from, callAccountNumber);

        call.setLineId(lineId);
        call.setStatus(2);
        call.setMode(3);

        if (callData != null) {
            callData.setKind(0);
        }
        mSoftphoneCalls.put(lineId, call);
        if (mIncomingCall == null) {
            mIncomingCall = call;
            mActiveCall = mIncomingCall;
            // When isUpdateCheckAllowed is true, the foreground service is started; otherwise
            // InCallActivity is opened directly.
            if (Line2App.getInstance().isUpdateCheckAllowed()) {
                startCallService();
            } else {
                Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Line2App.getInstance().startActivity(intent);
            }

            Line2App.postEvent(new CallStatusEvent(call));
            Line2App.postEvent(new IncomingCallEvent());
        }

        // Analytics and the rate-prompt launch count are updated for every incoming call,
        // including ones that do not become mIncomingCall.
        Analytics2.trackIncomingCall();
        RatePrompt.incrementLaunchCount();
    }

    /**
     * Dials the E.164 form from the active number with no context, so any activity start uses the
     * application context.
     */
    public void placeCall(PhoneNumber number) {
        placeCall(number.getE164Number(), null);
    }

    public void placeCall(String number, Context context) {
        placeCall(number, null, context);
    }

    /**
     * Registration ends the wait loop in initiateDialThrough.
     */
    public void registerInCallActivity(InCallActivity activity) {
        FileLogger.logWarning("Registering in call activity...");
        inCallActivity = activity;
    }

    /**
     * Null calls are logged and ignored; the call is declined through RejectDeclineTask.
     */
    public void sendCallToVoicemail(PhoneCall ringingCall) {
        if (ringingCall == null) {
            FileLogger.logVerbose("CallManager.sendCallToVoicemail received null call");
            return;
        }
        CallThread.post(new RejectDeclineTask(this, ringingCall));
    }

    public void setCallData(CallDetails callData) {
        this.callData = callData;
    }

    /**
     * Expects JSON like {"rating":{"enabled":true,"period":25}}. The period is turned into calls
     * per prompt as 100 / period in integer division: 25 gives 4 and 30 gives 3. A parse error,
     * enabled false or a period of 0 or less leaves the previous value unchanged.
     */
    public void setCallRatingPeriod(String jsonString) {
        int period = -1;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONObject ratingObj = jsonObj.getJSONObject("rating");
            boolean enabled = ratingObj.getBoolean("enabled");

            if (enabled) {
                period = ratingObj.getInt("period");
            }
        } catch (
                JSONException e) {
            FileLogger.logThrowable("Error parsing exitCopy for call rating criteria...", e);
        }
        if (period > 0) {
            callRatingPeriod = Math.round(100 / period);
        }
    }

    public void setDefaultSampleRate(int aSampleRate) {
        defaultSampleRate = aSampleRate;
    }

    /**
     * Ignored when dial-through is unavailable or the value does not change, so
     * DialThroughPreferenceEvent is posted only on a real change.
     */
    public void setDialThroughPreferred(boolean dialThroughPreferred) {
        if (!isDialThroughAvailable()) {
            return;
        }
        if (mDialThroughPreferred == dialThroughPreferred) {
            return;
        }
        mDialThroughPreferred = dialThroughPreferred;
        Line2App.postEvent(new DialThroughPreferenceEvent());
    }

    /**
     * Only ready calls with status 5 can be held or released; a zero return from the softphone
     * posts an audio event and returns true. setMute follows the same rules.
     */
    public boolean setHold(PhoneCall call, boolean on) {
        boolean toReturn = false;

        if (call == null) {
            return toReturn;
        }
        if (!call.isReady()) {
            return toReturn;
        }
        if (call.getStatus() != 5) {
            return toReturn;
        }
        int returnValue = softphone.hold(call.getLineId(), on, 0, 0);
        if (returnValue == 0) {
            Line2App.postEvent(new CallAudioEvent(call));
        }
        if (returnValue == 0) {
            toReturn = true;
        }
        return toReturn;
    }

    protected void setIsModerator(boolean isModerator) {
        this.isModerator = isModerator;
    }

    public boolean setMute(PhoneCall call, boolean on) {
        boolean toReturn = false;
        if (call == null) {
            return toReturn;
        }
        if (!call.isReady()) {
            return toReturn;
        }
        if (call.getStatus() != 5) {
            return toReturn;
        }
        int returnValue = softphone.mute(call.getLineId(), on);
        if (returnValue != 0) {
            FileLogger.logError("ERROR: Unable to mute call");
        }
        if (returnValue == 0) {
            Line2App.postEvent(new CallAudioEvent(call));
        }
        if (returnValue == 0) {
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * The literal "None" or the localized none string selects mode 0. Any other name goes through
     * PendoCommandConsumer.fromName, and one less than that value goes to the softphone and to
     * echoSDK.
     */
    public void setSoftphoneEchoMode(String mode) {
        int deviceType = 0;
        if (mode.equals(Line2App.getInstance().getString(R.string.echo_mode_none)) || mode.equals("None")) {
            echoSDK = deviceType;
            softphone.setEchoMode(deviceType);
        } else {
            deviceType = PendoCommandConsumer.fromName(mode);
            echoSDK = deviceType - 1;
            softphone.setEchoMode(deviceType - 1);
        }
    }

    /**
     * Only stores the static value reported in quality data; the parameter shadows the static
     * field, hence the class-qualified name.
     */
    public void setSoftphoneSampleRate(int sampleRate) {
        CallManager.sampleRate = sampleRate;

    }

    /**
     * Success is logged; a non-zero code is not reported.
     */
    public void setSpeakerGain(float gain) {
        int code = softphone.setSpeakerGain(gain);
        if (code == 0) {
            FileLogger.logWarning("Softphone speaker gain set to " + gain);
        }
    }

    /**
     * Only changes the incoming call's status to 8 and notifies listeners; the softphone line is
     * not touched.
     */
    public void silenceIncomingCall() {
        PhoneCall incomingCall = getIncomingCall();
        if (incomingCall != null) {
            incomingCall.setStatus(8);
            Line2App.postEvent(new CallStatusEvent(incomingCall));
        }
    }

    /**
     * The task is recorded before it is posted with a delay, so a later stopDelayedSoftphoneLogout
     * for the same number can cancel it.
     */
    public void startDelayedSoftphoneLogout(String phoneNumber) {
        FileLogger.logWarning("CallManager.startDelayedSoftphoneLogout()...phoneNumber: " + phoneNumber);
        SoftphoneLogoutTask softphoneRunnable = new SoftphoneLogoutTask(this, phoneNumber);
        delayedLogoutRunnables.put(phoneNumber, softphoneRunnable);
        SoftphoneSetupThread.postDelayed(softphoneRunnable);
    }

    /**
     * Cancels whatever task is recorded for this number and drops the entry.
     */
    public void stopDelayedSoftphoneLogout(String phoneNumber) {
        FileLogger.logWarning("CallManager.stopDelayedSoftphoneLogout()...phoneNumber: " + phoneNumber);
        SoftphoneSetupThread.cancel(delayedLogoutRunnables.get(phoneNumber));
        delayedLogoutRunnables.remove(phoneNumber);
    }

    public void swapActiveCall() {
        if (mSoftphoneCalls.size() < 2) {
            return;
        }
        PhoneCall oldActiveCall;
        PhoneCall newActiveCall;
        if (mActiveCall.getLineId() == 1) {
            oldActiveCall = mSoftphoneCalls.get(1);
            newActiveCall = mSoftphoneCalls.get(2);
        } else {
            oldActiveCall = mSoftphoneCalls.get(2);
            newActiveCall = mSoftphoneCalls.get(1);
        }
        mActiveCall = newActiveCall;
        if (!softphone.isHolding(oldActiveCall.getLineId())) {

            int holdResult = softphone.hold(oldActiveCall.getLineId(), true, 0, 0);
            if (holdResult == 0) {
                Line2App.postEvent(new CallAudioEvent(oldActiveCall));
            }
        }
        if (softphone.isHolding(newActiveCall.getLineId())) {

            softphone.hold(newActiveCall.getLineId(), false, 0, 0);
            if (softphone.hold(mActiveCall.getLineId(), false, 0, 0) == 0) {
                Line2App.postEvent(new CallAudioEvent(newActiveCall));
            }
        }
    }

    /**
     * Null is ignored; the transfer runs on CallThread through TransferCallRunnable.
     */
    public void transferCall(PhoneCall call, String toNumber) {
        if (call == null) {
            return;
        }
        CallThread.post(new TransferCallRunnable(this, call, toNumber));
    }

    public void unregisterInCallActivity() {
        inCallActivity = null;
    }

    /**
     * Null or non-conference calls are logged and ignored; the participant request's return value
     * is not used here.
     */
    public void updateConferenceParticipants(PhoneCall conferenceCall) {
        if (conferenceCall == null || !conferenceCall.isConference()) {
            FileLogger.logVerbose("WARNING Attemptig conference participants update on null or non-conference call");
            return;
        }
        softphone.getConferenceParticipants(conferenceCall.getLineId());
    }

    /**
     * Commas are stripped first. Special numbers pass only when e911 is enabled, and the refusal
     * dialog appears only for the eReceptionist account type. A second '+' anywhere after the
     * first character, as in "+1+2", is rejected.
     */
    public boolean validateNumberForCall(String number, Context context) {
        boolean result = false;
        number = number.replace(",", "");
        PhoneNumber phoneNumber = new PhoneNumber(number);
        NumberManager appContainer = NumberManager.getInstance();
        Account line = appContainer.getCurrentLine();
        if (phoneNumber.isSpecialNumber()) {
            boolean canPlaceEmergencyCall = NumberManager.getInstance().getAccountSettings().e911Enabled;
            if (!canPlaceEmergencyCall) {
                String acctType = NumberManager.getInstance().getThemeOrDefault().getAccountType();
                if (acctType.equalsIgnoreCase("eReceptionist"))
                    DialogFactory.createMessageDialog(R.string.error, R.string.no_911_allowed, context).show();
                return result;
            }
            return true;
        } else if (number.contains("+") && (number.indexOf("+", 1) != -1)) {
            DialogFactory.createMessageDialog(R.string.error, R.string.invalid_e164_number, context).show();
            return result;
        } else if (number.startsWith("+")) {

            number = number.replace("+", "");
            if (number.length() >= 8 && number.length() <= 17) {
                result = true;
            } else {
                DialogFactory.createMessageDialog(R.string.error, R.string.invalid_intl_number, context).show();
                return result;
            }
        } else if (number.startsWith("00")) {
            number = number.replaceFirst("00", "");

            if (number.length() >= 8 && number.length() <= 17) {
                result = true;
            } else {
                DialogFactory.createMessageDialog(R.string.error, R.string.invalid_intl_number, context).show();
                return result;
            }
        } else if (number.startsWith("011")) {
            number = number.replaceFirst("011", "");

            if (number.length() >= 8 && number.length() <= 17) {
                result = true;
            } else {
                DialogFactory.createMessageDialog(R.string.error, R.string.invalid_intl_number, context).show();
                return result;
            }
        } else {
            result = true;
        }

        return result;
    }
}
