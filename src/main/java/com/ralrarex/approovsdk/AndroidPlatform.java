package com.ralrarex.approovsdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Android implementation of PlatformBridge. Stored values live in SharedPreferences whose file
 * name includes the config id, so each configuration keeps separate data.
 */
class AndroidPlatform
    extends PlatformBridge
{
    /// The file name for storing the Approov SDK information.
    private final static String PREFS_NAME = "approov-prefs";

    /// The string name for the entry of the android_id.
    private final static String ANDROID_ID = "android_id";

    /// Hash algorithm.
    private final static String HASH_ALGORITHM = "SHA-256";

    /// The key for the dst entry.
    private final static String APPROOV_DST = "approov-dst";

    /// The key for the dynamic configuration entry.
    private final static String APPROOV_DC = "approov-dynamic-config";

    /// The key prefix for secure strings.
    private final static String APPROOV_SS = "approov-secstring-";

    /// The version of the Approov SDK.
    private static final String SDK_VERSION = "3.0.0";

    /// Interface to the event reporter.
    final EventReporter logger;

    /// Internal pointer to the context.
    final Context context;

    /// Application pointer.
    private final Application application;

    /// Identification hash of the device.
    private final AtomicReference deviceIdHash;

    /// Instance ID
    final private int instanceId;

    /// The receiver class.
    private ConnectivityReceiver connectivityReceiver;

    /// The current config identifier.
    private String configId;

    /**
     * Initializes a new instance of the {@link AndroidPlatform} class.
     *
     * @param logger EventReporter instance
     * @param context The context value.
     * @param configId Identifier for the current configuration.
     * @param config The configuration.
     * @param reinitHash The reinit hash.
     */
    AndroidPlatform(EventReporter logger, Context context, String configId, String config, byte[] reinitHash)
    {
        // Rejects null here because the application context is taken from it immediately below.
        if (context == null)
            throw new IllegalArgumentException("App context cannot be null");
        Context appContext = context.getApplicationContext();

        this.logger = logger;
        this.context = appContext;
        // The application context is usually an Application; if it is not, getApplication()
        // returns null.
        this.application = this.context instanceof Application ? (Application)this.context : null;
        this.deviceIdHash = new AtomicReference<byte[]>();
        // The instance id ranges from 1 to Integer.MAX_VALUE - 1, so it is never 0.
        this.instanceId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        this.connectivityReceiver = null;

        // Initialise
        initialize(configId, config, reinitHash);
    }

    /**
     * Gets the Application object on a best efforts basis.
     *
     * @return The Application object.
     */
    @Override
    Application getApplication()
    {
        return this.application;
    }

    /**
     * Initializes the values used by the SDK.
     *
     * @param configId The config Id.
     * @param config The config.
     * @param reinitHash The reinit hash.
     */
    @Override
    void initialize(String configId, String config, byte[] reinitHash)
    {
        this.configId = configId;
        boolean isReinit = false;
        try
        {
            // Expected format is "reinit:<base64 secret>:<base64 16-byte device id hash>". The
            // secret starts at index 7, just after the "reinit:" prefix.
            if (config != null && config.startsWith("reinit:"))
            {
                if (reinitHash == null)
                    throw new IllegalStateException("Configuration has no reinit hash value");
                int pos = config.lastIndexOf(':');
                // If the last colon is the prefix's own colon at index 6, the secret field is
                // missing, so the config is rejected.
                if (pos < 7)
                    throw new IllegalStateException("Reinit hash value badly formatted");

                String reinitB64 = config.substring(7, pos);
                byte[] reinit = Base64Codec.decode(reinitB64);
                if (reinit == null)
                    throw new IllegalArgumentException("Reinit secret invalid: " + reinitB64);

                String deviceIdB64 = config.substring(pos + 1);
                byte[] deviceIdHash = Base64Codec.decode(deviceIdB64);
                if (deviceIdHash == null || deviceIdHash.length != 16)
                    throw new IllegalArgumentException("DeviceID invalid: " + deviceIdB64);

                MessageDigest md;
                try
                {
                    md = MessageDigest.getInstance(HASH_ALGORITHM);
                }
                catch (NoSuchAlgorithmException e)
                {
                    throw new IllegalArgumentException("Cannot hash reinit: " + e.toString());
                }
                // The SHA-256 of the decoded secret must equal reinitHash byte for byte, or the
                // device id is not accepted.
                md.update(reinit);
                byte[] result = md.digest();
                if (!Arrays.equals(result, reinitHash))
                    throw new IllegalArgumentException("Reinit hash incorrect");

                // The supplied device id hash is stored only after every check passes; the finally
                // block clears it on any other path, including a thrown exception.
                this.deviceIdHash.set(deviceIdHash);
                isReinit = true;
            }
        }
        finally
        {
            // Clear the device Id hash unless the reinit succeeded
            if (!isReinit)
                this.deviceIdHash.set(null);
        }
    }

    /**
     * Set Connectivity Listening.
     *
     * @param isListening Whether to listen for connectivity changes.
     */
    @Override
    void setConnectivityListening(boolean isListening)
    {
        // Registration changes only on a transition: on with no receiver registers one, off with
        // one unregisters it and clears the field to null, and any other case returns without
        // change.
        ConnectivityReceiver oldReceiver = this.connectivityReceiver;
        ConnectivityReceiver newReceiver = null;
        if (isListening && oldReceiver == null)
        {
            // Create a receiver
            newReceiver = new ConnectivityReceiver(this);
            this.context.registerReceiver(newReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        else if (isListening || oldReceiver == null)
        {
            // No need to change anything.
            return;
        }
        else
        {
            // Remove the receiver
            this.context.unregisterReceiver(connectivityReceiver);
        }
        this.connectivityReceiver = newReceiver;
    }

    /**
     * Get the system service as an Object.
     *
     * @param name The service name.
     * @return The service object.
     */
    @Override
    Object getSystemService(String name)
    {
        return context.getSystemService(name);
    }

    /**
     * Log an initialisation message.
     *
     * @param startTime The start time.
     */
    @Override
    void logInit(long startTime)
    {
        String packageName = getPackageName();
        String deviceId = getDeviceId();
        StringBuilder vb = new StringBuilder();
        // The log line reads "configId, package, SDK version(startTime), deviceId".
        vb.append(this.configId).append(", ").append(packageName).append(", ").append(SDK_VERSION).append("(");
        vb.append(startTime).append("), ").append(deviceId);
        Log.i("Approov", vb.toString());
    }

    /**
     * Gets the name as a human readable name.
     *
     * @return The application name.
     */
    @Override
    String getAppName()
    {
        PackageManager pm = this.context.getPackageManager();
        ApplicationInfo ai = null;
        try
        {
            ai = pm.getApplicationInfo(this.context.getApplicationInfo().packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            logger.report(LogEvent.DLE_APP_INFO_NOT_FOUND, e.toString());
        }
        if (ai != null)
            return (String)pm.getApplicationLabel(ai);
        return "Unknown";
    }

    /**
     * Gets the package name.
     *
     * @return The package name.
     */
    @Override
    String getPackageName()
    {
        return context.getPackageName();
    }

    /**
     * Gets the initialized device Id.
     *
     * @return The device Id or error message.
     */
    @Override
    String getDeviceId()
    {
        // A hash set by reinit takes precedence over the hash computed from the device.
        byte[] deviceIdHash = (byte[])this.deviceIdHash.get();
        if (deviceIdHash != null)
            return new String(Base64.encode(deviceIdHash, Base64.NO_WRAP));

        // Calculate the device Id hash
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance(HASH_ALGORITHM);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.report(LogEvent.DLE_NO_SUCH_ALGO, e.toString());
            return "?";
        }
        // The device id is the first 16 bytes of SHA-256(ANDROID_ID followed by the package name),
        // giving a 24-character NO_WRAP Base64 string. A null ANDROID_ID would throw here.
        String id = Settings.Secure.getString(this.context.getContentResolver(), ANDROID_ID);
        md.update(id.getBytes());
        String packageName = getPackageName();
        md.update(packageName.getBytes());
        byte[] fullResult = md.digest();
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++)
            result[i] = fullResult[i];
        byte[] b64Bytes = Base64.encode(result, Base64.NO_WRAP);
        String b64String = new String(b64Bytes);
        return b64String;
    }

    /**
     * Gets the initialized instance Id.
     *
     * @return The integer instance Id.
     */
    @Override
    int getInstanceId()
    {
        return instanceId;
    }

    /**
     * Gets the current version of the application as a code or text.
     *
     * @return The version.
     */
    @Override
    String getAppVersion()
    {
        // Get the version code and name text if available
        PackageManager pm = this.context.getPackageManager();
        PackageInfo pi = null;
        try
        {
            pi = pm.getPackageInfo(this.context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            logger.report(LogEvent.DLE_PACKAGE_INFO_NOT_FOUND, e.toString());
        }
        if (pi != null)
        {
            String versionName = pi.versionName;
            if (versionName == null || versionName.equals(""))
                versionName = "?";
            // Formatted as "name(code)", for example "1.2(12)"; an empty or missing name becomes
            // "?".
            return versionName + "(" + pi.versionCode + ")";
        }
        else
        {
            return "?";
        }
    }

    /**
     * Stores the dst value.
     *
     * @param s The value.
     */
    @Override
    void storeDst(String s)
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APPROOV_DST, s);
        // apply() writes asynchronously, so a read immediately afterwards still sees the value in
        // memory, but the disk write may not be finished.
        editor.apply();
    }

    /**
     * Gets the stored dst value, falling back to the shared preferences
     * without a config identifier.
     *
     * @return The dst value, or null if none is stored.
     */
    @Override
    String getDst()
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        String ret = settings.getString(APPROOV_DST, null);
        if (ret == null)
        {
            // Falls back to the preferences file without the config id suffix when the per-config
            // file holds no dst value.
            settings = this.context.getSharedPreferences(PREFS_NAME, 0);
            ret = settings.getString(APPROOV_DST, null);
        }
        return ret;
    }

    /**
     * Gets the stored dynamic configuration string.
     *
     * @return The dynamic configuration string.
     */
    @Override
    String getDynamicConfig()
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        return settings.getString(APPROOV_DC, null);
    }

    /**
     * Has the connectivity changed since the last query.
     *
     * @return Has the connectivity changed.
     */
    @Override
    boolean hasConnectivityChanged()
    {
        // Returns false whenever listening is off, and each change is consumed by a single query.
        if (this.connectivityReceiver != null)
            return this.connectivityReceiver.consumeChange();
        else
            return false;
    }

    /**
     * Is the Android device connected.
     *
     * @return True if connected, false if not.
     */
    @Override
    boolean isConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            logger.report(LogEvent.DLE_NO_CONNECTIVITY_SERVICE);
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null)
        {
            logger.report(LogEvent.DLE_NO_NETWORK_INFO);
            return false;
        }
        else if (activeNetInfo.isConnected())
        {
            logger.report(LogEvent.DLE_CONNECTED, activeNetInfo.getSubtypeName());
            return true;
        }
        else
        {
            logger.report(LogEvent.DLE_NOT_CONNECTED);
            return false;
        }
    }

    /**
     * Stores the dynamic configuration string.
     *
     * @param dynamicConfig The dynamic configuration string.
     */
    @Override
    void storeDynamicConfig(String dynamicConfig)
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APPROOV_DC, dynamicConfig);
        editor.apply();
    }

    /**
     * Gets a string stored by the putSecureString() method.
     *
     * @param key The key to get.
     */
    @Override
    String getSecureString(String key)
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        // Secure string keys are prefixed so they cannot collide with the dst and dynamic config
        // entries in the same file.
        return settings.getString(APPROOV_SS + key, null);
    }

    /**
     * Stores a string that can later be fetched from the getSecureString()
     * method.
     *
     * @param key The key to put.
     * @param value The value to put.
     */
    @Override
    void putSecureString(String key, String value)
    {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME + "-" + this.configId, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APPROOV_SS + key, value);
        editor.apply();
    }
}
