package com.ralrarex.approovsdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralrarex.approovsdk.Approov.TokenFetchCallback;
import com.ralrarex.approovsdk.Approov.TokenFetchResult;

/**
 * Front end of the SDK. It wires the config, session state, native bridge and fetcher together,
 * and turns every public call into a logged, counted and usually queued TokenFetchTask.
 */
final class ApproovSdk 
{
    private NativeBridge nativeBridge;                  // Approov interface to the native layer

    private ApproovConfig config;                       // Approov SDK configuration
    private SessionState state;           // Approov session state
    private EventReporter eventLogger;                // Approov logging mechanism
    TokenFetcher fetchScheduler;           // Runs the submitted fetch requests
    private TransportEngine networkMonitor;
    private MetricsCounter callCounter;
    private PlatformBridge configSource;             // Platform specific configuration source
    private Context appContext;                 // Application context
    private ProofGenerator measurementProvider;
    private AppMonitor lifecycleHandler;
    private int lastPinVersion;
    private int lastHashVersion;

    /**
     * Approov SDK constructor.
     * @param context The application context
     * @param config The initial Approov SDK configuration
     * @param cloudConfig Either "auto" or a configuration string to apply on top of the initial one
     * @param comment Comment passed to the configuration and the platform layer
     */
    ApproovSdk(Context context, String config, String cloudConfig, String comment,
            PlatformBridge configService, NativeBridge nativeImpl, TransportEngine netImpl) {
        // check the config
        if (config == null)
            throw new IllegalArgumentException("Initial configuration cannot be null");

        // save the application context
        appContext = context;

        // set the native library interface
        nativeBridge = null;
        // Always replaced by AttestationServicesAndroid, so the nativeImpl argument is never used.
        // The logger below casts to that class and depends on it.
        nativeBridge = new AttestationServicesAndroid(appContext);

        // initialize logging mechanism
        eventLogger = new EventReporter((AttestationServicesAndroid)nativeBridge);
        networkMonitor = null;
        // Likewise the netImpl argument is ignored and OkHttpTransport is always used.
        networkMonitor = new OkHttpTransport(eventLogger);

        // intialize Approov SDK configuration
        this.config = new ApproovConfig(eventLogger, config, comment, networkMonitor);

        // create the platform specific configuration source
        configSource = null;
        // The platform source is built from the account id and reinit hash of the initial config,
        // before any cloud config is applied on top.
        this.configSource = new AndroidPlatform(this.eventLogger, appContext, this.config.getAccountId(), comment, this.config.getReinitHash());

        // deal with initial and possibion dynamic configuration
        boolean shouldFetch = handleInitialConfig(cloudConfig);

        // initialize state
        state = new SessionState(eventLogger);

        // create the generator for integrity and device measurement proofs
        measurementProvider = new ProofGenerator(eventLogger, this.configSource, nativeBridge, this.config);

        // create the token fetcher
        fetchScheduler = new TokenFetcher(eventLogger, this.config, this.configSource);

        // create the counters
        callCounter = new MetricsCounter(eventLogger);

        // create the app monitor
        lifecycleHandler = new AppMonitor(eventLogger, this.configSource, this.config, callCounter, state);

        // get callbacks from the native layer
        nativeBridge.setListener(lifecycleHandler);

        // initialize to prev JNI fetch versions
        lastPinVersion = -1;
        // -1 never equals an update count, which starts at 0 and only rises, so the first getPins
        // or setDataHash call after construction always logs.
        lastHashVersion = -1;

        // log the initial timestamp
        this.configSource.logInit(nativeBridge.getTimestampValue());

        // check if we shall fetch now
        if (shouldFetch)
            fetchConfig();
    }

    // Handles initial and any dynamic configuration, returns if a fetch to server is required
    private boolean handleInitialConfig(String cloudConfig) {
        // check if we have a cloud configuration to apply
        boolean fetchRequired = false;
        String initialConfig;
        // A null or empty cloud config leaves the initial config untouched and never asks for a
        // fetch.
        if ((cloudConfig != null) && (!cloudConfig.equals(""))) {
            // the cloud configuration is either "auto" or a configuration string to apply
            if (cloudConfig.equals("auto")) {
                // attempt a platform specific mechanism to get an Approov SDK configuration string
                eventLogger.report(LogEvent.DLE_AUTO_CONFIG_UPDATE, config.getAccountId());
                // A null result means the platform has no stored config. Construction then falls
                // back to a fetch from the server.
                initialConfig = configSource.getDynamicConfig();

                // a fetch is required if the platform gave no configuration
                if (initialConfig == null)
                    fetchRequired = true;
            } else {
                // use the given configuration string directly
                initialConfig = cloudConfig;
            }
    
            // check if we have got a config to apply
            if (initialConfig != null) {
                // attempt to overwrite the config that we were given initially
                eventLogger.report(LogEvent.DLE_INIT_CONFIG_UPDATE, config.getAccountId());
                String comment = configSource.getDeviceId();
                LogEvent result;
                // The false flag is passed as shown. If the update is rejected, the config given
                // at construction stays in force and is only logged.
                if (this.config.updateConfig(initialConfig, comment, false)) {
                    result = LogEvent.DLE_INIT_DYNAMIC_CONFIG;
                } else {
                    result = LogEvent.DLE_UPDATE_CONFIG_REJECTED;
                }
                eventLogger.report(result);
            } 
        }
        // True only in the "auto" case when the platform returned nothing.
        return fetchRequired;
    }

