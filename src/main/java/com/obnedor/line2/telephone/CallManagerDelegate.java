/*
 * Reacts to call events from the event bus on behalf of a CallManager, reading and changing the
 * manager's shared state: the pending dial-through call, the softphone calls keyed by line, the
 * active call and the conference-wait flag. Dial-through replies launch a cellular dialer. Line
 * status and place-call failure codes drive call status, ringback, hang-up and VoIP fallback.
 * Network, headset, permission and connection events adjust softphone setup, audio routing and
 * numbers. Conference transfer, line freeing and softphone network setup are posted to CallThread
 * or SoftphoneSetupThread rather than run inside the subscriber.
 */
package com.obnedor.line2.telephone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import app.database.AppPreferences;

import com.obnedor.line2.CallSoundManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import com.obnedor.line2.events.ConferenceCreatedEvent;
import com.obnedor.line2.events.ConnectionEstablishedEvent;
import com.obnedor.line2.events.ConnectionStateChangedEvent;
import com.obnedor.line2.events.CallFailedEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.DialThroughNumberEvent;
import com.obnedor.line2.events.HeadsetStateChangedEvent;
import com.obnedor.line2.events.LineStatusChangedEvent;
import com.obnedor.line2.events.NetworkChangedEvent;
import com.obnedor.line2.events.PlaceCallFailedEvent;
import com.obnedor.line2.events.ReadPhoneStatePermissionGrantedEvent;

