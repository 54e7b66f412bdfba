/*
 * Plays the sounds of a call: the incoming ringtone with optional repeating vibration, a
 * region-specific ringback, waiting and call-waiting loops, and one-shot connect, hold and
 * disconnect tones. It also manages audio focus for ringing and for the call itself. One instance
 * is created lazily and registered on the event bus, so callStatusChanged drives ringing, call
 * waiting, disconnect tones and call focus from CallStatusEvent status codes. Looping sounds are
 * tracked by their SoundPool stream ids, where 0 means nothing is playing: start methods skip when
 * an id is set and stop methods reset it to 0, so each loop runs at most once at a time.
 */
package com.obnedor.line2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.database.AppPreferences;
import app.database.ContactResolver;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.RingtoneHelper;

import java.util.Map;

public final class CallSoundManager {

    /**
     * Passed both when requesting and when abandoning ringing focus, so abandonAudioFocus releases
     * the matching request.
     */
    private AudioManager.OnAudioFocusChangeListener ringFocusListener = new AudioFocusHandler(this);

    private AudioManager.OnAudioFocusChangeListener callFocusListener = new AudioFocusListener3(this);

    /**
     * Fetched once at construction and may be null; each use checks it first and skips the ringer
     * check, focus request or volume lookup when it is missing.
     */
    private CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();

    /**
     * Maps tone keys 1, 2 and 8 to sample ids loaded into tonePool.
     */
    private SparseIntArray toneSoundIds = new SparseIntArray();

    /**
     * Maps effect keys 4 to 7 and 9 to 15 to sample ids loaded into effectPool.
     */
    private SparseIntArray countrySoundIds = new SparseIntArray();

    /**
     * Call ids that asked for ringback; markCallInactive stops the shared loop only once ids 1 and
     * 2 are both false.
     */
    private SparseBooleanArray activeCallIds = new SparseBooleanArray();

    private SoundPool tonePool;

    private SoundPool effectPool;

    private Ringtone ringtone;

    /**
     * Stream id of the one shared ringback loop, 0 when none plays.
     */
    private int ringbackStreamId = 0;

    private int waitingStreamId = 0;

    /**
     * Loop started when a second call rings; 0 when idle.
     */
    private int callWaitingStreamId = 0;

    /**
     * tonePool loop used when no Ringtone could be loaded; a nonzero value also stops playRingtone
     * from starting another ring.
     */
    private int fallbackStreamId = 0;

    private Vibrator vibrator;

    /**
     * Makes requestCallAudioFocus and abandonCallAudioFocus idempotent.
     */
    private boolean hasCallFocus = false;

    private static volatile CallSoundManager sInstance;

    /**
     * Keeps the vibration loop in scheduleIncomingCallAlert rescheduling itself; any status other
     * than 2 clears it.
     */
    public static boolean audibleAlert = false;

    /**
     * Registration happens once, right after creation, so only one subscriber receives the events.
     */
    public static synchronized CallSoundManager getInstance() {
        if(sInstance == null) {
            sInstance = new CallSoundManager();
            Line2App.registerEvent(sInstance);
        }

        return sInstance;
    }

    @Subscribe
    public void callStatusChanged(CallStatusEvent event) {
        Map<Integer, PhoneCall> calls = null;
        // Status 2 is handled as ringing: with a single call it rings and may start vibrating, and
        // with exactly two calls it starts the call-waiting loop instead of a second ringtone.
        if(event.status == 2) {
            calls = CallManager.getInstance().getVoipCalls();

            if (calls.size() == 1) {
                Map.Entry<Integer, PhoneCall> entry = calls.entrySet().iterator().next();
                playRingtone(entry.getValue());
                // "Always" vibrates whatever the ringer mode; "VibrateModeOnly" vibrates only in
                // vibrate mode; any other value leaves vibration off.
                if(AppPreferences.getInstance().getVibrateOnNotifications().equals("Always")) {
                    CallSoundManager.audibleAlert = true;
                    scheduleIncomingCallAlert(event.call.getLabel());
                }
                else if(AppPreferences.getInstance().getVibrateOnNotifications().equals("VibrateModeOnly")) {
                    if(this.audioHelper != null) {
                        int ringerMode = this.audioHelper.getRingerMode();

                        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            CallSoundManager.audibleAlert = true;
                            scheduleIncomingCallAlert(event.call.getLabel());
                        }
                    }
                }
            }
            else if((calls.size() == 2) && (callWaitingStreamId == 0)) {
                float fVolume = getVolumeForStream(AudioManager.STREAM_VOICE_CALL);
                int effectId = countrySoundIds.get(6);
                callWaitingStreamId = effectPool.play(effectId, fVolume, fVolume, 1, -1, 1);
            }
        }
        else {
            // Any other status ends ringing: it stops the ringtone, ends the vibration loop,
            // cancels the current vibration and stops the call-waiting loop.
            stopRinging();
            CallSoundManager.audibleAlert = false;

            if(vibrator != null) {
                vibrator.cancel();
            }
            if(callWaitingStreamId != 0) {
                effectPool.stop(callWaitingStreamId);
                callWaitingStreamId = 0;
            }
        }