    // Fetches an Approov token synchronously.
    TokenFetchResult fetchTokenSync(String url) {
        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_SYNC, url);
        callCounter.increment(MetricType.FETCH_SYNC_CALLS);

        // create a token fetch task and wait for the result, releasing the semaphore when done
        CountDownLatch smp = new CountDownLatch(1);
        // The waiter counts the latch down when the task completes, so this thread blocks until
        // the fetcher has run the task.
        TokenFetchWaiter tf = new TokenFetchWaiter(this, smp);
        TokenFetchRunnable tft = new TokenFetchRunnable(
            tf,
            url,
            null,
            null,
            null,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        fetchScheduler.submitFetch(tft);
        try {
            // If interrupted, this returns whatever result the waiter holds so far, which may not
            // be a completed fetch.
            smp.await();
        } catch (InterruptedException e) {
            eventLogger.report(LogEvent.DLE_FETCH_SYNC_INTERRUPTED, e.toString());
        }

        // return the result
        return tf.getResult();
    }



    // Fetches an Approov secure string synchronously.
    TokenFetchResult fetchSecureStringSync(String key, String newDef) {
        // check that the secure string key is valid
        if ((key.length() == 0) || (key.length() > 64)) {
            // report error
            eventLogger.report(LogEvent.DLE_SECURE_STRING_KEY_ERROR);
            // Keys must be 1 to 64 characters long. A null key throws NullPointerException before
            // any logging.
            throw new IllegalArgumentException("Approov secure string key is invalid");
        }

        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_SEC_STRING_SYNC);
        callCounter.increment(MetricType.FETCH_SEC_STRING_SYNC_CALLS);

        // create a token fetch task and wait for the result, releasing the semaphore when done
        CountDownLatch smp = new CountDownLatch(1);
        TokenFetchWaiter tf = new TokenFetchWaiter(this, smp);
        TokenFetchRunnable tft = new TokenFetchRunnable(
            tf,
            null,
            null,
            key,
            newDef,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        fetchScheduler.submitFetch(tft);
        try {
            smp.await();
        } catch (InterruptedException e) {
            eventLogger.report(LogEvent.DLE_FETCH_SYNC_INTERRUPTED, e.toString());
        }

        // return the result
        return tf.getResult();
    }



    // Fetches a new config for the app.
    String fetchConfig() 
    {
        // report that a fetch config call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_CONFIG);
        callCounter.increment(MetricType.FETCH_CONFIG_CALLS);

        // check if the config needs initializing and we should do it synchronously
        if (config.getState() == ConfigState.Initial) {
            // create a token fetch task and wait for the result, releasing the semaphore when done
            CountDownLatch smp = new CountDownLatch(1);
            TokenFetchWaiter tf = new TokenFetchWaiter(this, smp);
            TokenFetchRunnable tft = new TokenFetchRunnable(
                tf,
                null,
                null,
                null,
                null,
                nativeBridge,
                eventLogger,
                config,
                state,
                configSource,
                fetchScheduler,
                callCounter,
                networkMonitor
            );
            fetchScheduler.submitFetch(tft);
            try {
                smp.await();
            } catch (InterruptedException e) {
                eventLogger.report(LogEvent.DLE_FETCH_SYNC_INTERRUPTED, e.toString());
            }
        }

        // return the string version of the configuration
        return config.takeConfigString();
    }

    // Updates the app monitor with the given activity.
    @Deprecated
    void updateActivity(Activity act) {
        lifecycleHandler.onSetActivity(act);
    }