import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.permissions.PhoneStatePermission;
import app.push.NetworkStateReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class CallManagerDelegate {
    /**
     * Package-private, so tasks built from this delegate, such as ConferenceTransferTask, reach
     * the manager's call map and softphone through it.
     */
    final CallManager manager;

    CallManagerDelegate(CallManager callManager) {
        this.manager = callManager;
    }

    /**
     * Handles the reply that carries the number to dial for the pending dial-through call, and
     * does nothing if no call is pending. On success or failure alike the call is marked status 9
     * and a status event is posted. A dialer is then launched or a failure recorded. After that
     * the active call moves to a remaining softphone call or is cleared, and the pending call is
     * dropped.
     */
    @Subscribe
    public void dialThroughNumberReceived(DialThroughNumberEvent event) {
        FileLogger.logWarning("callManagerDelegate.dialThroughNumberReceived");
        if (this.manager.mDialThroughCall == null) {
            return;
        }
        FileLogger.logWarning("\tvalidating");
        if (event.success) {
            // A reply for a different number is ignored, and the dial-through call stays
            // pending for the matching reply.
            if (event.requestedNumber.equals(this.manager.mDialThroughCall.getParsedNumber())) {
                FileLogger.logWarning("\tmatches our request. starting ACTION_CALL intent...");
                this.manager.mDialThroughCall.setStatus(9);
                Line2App.postEvent(new CallStatusEvent(this.manager.mDialThroughCall));
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + event.dialThroughNumber));
                // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept this
                // implicit CALL intent are listed.
                List<ResolveInfo> queryIntentActivityOptions = Line2App.getInstance().getPackageManager().queryIntentActivityOptions((ComponentName) null, (Intent[]) null, intent, 65536);
                ArrayList arrayList = new ArrayList();
                // Holds the position in arrayList of the system phone app's intent, or -1 when it
                // is not a handler; it is set to the list size just before that intent is added.
                int phoneAppIndex = -1;
                for (ResolveInfo resolveInfo : queryIntentActivityOptions) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    FileLogger.logWarning("Package Name - " + packageName);
                    // The app's own handler is left out, so only other dialers are offered.
                    if (!packageName.equals("com.obnedor.line2")) {
                        if (packageName.equals("com.android.phone")) {
                            phoneAppIndex = arrayList.size();
                        }
                        Intent packageIntent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + event.dialThroughNumber));
                        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when it
                        // is called on the application context.
                        packageIntent.addFlags(0x10000000);
                        packageIntent.setPackage(packageName);
                        arrayList.add(packageIntent);
                    }
                }
                // The system phone app wins when present, a single handler is started directly,
                // and several handlers go to a chooser. Example: handlers A, B and C without the
                // phone app give a chooser whose target is A and whose initial intents are B and
                // C, because remove(0) takes A out of the list first.
                if (arrayList.size() > 0) {
                    if (phoneAppIndex != -1) {
                        Line2App.getInstance().startActivity((Intent) arrayList.get(phoneAppIndex));
                    } else if (arrayList.size() == 1) {
                        Line2App.getInstance().startActivity((Intent) arrayList.get(0));
                    } else {
                        Intent chooser = Intent.createChooser((Intent) arrayList.remove(0), "Place dial through call with");
                        chooser.addFlags(0x10000000);
                        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Parcelable[0]));
                        Line2App.getInstance().startActivity(chooser);
                    }
                } else {
                    Toast toast = Toast.makeText(Line2App.getInstance(), "Unable to place call", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // This path also leaves mActiveCall unchanged, because the cleanup at the end of
                // the method is skipped.
                return;
            }
        } else {
            FileLogger.logWarning("\tdial through retrieval was unsuccessful");
            this.manager.mDialThroughCall.addFailure(CallFailureReason.DialThroughRequestFailed);
            Line2App.postEvent(new CallFailedEvent(this.manager.mDialThroughCall));
            this.manager.mDialThroughCall.setStatus(9);
            Line2App.postEvent(new CallStatusEvent(this.manager.mDialThroughCall));
        }
        // With no softphone calls left, the active call is cleared; otherwise it becomes whichever
        // call the map's values iterator returns first.
        if (this.manager.mSoftphoneCalls.isEmpty()) {
            FileLogger.logWarning("No other softphone calls...Setting active call to null");
            this.manager.mActiveCall = null;
        } else {
            FileLogger.logWarning("Another softphone call found...Setting to active call");
            PhoneCall firstCall = (PhoneCall) this.manager.mSoftphoneCalls.values().iterator().next();
            if (firstCall != null) {
                CallManager callManager = this.manager;
                callManager.mActiveCall = firstCall;
            }
        }
        // Cleared last, once the active call is settled, so later replies and the permission
        // handler no longer see a pending dial-through call.
        this.manager.mDialThroughCall = null;
    }

    /**
     * Maps a softphone line status to call status, tones and cleanup. The switch is on status - 1,
     * so case k handles status k + 1; for example, status 3 lands in case 2, which sets the call
     * to status 5. Only statuses 2 and 9 with a known call leave the switch and start ringback.
     */
    @Subscribe
    public void lineStatusChanged(LineStatusChangedEvent lineStatusChangedEvent) {
        PhoneCall phoneCall = (PhoneCall) this.manager.mSoftphoneCalls.get(lineStatusChangedEvent.line);
        CallStatusEvent callStatusEvent;
        switch (lineStatusChangedEvent.status - 1) {
            case 0:
                return;
            case 1:
                if (phoneCall != null) {
                    break;
                }
                return;
            case 2:
                if (phoneCall != null) {
                    phoneCall.setStatus(5);
                    phoneCall.setDisplayName(this.manager.softphone.getCallId(phoneCall.getLineId()));
                    Line2App.postEvent(new CallStatusEvent(phoneCall));
                    CallSoundManager.getInstance().markCallInactive(lineStatusChangedEvent.line);
                    // The one-time first-call flag is cleared by the first call that reaches this
                    // state.
                    if (AppPreferences.getInstance().getFirstCall()) {
                        AppPreferences.getInstance().clearFirstCall();
                    }
                    TelephonyManager telephonyManager = (TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    // If the device's cellular call is off-hook (getCallState 2), the manager's
                    // active call is put on hold. From API 31 on, getCallState is queried only
                    // after the phone-state permission is granted.
                    if ((Build.VERSION.SDK_INT < 31 || PhoneStatePermission.isGranted()) && telephonyManager.getCallState() == 2) {
                        this.manager.setHold(this.manager.mActiveCall, true);
                        return;
                    }
                    return;
                }
                return;
            // Statuses 4, 7 and 8 only release the line's sound state; the call object is left as
            // it is.
            case 3:
            case 6:
            case 7:
                CallSoundManager.getInstance().markCallInactive(lineStatusChangedEvent.line);
                return;
            // Statuses 5 and 6 end the call with call statuses 6 and 7 respectively, posting the
            // status before endVoipCall runs.
            case 4:
                CallSoundManager.getInstance().markCallInactive(lineStatusChangedEvent.line);
                if (phoneCall != null) {
                    phoneCall.setStatus(6);
                    callStatusEvent = new CallStatusEvent(phoneCall);
                    Line2App.postEvent(callStatusEvent);
                    this.manager.endVoipCall(phoneCall);
                    return;
                }
                return;
            case 5:
                CallSoundManager.getInstance().markCallInactive(lineStatusChangedEvent.line);
                if (phoneCall != null) {
                    phoneCall.setStatus(7);
                    callStatusEvent = new CallStatusEvent(phoneCall);
                    Line2App.postEvent(callStatusEvent);
                    this.manager.endVoipCall(phoneCall);
                    return;
                }
                return;
            case 8:
                if (phoneCall != null) {
                    break;
                }
                return;
            // Status 10 frees the line on CallThread. The label is read before endVoipCall and
            // handed to FreeLineRunnable as a value; it is null when the line has no call.
            case 9:
                CallSoundManager.getInstance().markCallInactive(lineStatusChangedEvent.line);
                CallSoundManager.getInstance().stopWaitingTone();
                String label = phoneCall != null ? phoneCall.getLabel() : null;
                CallThread.post(new FreeLineRunnable(this, lineStatusChangedEvent, label));
                if (phoneCall != null) {
                    this.manager.endVoipCall(phoneCall);
                    return;
                }
                return;
            default:
                FileLogger.logVerbose("CallManager.lineStatusChanged encountered an unknown state: " + lineStatusChangedEvent.status);
                return;
        }
        CallSoundManager.getInstance().startRingback(lineStatusChangedEvent.line, phoneCall);
    }

    @Subscribe
    public void networkChanged(NetworkChangedEvent networkChangedEvent) {
        NetworkStateReceiver instance = NetworkStateReceiver.getInstance();
        FileLogger.logWarning("CallManagerDelegate.networkChanged - isConnected?: " + instance.isConnected() + ", isLowLatency?: " + instance.isOnWifi());
        // Softphone network setup runs on SoftphoneSetupThread through the manager's prepared
        // runnable, not on the event thread.
        SoftphoneSetupThread.post(this.manager.setSoftphoneMobileNetworkRunnable);
    }

    /**
     * Acts only while the manager is waiting for a conference. The flag is cleared before posting,
     * so a repeated ConferenceCreatedEvent does not queue a second transfer.
     */
    @Subscribe
    public void onConferenceCreated(ConferenceCreatedEvent event) {
        if (!this.manager.mWaitingForConference) {
            return;
        }
        this.manager.mWaitingForConference = false;
        CallThread.post(new ConferenceTransferTask(this, event));
    }

    /**
     * Applies only when isFullDukeKodiak is set and at least one VoIP call exists: plugging in a
     * headset turns speakerphone off, and unplugging turns it on.
     */
    @Subscribe
    public void onHeadsetStateChanged(HeadsetStateChangedEvent headsetStateChangedEvent) {
        if (!AppKeyProvider.isFullDukeKodiak) {
            return;
        }
        if (this.manager.getVoipCalls().size() == 0) {
            return;
        }
        CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
        if (audioHelper != null) {
            audioHelper.setSpeakerphoneOn(!headsetStateChangedEvent.headsetPlugged);
        }
    }

    /**
     * Maps a place-call failure to its handling and ignores lines that have no call. The switch is
     * on reason - 1. Reasons 1, 7, 9 and 14 record a CallFailureReason and hang up. Reason 2 only
     * plays the disconnect tone, and reasons 4, 6, 11 and 12 are ignored. Reason 13 and unlisted
     * reasons fall back from VoIP.
     */
    @Subscribe
    public void onPlaceCallFailed(PlaceCallFailedEvent placeCallFailedEvent) {
        PhoneCall phoneCall = (PhoneCall) this.manager.mSoftphoneCalls.get(placeCallFailedEvent.line);
        if (phoneCall == null) {
            return;
        }
        if (AppPreferences.getInstance().getFirstCall()) {
            AppPreferences.getInstance().clearFirstCall();
        }
        switch (placeCallFailedEvent.reason - 1) {
            case 0:
                phoneCall.addFailure(CallFailureReason.InvalidNumber);
                Line2App.postEvent(new CallFailedEvent(phoneCall));
                break;
            case 1:
                CallSoundManager.getInstance().playDisconnectTone();
                return;
            // Reasons 3, 5, 8 and 10 share one rule: a call already at status 5 is hung up, and
            // any other call falls back from VoIP. Example: reason 3 on a status-5 call reaches
            // case 2, breaks, and ends in hangUp.
            case 2:
                if (phoneCall.getStatus() == 5) {
                    break;
                }
                this.manager.fallBackFromVoip(phoneCall);
                return;
            case 3:
            case 5:
            case 10:
            case 11:
                return;
            case 4:
                if (phoneCall.getStatus() == 5) {
                    break;
                }
                this.manager.fallBackFromVoip(phoneCall);
                return;
            case 6:
                phoneCall.addFailure(CallFailureReason.NumberNotFound);
                Line2App.postEvent(new CallFailedEvent(phoneCall));
                break;
            case 7:
                if (phoneCall.getStatus() == 5) {
                    break;
                }
                this.manager.fallBackFromVoip(phoneCall);
                return;
            case 8:
                phoneCall.addFailure(CallFailureReason.PriorityTooLow);
                Line2App.postEvent(new CallFailedEvent(phoneCall));
                break;
            case 9:
                if (phoneCall.getStatus() == 5) {
                    break;
                }
                this.manager.fallBackFromVoip(phoneCall);
                return;
            case 12:
                FileLogger.logWarning("onPlaceCallFailed reason: " + this.manager.softphone.getLastError(placeCallFailedEvent.line));
                this.manager.fallBackFromVoip(phoneCall);
                return;
            case 13:
                phoneCall.addFailure(CallFailureReason.AccountInUse);
                Line2App.postEvent(new CallFailedEvent(phoneCall));
                break;
            default:
                FileLogger.logVerbose("onPlaceCallFailed fell through. softphone error: " + this.manager.softphone.getLastError(placeCallFailedEvent.line));
                this.manager.fallBackFromVoip(phoneCall);
                return;
        }
        // Only the break paths reach this point; the call is hung up and ringing stops.
        this.manager.hangUp(phoneCall);
        CallSoundManager.getInstance().stopRinging();
    }

    /**
     * While a dial-through is pending, picks a replacement number. It uses the stored call-through
     * number when cell-voice-only is set, and the device's own number otherwise. A null or empty
     * number ends the dial-through call; otherwise the current line swaps the call's parsed number
     * for it.
     */
    @Subscribe
    public void onReadPhoneStatePermissionGranted(ReadPhoneStatePermissionGrantedEvent readPhoneStatePermissionGrantedEvent) {
        if (this.manager.mDialThroughCall != null) {
            String number;
            if (AppPreferences.getInstance().getCellVoiceOnly()) {
                number = AppPreferences.getInstance().getCallThroughNumber();
            } else {
                number = AppKeyProvider.getPhoneNumber(Line2App.getInstance());
            }
            if (number == null || number.isEmpty()) {
                this.manager.endDialThroughCall();
                return;
            }
            NumberManager.getInstance().getCurrentLine().replaceNumber(this.manager.mDialThroughCall.getParsedNumber(), new PhoneNumber(number));
        }
    }

    /**
     * In state 1 the current line refreshes its call log between startPolling and stopPolling, and
     * callData's label is stamped with the current time. ConnectionEstablishedEvent is posted for
     * every state, not only for state 1.
     */
    @Subscribe
    public void issConnectionStateChanged(ConnectionStateChangedEvent connectionStateChangedEvent) {
        FileLogger.logWarning("issConnectionStateChanged");
        if (connectionStateChangedEvent.state == 1) {
            NumberManager.getInstance().getCurrentLine().startPolling();
            NumberManager.getInstance().getCurrentLine().refreshCallLog();
            NumberManager.getInstance().getCurrentLine().stopPolling();
            if (this.manager.callData != null) {
                // With the zone set to UTC, the Z pattern yields +0000, which replace turns into
                // Z, so the label ends like T08:30:00Z.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.manager.callData.setLabelText(simpleDateFormat.format(new Date()).replace("+0000", "Z"));
            }
        }
        Line2App.postEvent(new ConnectionEstablishedEvent());
    }
}
