/*
 * Static state checks. Every method except the last two returns whether NumberManager's current
 * line is registered, so all of those answer alike and change together. isInCall and isIdle look
 * only at whether CallManager holds an active call.
 */
package com.obnedor.line2.calls;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.telephone.CallManager;

/**
 * Whether the current line is logged in (its session with the server is valid), which gates
 * actions that need the server, and whether a call is in progress.
 */
public final class CallStateHelper {
    public static boolean isLoggedIn() {
        // Reads the line NumberManager has current at call time, so the answer follows changes of
        // the active line.
        return NumberManager.getInstance().getCurrentLine().isRegistered();
    }

    public static boolean isAuthenticated() {
        return isLoggedIn();
    }

    public static boolean isCallActive() {
        return isLoggedIn();
    }

    public static boolean isAvailable() {
        return isLoggedIn();
    }

    public static boolean isReady() {
        return isLoggedIn();
    }

    public static boolean isEnabled() {
        return isLoggedIn();
    }

    public static boolean canUpdate() {
        return isLoggedIn();
    }

    public static boolean canChangeSettings() {
        return isLoggedIn();
    }

    public static boolean shouldShowNoCallMethod() {
        return isLoggedIn();
    }

    public static boolean isInCall() {
        // Having no active call object counts as not in a call; isIdle is exactly the opposite.
        return CallManager.getInstance().getActiveCall() != null;
    }

    public static boolean isIdle() {
        return !isInCall();
    }
}
