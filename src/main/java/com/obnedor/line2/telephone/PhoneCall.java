/*
 * Per-call state held by the call manager: the number with its parsed form, display details, line
 * id, status and mode, microphone level statistics, a text log, failure history and several flags.
 * The number and parsedNumber are always reassigned together, so they stay in step. The ended,
 * connected, marked and quality-warning flags only ever change from false to true, while
 * callerDisplayChanged is set by setCallingId and cleared each time it is read.
 */
package com.obnedor.line2.telephone;

import android.os.SystemClock;

import com.obnedor.line2.util.PhoneNumber;

import java.util.LinkedList;

/**
 * Holds information related to a call.
 */
public final class PhoneCall {


    private int lineId = -1;
    private int status;
    private float averageLevel;
    private int maxLevel;
    private int minLevel;
    /**
     * lastLevel is -1 until the first recordLevel call, while min, max and average stay 0 until
     * then.
     */
    private int lastLevel = -1;
    /**
     * Starts at 1; isReady requires mode 3.
     */
    private int mode = 1;
    /**
     * Elapsed-realtime milliseconds, set when the status becomes 5 and 0 before that.
     */
    private long connectTime = 0L;
    /**
     * Number associated with the call.
     */
    private String number;
    private String displayName;
    private String label;
    private StringBuilder log = new StringBuilder();
    /**
     * Elapsed-realtime time of the latest appendLog call, or 0 if nothing was logged.
     */
    private long lastLogTime = 0L;
    /**
     * Every recorded failure is kept in order; getLastFailure reads only the newest one.
     */
    private final LinkedList<CallFailureReason> failures = new LinkedList<>();
    private PhoneNumber parsedNumber;
    private float levelSum;
    private boolean marked = false;
    private int sampleCount = 0;
    private boolean connected = false;
    private boolean ended = false;
    private boolean qualityWarningPlayed = false;
    private boolean callerDisplayChanged = false;


    /**
     * Unlike setNumber, the constructor passes the number to PhoneNumber as given, without turning
     * null into an empty string.
     */
    public PhoneCall(String number, String label) {
        this.number = number;
        parsedNumber = new PhoneNumber(number);
        this.label = label;
    }

    /**
     * The first sample seeds min, max, sum and average, so the initial zeros never take part in a
     * comparison. For example, levels 10, 30 and 20 give min 10, max 30, sum 60 and average 20.
     */
    protected final void recordLevel(int level) {
        lastLevel = level;
        sampleCount++;
        if (sampleCount == 1) {
            minLevel = level;
            maxLevel = level;
            averageLevel = level;
            levelSum = level;
        } else {
            if (level > maxLevel) {
                maxLevel = level;
            }
            if (level < minLevel) {
                minLevel = level;
            }
            levelSum += level;
            // levelSum is a float, so the average keeps its fraction: 10 and 15 average to 12.5.
            averageLevel = levelSum / sampleCount;
        }
    }


    protected final void setLineId(int id) {
        lineId = id;
    }

    protected final void setStatus(int status) {
        this.status = status;
        // Each later setStatus(5) overwrites the connect time with the current time.
        if (status == 5) {
            connectTime = SystemClock.elapsedRealtime();
        }
    }

    public final boolean isLive() {
        return !ended;
    }

    public final String getLabel() {
        return label;
    }

    public final String getDisplayName() {
        return displayName;
    }

    protected final void setNumber(String number) {
        // A null number is stored and parsed as an empty string.
        if (number == null) {
            number = "";
        }
        this.number = number;
        parsedNumber = new PhoneNumber(number);
    }

    public final long getConnectTime() {
        return connectTime;
    }

    protected final void addFailure(CallFailureReason reason) {
        failures.add(reason);
    }

    public final String getLog() {
        return log.toString();
    }

    protected final void appendLog(String message) {
        lastLogTime = SystemClock.elapsedRealtime();
        log.append(message);
    }

    public final String getNumber() {
        return number;
    }

    public final long getLastLogTime() {
        return lastLogTime;
    }

    public final CallFailureReason getLastFailure() {
        // With no recorded failures, the result is None rather than null.
        if (failures.isEmpty()) {
            return CallFailureReason.None;
        }
        return failures.getLast();
    }

    public final int getMode() {
        return mode;
    }

    public final int getLastLevel() {
        return lastLevel;
    }

    public final float getAverageLevel() {
        return averageLevel;
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    public final int getMinLevel() {
        return minLevel;
    }

    public final int getLineId() {
        return lineId;
    }

    public final int getStatus() {
        return status;
    }

    public final PhoneNumber getParsedNumber() {
        return parsedNumber;
    }

    public final boolean isReady() {
        return mode == 3 && (lineId == 1 || lineId == 2);
    }


    /**
     * A call counts as a conference when its current number starts with zeros, as judged by
     * PhoneNumber.startsWithZeros.
     */
    public final boolean isConference() {
        return PhoneNumber.startsWithZeros(number);
    }

    protected final boolean isMarked() {
        return marked;
    }

    /**
     * A new calling id replaces the number and asks the in-call screen to redraw this caller once.
     */
    protected final void setCallingId(String number) {
        setNumber(number);
        callerDisplayChanged = true;
    }

    /**
     * Read-and-clear: the first call after setCallingId returns true, and later calls return false
     * until the next setCallingId.
     */
    public final boolean needsCallerDisplayUpdate() {
        boolean changed = callerDisplayChanged;
        callerDisplayChanged = false;
        return changed;
    }

    /**
     * Stays true until markQualityWarningPlayed is called, so the warning can be limited to once
     * per call.
     */
    protected final boolean shouldPlayQualityWarning() {
        return !qualityWarningPlayed;
    }

    protected final void markQualityWarningPlayed() {
        qualityWarningPlayed = true;
    }

    public final boolean isNotConnected() {
        return !connected;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    protected final void mark() {
        marked = true;
    }

    protected final void setMode(int mode) {
        this.mode = mode;
    }
    public final void setEnded() {
        ended = true;
    }

    public final void setConnected() {
        connected = true;
    }



}