    void reinitialize(Context context, String config, String cloudConfig, String comment) {
        // check the config and that the application context is unchanged
        if (config == null)
            throw new IllegalArgumentException("Initial configuration cannot be null");
        // Compared by reference, so only the same Context instance is accepted.
        if (appContext != context)
            throw new IllegalArgumentException("Application context cannot be changed");

        // Perform cleanup of the native layer
        nativeBridge.reset();

        // (re-)create the Approov SDK configuration
        this.config = new ApproovConfig(eventLogger, config, null, networkMonitor);

        // reinitialise the platform specific configuration source
        configSource.initialize(this.config.getAccountId(), comment, this.config.getReinitHash());

        // deal with initial and possible dynamic configuration
        boolean fetchRequired = handleInitialConfig(cloudConfig);

        // A new session drops any cached token, pins, data hash and user property. The fetcher and
        // app monitor are reconfigured below instead of being recreated, so they keep their
        // threads and listeners.
        state = new SessionState(eventLogger);

        // create the generator for integrity and device measurement proofs
        measurementProvider = new ProofGenerator(eventLogger, this.configSource, nativeBridge, this.config);

        // reconfigure the token fetcher
        fetchScheduler.configure(this.config, this.configSource);

        // create the counters
        callCounter = new MetricsCounter(eventLogger);

        // reconfigure the app monitor
        lifecycleHandler.reconfigure(this.config, callCounter, state);

        // initialize to prev JNI fetch versions
        lastPinVersion = -1;
        // Reset so the next pin and data-hash calls log again, because the new state's count
        // starts at 0.
        lastHashVersion = -1;

        // log the initial timestamp
        this.configSource.logInit(nativeBridge.getTimestampValue());

        // check if we shall fetch now
        if (fetchRequired)
            fetchConfig();
    }

    // Fetches an Approov token asynchronously. The callback is given the result of the fetch.
    void fetchTokenAsync(TokenFetchCallback cb, String url) {
        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_ASYNC, url);
        callCounter.increment(MetricType.FETCH_ASYNC_CALLS);

        // submit a token fetch task
        TokenFetchRunnable tft = new TokenFetchRunnable(
            cb,
            url,
            null,
            null,
            null,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        fetchScheduler.submitFetch(tft);
    }



    // Fetches an Approov secure string asynchronously. The callback is given the result of the fetch.
    void fetchSecureStringAsync(TokenFetchCallback cb, String key, String newDef) 
    {
        // check that the secure string key is valid
        if ((key.length() == 0) || (key.length() > 64)) 
        {
            // report error
            eventLogger.report(LogEvent.DLE_SECURE_STRING_KEY_ERROR);
            // Same 1 to 64 character key rule as the synchronous variant.
            throw new IllegalArgumentException("Approov secure string key is invalid");
        }

        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_SEC_STRING_ASYNC);
        callCounter.increment(MetricType.FETCH_SEC_STRING_ASYNC_CALLS);

        // schedule a task for the secure string fetch 
        TokenFetchRunnable tft = new TokenFetchRunnable
        (
            cb,
            null,
            null,
            key,
            newDef,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        
        fetchScheduler.submitFetch(tft);
    }



    // Gets the device prooff for the given nonce and any additional data provided.
    byte[] getDeviceMeasurementProof(byte[] nonce, byte[] additionalData) 
    {
        // report that a fetch call was made and increment metric
        eventLogger.report(LogEvent.DLE_CALLED_DEVICE_MEASUREMENT_PROOF);
        callCounter.increment(MetricType.GET_DEVICE_PROOF_CALLS);

        // check that we have a correct nonce
        if (nonce.length != 16)
            throw new IllegalArgumentException("Nonce must be 16 bytes (128-bits) in length");

        // Get the proof for the nonce and any additional data provided, null means it could not be computed
        byte[] result = measurementProvider.deviceProof(nonce, additionalData);
        if (result == null)
            throw new IllegalArgumentException("Unable to compute device measurement proof, config may be corrupted");
        return result;
    }



    // Fetches a custom JWT synchronously.
    TokenFetchResult fetchCustomJwtSync(String payload) 
    {
        // check that the payload is small enough and valid JSON
        if (payload.length() > 8192) {
            // report error
            eventLogger.report(LogEvent.DLE_CUSTOM_JWT_PAYLOAD_TOO_BIG);
            // The limit applies to Java chars, not encoded bytes. For example, 8193 ASCII
            // characters are rejected.
            throw new IllegalArgumentException("Approov custom JWT payload too big");
        }
        try {
            // Parsed only to validate the payload; the parsed object is discarded and the raw
            // string is sent.
            new JSONObject(payload);
        } catch (JSONException e) {
            eventLogger.report(LogEvent.DLE_CUSTOM_JWT_PAYLOAD_NOT_JSON, e.toString());
            throw new IllegalArgumentException("Approov custom JWT payload is not JSON");
        }

        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_CUSTOM_JWT_SYNC);
        callCounter.increment(MetricType.FETCH_CUSTOM_JWT_SYNC_CALLS);

        // create a token fetch task and wait for the result, releasing the semaphore when done
        CountDownLatch smp = new CountDownLatch(1);
        TokenFetchWaiter tf = new TokenFetchWaiter(this, smp);
        TokenFetchRunnable tft = new TokenFetchRunnable(
            tf,
            null,
            payload,
            null,
            null,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        fetchScheduler.submitFetch(tft);
        try {
            smp.await();
        } catch (InterruptedException e) {
            eventLogger.report(LogEvent.DLE_FETCH_SYNC_INTERRUPTED, e.toString());
        }

        // return the result
        return tf.getResult();
    }



