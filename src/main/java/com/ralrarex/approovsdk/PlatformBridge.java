package com.ralrarex.approovsdk;

import android.app.Application;

// Class used to access Android runtime resources.
abstract class PlatformBridge
{
    /**
     * Gets the Application object on a best efforts basis.
     *
     * @return The Application object.
     */
    abstract Application getApplication();

    /**
     * Gets a string stored by the putSecureString() method.
     *
     * @param key The key to get.
     */
    abstract String getSecureString(String key);

    /**
     * Stores a string that can later be fetched from the getSecureString()
     * method.
     *
     * @param key The key to put.
     * @param value The value to put.
     */
    abstract void putSecureString(String key, String value);

    /**
     * Initializes the values used by the SDK.
     *
     * @param configId The config Id.
     * @param config The config.
     * @param reinitHash The reinit hash.
     */
    abstract void initialize(String configId, String config, byte[] reinitHash);

    /**
     * Set Connectivity Listening.
     *
     * @param isListening Whether to listen for connectivity changes.
     */
    abstract void setConnectivityListening(boolean isListening);

    /**
     * Get the system service as an Object.
     *
     * @param name The service name.
     * @return The service object.
     */
    abstract Object getSystemService(String name);

    /**
     * Log an initialisation message.
     *
     * @param startTime The start time.
     */
    abstract void logInit(long startTime);

    /**
     * Gets the name as a human readable name.
     *
     * @return The application name.
     */
    abstract String getAppName();

    /**
     * Gets the package name.
     *
     * @return The package name.
     */
    abstract String getPackageName();

    /**
     * Gets the current version of the application as a code or text.
     *
     * @return The version.
     */
    abstract String getAppVersion();

    /**
     * Gets the initialized device Id.
     *
     * @return The device Id or error message.
     */
    abstract String getDeviceId();

    /**
     * Gets the initialized instance Id.
     *
     * @return The integer instance Id.
     */
    abstract int getInstanceId();

    /**
     * Stores the dst value.
     *
     * @param s The value.
     */
    abstract void storeDst(String s);

    /**
     * Gets the stored dst value.
     *
     * @return The dst value, or null if none is stored.
     */
    abstract String getDst();

    /**
     * Gets the stored dynamic configuration string.
     *
     * @return The dynamic configuration string.
     */
    abstract String getDynamicConfig();

    /**
     * Has the connectivity changed since the last query.
     *
     * @return Has the connectivity changed.
     */
    abstract boolean hasConnectivityChanged();

    /**
     * Is the Android device connected.
     *
     * @return True if connected, false if not.
     */
    abstract boolean isConnected();

    /**
     * Stores the dynamic configuration string.
     *
     * @param dynamicConfig The dynamic configuration string.
     */
    abstract void storeDynamicConfig(String dynamicConfig);
}
