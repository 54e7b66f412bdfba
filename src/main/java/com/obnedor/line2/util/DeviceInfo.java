/*
 * Keeps two pieces of state: a static environment number shared by the whole process and set
 * through setEnvironment, and a network type name held by the lazily built singleton, refreshed
 * only when update is called.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The server environment the app talks to (1 production, 2 stage, 3 dev; a "dev", "stage" or
 * "prod" link switches it) and the device's current network type.
 */
public final class DeviceInfo {
    private static DeviceInfo instance;
    private static int environment = 1;
    private String networkType;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public static void setEnvironment(int value) {
        environment = value;
    }

    /**
     * This getter and every int getter below return the same environment value, so one
     * setEnvironment call changes all of them.
     */
    public static int getDeviceType() {
        return environment;
    }

    public static int getAccountType() {
        return environment;
    }

    public static int getStatus() {
        return environment;
    }

    public static int getType() {
        return environment;
    }

    public static int getClientType() {
        return environment;
    }

    public static int getServerRegion() {
        return environment;
    }

    public static int currentRegion() {
        return environment;
    }

    public static int getSimCountry() {
        return environment;
    }

    public static int getCountryCode() {
        return environment;
    }

    public static int getPhoneType() {
        return environment;
    }

    public void update(Context context) {
        // Reads the active network at the time of the call; with no active network the type
        // becomes null. getTypeName gives names such as "WIFI" or "MOBILE".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        this.networkType = info != null ? info.getTypeName() : null;
    }

    public String getNetworkType() {
        return this.networkType;
    }
}