    // Gets the status tracker from the app monitor.
    ApproovListener getStatus()
    {
        return lifecycleHandler.getTracker();
    }



    // Fetches a custom JWT asynchronously. The callback is given the result of the fetch.
    void fetchCustomJwtAsync(TokenFetchCallback cb, String payload) 
    {
        // check that the payload is small enough and valid JSON
        if (payload.length() > 8192) 
        {
            // report error
            eventLogger.report(LogEvent.DLE_CUSTOM_JWT_PAYLOAD_TOO_BIG);
            // Same 8192-character and JSON checks as the synchronous variant.
            throw new IllegalArgumentException("Approov custom JWT payload too big");
        }

        try 
        {
            new JSONObject(payload);
        } 
        
        catch (JSONException e) 
        {
            eventLogger.report(LogEvent.DLE_CUSTOM_JWT_PAYLOAD_NOT_JSON, e.toString());
            throw new IllegalArgumentException("Approov custom JWT payload is not JSON");
        }

        // report that a fetch call was made
        eventLogger.report(LogEvent.DLE_CALLED_FETCH_CUSTOM_JWT_ASYNC);
        callCounter.increment(MetricType.FETCH_CUSTOM_JWT_ASYNC_CALLS);

        // submit a token fetch task
        TokenFetchRunnable tft = new TokenFetchRunnable
        (
            cb,
            null,
            payload,
            null,
            null,
            nativeBridge,
            eventLogger,
            config,
            state,
            configSource,
            fetchScheduler,
            callCounter,
            networkMonitor
        );
        
        fetchScheduler.submitFetch(tft);
    }



    // Gets the Approov proof for the given nonce and any additional data provided.
    byte[] getIntegrityProof(byte[] nonce, byte[] additionalData) 
    {
        // report that a fetch call was made and increment metric
        eventLogger.report(LogEvent.DLE_CALLED_INTEGRITY_MEASUREMENT_PROOF);
        callCounter.increment(MetricType.GET_INTEGRITY_PROOF_CALLS);

        // check that we have a correct nonce
        if (nonce.length != 16)
            throw new IllegalArgumentException("Nonce must be 16 bytes (128-bits) in length");

        // Get the proof for the nonce and any additional data provided, null means it could not be computed
        byte[] result = measurementProvider.integrityProof(nonce, additionalData);
        if (result == null)
            throw new IllegalArgumentException("Unable to compute integrity measurement proof, config may be corrupted");
        return result;
    }



    // Gets the string version of the Approov SDK configuration.
    String getConfigString() 
    {
        // return the string version of the configuration
        return config.takeConfigString();
    }



    // Gets the signature for the given message from the native layer.
    String getMessageSignature(String message) 
    {
        // report that a call was made & increment metric
        eventLogger.report(LogEvent.DLE_CALLED_GET_MESSAGE_SIG);
        callCounter.increment(MetricType.GET_MESSAGE_SIG_CALLS);

        // reutrn the JNI interface result
        return nativeBridge.getHashValue(message);
    }



    // Gets the current Approov timestamp
    long getTimestamp() 
    {
        return nativeBridge.getTimestampValue();
    }



    // Gets the pins for the given host from the Approov SDK configuration.
    Map getPins(String host) 
    {
        // report first call of version when pins are needed 
        if (state.getUpdateCount() != lastPinVersion) 
        {
            eventLogger.report(LogEvent.DLE_CALLED_GET_PINS);
            lastPinVersion = state.getUpdateCount();
        }

        // increment the pins metric each time pins are requested and return results from service to the caller
        callCounter.increment(MetricType.GET_PINS_CALLS);
        return config.getPins(host);
    }



    // Provides Approov SDK with data whose hash is bound to the attestation.
    void setDataHash(String data) 
    {
        // log the call but only once per version change and increment the meteric
        if (state.getUpdateCount() != lastHashVersion) 
        {
            eventLogger.report(LogEvent.DLE_CALLED_SET_DATA_HASH);
            lastHashVersion = state.getUpdateCount();
        }

        callCounter.increment(MetricType.SET_DATA_HASH_CALLS);

        // call the service
        state.updateDataHash(data);
    }



    // Provides Approov SDK with a user property
    void setUserProperty(String userProperty) 
    {
        // report that a call was made
        eventLogger.report(LogEvent.DLE_CALLED_SET_USER_PROPERTY);
        callCounter.increment(MetricType.SET_USER_PROPERTY_CALLS);

        // call the service
        state.handleUserNotification(userProperty);
    }
}
