/*
 * Sends every event to AppsFlyer through one helper, always with the application context kept by
 * init. init must therefore run before any other method, or events go out with a null context. The
 * Context arguments of the screen methods are ignored, several methods only forward to others, and
 * an event carries at most one parameter.
 */
package com.obnedor.line2.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the screens people open and the app's milestones (calls, messages, sign-up, upgrade)
 * as AppsFlyer in-app events of the application context given to init.
 */
public final class Analytics2 {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold on to an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * With a null key the event goes out with a null map and no parameters. Otherwise the single
     * value is String.valueOf(value), so a null value is sent as the text "null".
     */
    private static void log(String name, String key, Object value) {
        Map<String, Object> values = null;
        if (key != null) {
            values = new HashMap<>();
            values.put(key, String.valueOf(value));
        }
        AppsFlyerLib.getInstance().logEvent(appContext, name, values);
    }

    public static void logEvent(Context context, String name) {
        log(name, null, null);
    }

    public static void trackScreen(Context context, String screen) {
        // Every screen method ends here: trackScreen with screen "Inbox" logs screen_view with
        // {screen=Inbox}.
        log("screen_view", "screen", screen);
    }

    public static void logScreen(Context context, String screen) {
        trackScreen(context, screen);
    }

    public static void logScreenView(Context context, String screen) {
        trackScreen(context, screen);
    }

    public static void finishScreen() {
        log("screen_finish", null, null);
    }

    public static void trackCallPlaced() {
        log("call_placed", null, null);
    }

    public static void trackIncomingCall() {
        log("incoming_call", null, null);
    }

    public static void logMessageReceived() {
        log("message_received", null, null);
    }

    public static void logMessageSent() {
        log("message_sent", null, null);
    }

    public static void trackInvite() {
        log("invite", null, null);
    }

    public static void trackNumberLocked() {
        log("number_locked", null, null);
    }

    public static void logAccountCreation(Object planType, Object status) {
        log("account_creation", String.valueOf(planType), status);
    }

    public static void setPlan(String plan) {
        log("plan", "plan", plan);
    }

    public static void trackUpgradeSource(String source) {
        log("upgrade_source", "source", source);
    }

    public static void logSubscribeClick() {
        log("subscribe_click", null, null);
    }

    public static void logSubscribeClicked() {
        logSubscribeClick();
    }

    public static void logResultCode(Object resultCode) {
        log("purchase_result", "result", resultCode);
    }
}