        // Only a call with a nonzero connect time gets the disconnect tone, so calls that never
        // connected end silently.
        if(((event.status == 7) || (event.status == 6)) && (event.call.getConnectTime() != 0)) {
            playDisconnectTone();
        }

        // Status 3 takes call focus, which does nothing if focus is already held.
        if(event.status == 3) {
            requestCallAudioFocus();
        }
    }

    private CallSoundManager() {
        // tonePool plays up to 3 streams on the notification stream; effectPool plays up to 4 on
        // stream type 0, which is AudioManager.STREAM_VOICE_CALL.
        tonePool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
        effectPool = new SoundPool(4, 0, 0);

        // tone keys: 1 connect, 2 hold, 8 fallback ringtone
        toneSoundIds.put(1, tonePool.load(Line2App.getInstance(), 2131755015, 1));
        toneSoundIds.put(2, tonePool.load(Line2App.getInstance(), 2131755014, 1));
        toneSoundIds.put(8, tonePool.load(Line2App.getInstance(), 2131755010, 1));

        // effect keys: 4 default ringback, 5 waiting, 6 call waiting, 7 disconnect, 9-15 country ringbacks
        countrySoundIds.put(4, effectPool.load(Line2App.getInstance(), 2131755016, 2));
        countrySoundIds.put(5, effectPool.load(Line2App.getInstance(), 2131755008, 2));
        countrySoundIds.put(6, effectPool.load(Line2App.getInstance(), 2131755009, 2));
        countrySoundIds.put(7, effectPool.load(Line2App.getInstance(), 2131755011, 2));

        countrySoundIds.put(9, effectPool.load(Line2App.getInstance(), 2131755023, 2));
        countrySoundIds.put(10, effectPool.load(Line2App.getInstance(), 2131755022, 2));
        countrySoundIds.put(11, effectPool.load(Line2App.getInstance(), 2131755021, 2));
        countrySoundIds.put(12, effectPool.load(Line2App.getInstance(), 2131755020, 2));
        countrySoundIds.put(13, effectPool.load(Line2App.getInstance(), 2131755019, 2));
        countrySoundIds.put(14, effectPool.load(Line2App.getInstance(), 2131755018, 2));
        countrySoundIds.put(15, effectPool.load(Line2App.getInstance(), 2131755017, 2));


        this.vibrator = (Vibrator)Line2App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Without an audio helper both values stay 0 and 0 is returned, so the callers play at zero
     * volume.
     */
    public float getVolumeForStream(int stream) {
        float maxVolume = 0;
        float curVolume = 0;

        if(audioHelper != null) {
            curVolume = audioHelper.getStreamVolume(stream);
            maxVolume = (float) audioHelper.getStreamMaxVolume(stream);

            FileLogger.logWarning("LOW_VOLUME_TRACK SoundManager getStreamVolume" + curVolume);
            FileLogger.logWarning("LOW_VOLUME_TRACK SoundManager maxValue" + maxVolume);

        }
        return maxVolume;
    }

    /**
     * Each pass vibrates for one second unless the ringer is silent, then schedules itself 2000 ms
     * later. The loop ends once audibleAlert turns false, or when quiet ringer is on, because that
     * return comes before the reschedule.
     */
    public void scheduleIncomingCallAlert(final String phoneNumber) {

        if (CallSoundManager.audibleAlert) {
            NumberManager.getInstance().getLineByNumber(phoneNumber);
            boolean isQuietRingerEnabled = Account.isQuietRingerEnabled();
            if (isQuietRingerEnabled) {
                return;
            }

            if (audioHelper != null) {
                int ringerMode = audioHelper.getRingerMode();

                if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    // One second of vibration in each two-second period gives about one second on
                    // and one second off.
                    vibrator.vibrate(1000);
                }
            }
            // repeats the alert for as long as it stays enabled
            Line2App.scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleIncomingCallAlert(phoneNumber);
                }
            }, 2000);
        }
    }

    /**
     * Stops the ringtone or the fallback ring tone, and releases
     * the audio focus reserved for ringing.
     */
    public void stopRinging() {
        // Only one ring source is held at a time: with no Ringtone object the fallback loop is
        // stopped and its id reset.
        if (ringtone == null) {
            tonePool.stop(fallbackStreamId);
            fallbackStreamId = 0;
        } else {
            ringtone.stop();
            ringtone = null;
        }

        if(audioHelper != null) {
            audioHelper.abandonAudioFocus(ringFocusListener);
        }
    }

    /**
     * Returns early if a ringtone or fallback loop is already active, or if quiet ringer is on.
     * Otherwise it prefers the contact's own ringtone when that preference is on, then the
     * ringtone for the line label, and plays only if transient notification focus is granted.
     */
    public void playRingtone(PhoneCall call) {
        if (ringtone != null) {
            return;
        }

        NumberManager.getInstance().getLineByNumber(call.getLabel());
        if (Account.isQuietRingerEnabled() || (fallbackStreamId != 0)) {
            return;
        }

        Ringtone candidate = null;

        if (AppPreferences.getInstance().getUseContactRingtones()) {
            Uri contactTone = ContactResolver.getInstance().getRingtoneUri(call.getParsedNumber());
            if (contactTone != null) {
                RingtoneManager rm = new RingtoneManager(Line2App.getInstance());
                rm.setType(RingtoneManager.TYPE_RINGTONE);

                // -1 means the contact's URI is not in the system ringtone list; candidate stays
                // null and the label ringtone is used instead.
                int ringtonePosition = rm.getRingtonePosition(contactTone);
                if (ringtonePosition != -1) {
                    candidate = rm.getRingtone(ringtonePosition);
                }
                // Closes the cursor that RingtoneManager opened for the position lookup.
                rm.getCursor().close();
            }
        }

        if (candidate == null) {
            candidate = RingtoneHelper.getRingtone(call.getLabel());
        }

        this.ringtone = candidate;
        if (audioHelper != null && audioHelper.requestAudioFocus(ringFocusListener, AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (this.ringtone != null) {
                this.ringtone.play();
            } else {
                FileLogger.logError("Couldn't load ringtone...falling back to default");
                int toneId = toneSoundIds.get(8);
                float fVolume = getVolumeForStream(AudioManager.STREAM_NOTIFICATION);
                fallbackStreamId = tonePool.play(toneId, fVolume, fVolume, 1, -1, 1);
            }
        }
        else {
            FileLogger.logError("Audio focus was not granted for ringtone playback. Skipping playback.");
            // Clearing the field lets a later ringing event try again; otherwise the early return
            // at the top would block it.
            this.ringtone = null;
        }
    }

    /**
     * Skips while music is active. Focus is requested with ducking and abandoned as soon as play
     * is issued, not when the tone ends.
     */
    public void playConnectTone() {
        if(audioHelper != null && audioHelper.isMusicActive()) {
            return;
        }

        final NoopAudioFocusListener dummyListener = new NoopAudioFocusListener();
        if(audioHelper != null && audioHelper.requestAudioFocus(dummyListener, AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            float fVolume = getVolumeForStream(AudioManager.STREAM_NOTIFICATION);
            int toneId = toneSoundIds.get(1);
            // Priority 0 and loop 0, so the tone plays once.
            tonePool.play(toneId, fVolume, fVolume, 0, 0, 1);

            audioHelper.abandonAudioFocus(dummyListener);
        }
    }

    /**
     * Works like playConnectTone but uses tone key 2.
     */
    public void playHoldTone() {
        if(audioHelper != null && audioHelper.isMusicActive()) {
            return;
        }

        final NoopAudioFocusListener dummyListener = new NoopAudioFocusListener();
        if(audioHelper != null && audioHelper.requestAudioFocus(dummyListener, AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            float fVolume = getVolumeForStream(AudioManager.STREAM_NOTIFICATION);
            int toneId = toneSoundIds.get(2);
            tonePool.play(toneId, fVolume, fVolume, 0, 0, 1);

            audioHelper.abandonAudioFocus(dummyListener);
        }
    }

    /**
     * Marks the call active and starts one shared looping ringback, so later calls only record
     * their id. The dialed number's region picks the sample; an unlisted region falls back to the
     * active line's region and then to key 4.
     */
    public void startRingback(int callId, PhoneCall call) {
        activeCallIds.put(callId, true);

        if(ringbackStreamId != 0) {
            return;
        }

        float fVolume = getVolumeForStream(AudioManager.STREAM_VOICE_CALL);
        int effectId;

        String region = call.getParsedNumber().getCountryRegion();

        switch(region) {
        case "IE":
            effectId = countrySoundIds.get(11);
            break;
        case "NL":
            effectId = countrySoundIds.get(10);
            break;
        case "SE":
            effectId = countrySoundIds.get(9);
            break;
        case "US":
            effectId = countrySoundIds.get(4);
            break;
        case "GB":
            effectId = countrySoundIds.get(12);
            break;
        case "DE":
            effectId = countrySoundIds.get(15);
            break;
        case "FR":
            effectId = countrySoundIds.get(13);
            break;
        case "ES":
            effectId = countrySoundIds.get(14);
            break;
        default:
            // unknown region of the called number: use the active line's region
            PhoneNumber number = new PhoneNumber(NumberManager.getInstance().getActiveNumber());
            switch(number.getCountryRegion()) {
            case "IE":
                effectId = countrySoundIds.get(11);
                break;
            case "NL":
                effectId = countrySoundIds.get(10);
                break;
            case "SE":
                effectId = countrySoundIds.get(9);
                break;
            case "US":
                effectId = countrySoundIds.get(4);
                break;
            case "GB":
                effectId = countrySoundIds.get(12);
                break;
            case "DE":
                effectId = countrySoundIds.get(15);
                break;
            case "FR":
                effectId = countrySoundIds.get(13);
                break;
            case "ES":
                effectId = countrySoundIds.get(14);
                break;
            // Key 4 is also the sample used for US.
            default:
                effectId = countrySoundIds.get(4);
                break;
            }
        }
        ringbackStreamId = effectPool.play(effectId, fVolume, fVolume, 1, -1, 1);
    }

    /**
     * One-shot on the voice call stream, with no focus request.
     */
    public void playDisconnectTone() {
        float fVolume = getVolumeForStream(AudioManager.STREAM_VOICE_CALL);
        int effectId = countrySoundIds.get(7);
        effectPool.play(effectId, fVolume, fVolume, 1, 0, 1);
    }

    /**
     * Starts the looping waiting tone unless it is already running.
     */
    public void startWaitingTone() {
        if(waitingStreamId != 0) {
            return;
        }

        float fVolume = getVolumeForStream(AudioManager.STREAM_VOICE_CALL);
        int effectId = countrySoundIds.get(5);
        waitingStreamId = effectPool.play(effectId, fVolume, fVolume, 1, -1, 1);
    }

    public void stopWaitingTone() {
        if(waitingStreamId != 0) {
            effectPool.stop(waitingStreamId);
            waitingStreamId = 0;
        }
    }

    /**
     * Example: calls 1 and 2 both have ringback; marking 1 inactive keeps the loop because 2 is
     * still true, and marking 2 then stops it. Other ids never keep it playing.
     */
    public void markCallInactive(int callId) {
        activeCallIds.put(callId, false);

        if(activeCallIds.get(1) || activeCallIds.get(2)) {
            return;
        }

        if(ringbackStreamId != 0) {
            effectPool.stop(ringbackStreamId);
            ringbackStreamId = 0;
        }
    }

    /**
     * Reserves audio focus for call play. If call focus
     * has already been reserved, this method returns
     * true without performing any action.
     */
    public boolean requestCallAudioFocus() {
        if(hasCallFocus) {
            return true;
        }

        if(audioHelper != null) {
            FileLogger.logWarning("LOW_VOLUME_TRACK AUDIOFOCUS_GAIN has been set");
            if (audioHelper.requestAudioFocus(callFocusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasCallFocus = true;
                return true;
            }
        }
        // Reached when the helper is null or focus is denied; the flag stays false, so the next
        // call tries again.
        FileLogger.logError("SoundManager.requestCallAudioFocus - Unable to acquire call audio focus");
        hasCallFocus = false;
        return false;
    }

    /**
     * Releases only what requestCallAudioFocus acquired, and clears the flag even when there is no
     * helper.
     */
    public void abandonCallAudioFocus() {
        if(!hasCallFocus) {
            return;
        }

        if(audioHelper != null) {
            audioHelper.abandonAudioFocus(callFocusListener);
        }
        hasCallFocus = false;
    }
}
