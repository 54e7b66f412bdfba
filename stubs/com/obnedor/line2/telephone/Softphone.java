/*
 * Plain stand-in for the native VoIP engine "Softphone" (a native library in the original, not
 * available here). It keeps the logged-in lines and the calls in memory and reports each change
 * back through the app's own callbacks, as the engine did: line status, connection state and
 * conference participant events on the app's event bus, and IncomingCallTask, CallQualityRunnable,
 * AudioStartTask/AudioStopTask on the call thread. ringIncomingCall lets a run ring an incoming
 * call for a logged-in line. No audio leaves the device: speaker buffers are silence.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.ConferenceParticipantEnteredEvent;
import com.obnedor.line2.events.ConferenceParticipantLeftEvent;
import com.obnedor.line2.events.ConnectionStateChangedEvent;
import com.obnedor.line2.events.LineStatusChangedEvent;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Softphone {
    /** Line status values as CallManagerDelegate reads them (its case is status - 1). */
    static final int RINGBACK = 2, CONNECTED = 3, DISCONNECTED = 10;
    private static volatile Softphone current;

    SoftphoneAudio audio;
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    /** Conference number to its participants (call id to number). */
    private final Map<String, Map<String, String>> conferences = new ConcurrentHashMap<>();
    private int nextCallId = 1000;
    private volatile int mobileNetwork = -1;
    /** Line to the number its last call was transferred to. */
    private final Map<Integer, String> transfers = new ConcurrentHashMap<>();

    private static final class Call {
        final String label;
        String remote;
        String callId;
        boolean holding, muted;
        String conferenceNumber;
        final StringBuilder tones = new StringBuilder();

        Call(String label) {
            this.label = label;
        }
    }

    public Softphone() {
        current = this;
    }

    /** Rings an incoming call from {@code from} on the logged-in line {@code accountNumber}; returns its line or -1. */
    public static int ringIncomingCall(String accountNumber, String from) {
        Softphone softphone = current;
        if (softphone == null || !softphone.users.contains(accountNumber)) {
            return -1;
        }
        int line = softphone.getLine(accountNumber);
        if (line != -1) {
            softphone.calls.get(line).remote = from;
            CallThread.post(new IncomingCallTask(softphone, line, accountNumber, from, from, null));
        }
        return line;
    }

    /** The conference a call to this number joins, matched on its digits, or null. */
    private Map<String, String> conferenceOf(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        for (Map.Entry<String, Map<String, String>> conference : conferences.entrySet()) {
            if (!digits.isEmpty() && digits.endsWith(conference.getKey())) {
                return conference.getValue();
            }
        }
        return null;
    }

    private void report(int line, int status) {
        CallThread.post(() -> Line2App.postEvent(new LineStatusChangedEvent(line, status)));
    }

    public synchronized int login(int loginType, String sipServers, String password, int networkType, String username, String authToken, String appVersion, String os, String osVersion, String deviceId) {
        if (username == null || username.isEmpty()) {
            return 1;
        }
        users.add(username);
        CallThread.post(() -> Line2App.postEvent(new ConnectionStateChangedEvent(1)));
        return 0;
    }

    public synchronized void logout(String username) {
        users.remove(username);
    }

    public synchronized void logoutAll() {
        users.clear();
    }

    public synchronized int getLine(String label) {
        if (!users.contains(label)) {
            return -1;
        }
        for (int line = 1; line <= 2; line++) {
            if (!calls.containsKey(line)) {
                Call call = new Call(label);
                call.callId = String.valueOf(nextCallId++);
                calls.put(line, call);
                return line;
            }
        }
        return -1;
    }

    public int placeCall(int line, String number) {
        Call call = calls.get(line);
        if (call == null || number == null || number.isEmpty()) {
            return 10;
        }
        call.remote = number;
        report(line, RINGBACK);
        report(line, CONNECTED);
        CallThread.post(new AudioStartTask(this, line));
        CallThread.post(new CallQualityRunnable(line, 4));
        return 0;
    }

    /** The incoming call on this line is being offered to the user; nothing more to do until answer or reject. */
    public void accept(int line) {
    }

    public int answer(int line) {
        if (!calls.containsKey(line)) {
            return 1;
        }
        report(line, CONNECTED);
        CallThread.post(new AudioStartTask(this, line));
        return 0;
    }

    public int reject(int line, int reason) {
        return hangup(line);
    }

    public int hangup(int line) {
        if (calls.get(line) == null) {
            return 1;
        }
        CallThread.post(new AudioStopTask(this, line));
        report(line, DISCONNECTED);
        return 0;
    }

    public void freeLine(int line) {
        calls.remove(line);
    }

    public String getLastError(int line) {
        return calls.containsKey(line) ? "" : "no such line";
    }

    public String getCallId(int line) {
        Call call = calls.get(line);
        return call != null ? call.callId : null;
    }

    public int hold(int line, boolean on, int mode, long timeout) {
        Call call = calls.get(line);
        if (call == null) {
            return 1;
        }
        call.holding = on;
        return 0;
    }

    public boolean isHolding(int line) {
        Call call = calls.get(line);
        return call != null && call.holding;
    }

    public int mute(int line, boolean on) {
        Call call = calls.get(line);
        if (call == null) {
            return 1;
        }
        call.muted = on;
        return 0;
    }

    public boolean isMuted(int line) {
        Call call = calls.get(line);
        return call != null && call.muted;
    }

    public int sendDtmf(int line, String tones) {
        Call call = calls.get(line);
        if (call == null) {
            return 1;
        }
        call.tones.append(tones);
        return 0;
    }

    /** The DTMF tones sent so far on the call on this line, or null. */
    public static String tonesSent(int line) {
        Softphone softphone = current;
        Call call = softphone != null ? softphone.calls.get(line) : null;
        return call != null ? call.tones.toString() : null;
    }

    public void playWarningTone(int line) {
    }

    /** A transferred call leaves this device: its line disconnects. */
    public int transfer(int line, String toNumber) {
        if (toNumber == null || toNumber.isEmpty()) {
            return 1;
        }
        Call call = calls.get(line);
        transfers.put(line, toNumber);
        Map<String, String> conference = conferenceOf(toNumber);
        if (conference != null && call != null) {
            conference.put(call.callId, call.remote);
        }
        return hangup(line);
    }

    /** The number the last call on this line was transferred to, or null. */
    public static String transferredTo(int line) {
        Softphone softphone = current;
        return softphone != null ? softphone.transfers.get(line) : null;
    }

    public int createConference(int line) {
        Call call = calls.get(line);
        if (call == null) {
            return 1;
        }
        call.conferenceNumber = "000" + nextCallId++;
        conferences.put(call.conferenceNumber, new ConcurrentHashMap<>());
        return 0;
    }

    public String getConferenceNumber(int line) {
        Call call = calls.get(line);
        return call != null ? call.conferenceNumber : null;
    }

    /** Reports each known participant of the conference call on this line. */
    public void getConferenceParticipants(int line) {
        Call call = calls.get(line);
        Map<String, String> conference = call != null ? conferenceOf(call.remote) : null;
        if (conference == null) {
            return;
        }
        for (Map.Entry<String, String> p : conference.entrySet()) {
            Participant participant = new Participant(p.getKey(), p.getValue());
            CallThread.post(() -> Line2App.postEvent(new ConferenceParticipantEnteredEvent(participant)));
        }
    }

    public String getConferenceParticipantCallerId(int line, long participantId) {
        Call call = calls.get(line);
        Map<String, String> conference = call != null ? conferenceOf(call.remote) : null;
        return conference != null ? conference.get(String.valueOf(participantId)) : null;
    }

    public void removeConferenceParticipant(int line, String participantId) {
        Call call = calls.get(line);
        Map<String, String> conference = call != null ? conferenceOf(call.remote) : null;
        String address = conference != null ? conference.remove(participantId) : null;
        if (address != null) {
            Participant participant = new Participant(participantId, address);
            CallThread.post(() -> Line2App.postEvent(new ConferenceParticipantLeftEvent(participant)));
        }
    }

    public void saveAudioToFile(int line, String path, int format) {
    }

    public void submitBufferFromMicrophone(int route, byte[] buffer, int length) {
    }

    public void getBufferForSpeaker(int route, byte[] buffer) {
        Arrays.fill(buffer, (byte) 0);
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setEchoMode(int mode) {
    }

    public void setAutomaticGainControl(boolean on, int mode) {
    }

    public void setNoiseReduction(boolean on, int level) {
    }

    public int setSpeakerGain(float gain) {
        return 0;
    }

    public void setMobileNetwork(int networkType) {
        mobileNetwork = networkType;
    }

    /** The network type the app last told the engine (0 none, 1 Wi-Fi, 2 cellular), or -1. */
    public static int mobileNetwork() {
        return current != null ? current.mobileNetwork : -1;
    }

    public void setAudioComplexity(int complexity) {
    }

    public void enableTrace(String trace) {
    }

    public String getVersion() {
        return "stand-in 1.0";
    }
}
