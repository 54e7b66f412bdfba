/*
 * Resolves one request for a token, a secure string or a config refresh on the thread that calls
 * run(). run() reduces the URL to a hostname, picks a fetch mode and refresh reason and, when a
 * mode is set, runs performFetch through resultBuilder.awaitFetch. performFetch steps through
 * network rules, one request per rule, and stores response fields into the shared SessionState,
 * ApproovConfig and PlatformBridge as it parses them. run() then resolves the URL token, the
 * custom JWT and the secure string in that order, each only while the status is still SUCCESS, and
 * hands a single result to the callback.
 */
package com.ralrarex.approovsdk;

import a5.L_2;
import a5.M_2;
import a5.P_2;
import a5.Q_2;
import a5.W_2;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that is used to fetch a token with an independent background thread.
 */
class TokenFetchRunnable implements Runnable {
    /**
     * Passed back to resultBuilder together with the built result as the last step of run(), and
     * exposed through getCallback.
     */
    private Approov$TokenFetchCallback callback;

    /**
     * The URL as passed in; run() never changes it and works on a local hostname, though this
     * field is still the one tested for "?measurement".
     */
    private String url;
    /**
     * When set, the JWT goes out in the Cjp header on attest, re-attest and failover requests and
     * is then resolved against the "@" entry after the fetch.
     */
    private String customJwt;
    /**
     * A key alone loads a stored or predefined secure string, while a key with a value stores a
     * new one; a non-null key also keeps the call from being config-only.
     */
    private String secureStringKey;
    private String secureStringValue;
    /**
     * Supplies request messages, signatures, pin checks and secure string lookups; it is
     * dereferenced on most paths, and the requireNonNull calls make a null fail as soon as a
     * request is built.
     */
    private NativeBridge protocol;
    private EventReporter diagnostics;
    private ApproovConfig config;
    /**
     * State shared across fetches: expiry, cache deadline and key, pins, config id, refresh reason
     * and the proof fields that later requests send back. performFetch writes it while parsing
     * responses and run() reads it afterwards.
     */
    private SessionState tokenState;
    private PlatformBridge deviceInfo;
    /**
     * Runs the fetch job with its timeout, then builds and delivers the final result.
     */
    private TokenFetcher resultBuilder;
    private MetricsCounter metrics;
    /**
     * Its reset call is made once performFetch leaves the rule loop normally.
     */
    private Transport sleeper;

    /**
     * Only stores references; validation, state changes and network work all wait until run().
     */
    TokenFetchRunnable(Approov$TokenFetchCallback callback, String url,
            String customJwt, String secureStringKey, String secureStringValue,
            NativeBridge protocol, EventReporter diagnostics, ApproovConfig config,
            SessionState tokenState, PlatformBridge deviceInfo, TokenFetcher resultBuilder,
            MetricsCounter metrics, Transport sleeper) {
        this.callback = callback;
        this.url = url;
        this.customJwt = customJwt;
        this.secureStringKey = secureStringKey;
        this.secureStringValue = secureStringValue;
        this.protocol = protocol;
        this.diagnostics = diagnostics;
        this.config = config;
        this.tokenState = tokenState;
        this.deviceInfo = deviceInfo;
        this.resultBuilder = resultBuilder;
        this.metrics = metrics;
        this.sleeper = sleeper;
    }

    /**
     * Static, so the running task is passed in explicitly. urlHostname is null when no URL was
     * given and is read only for the Mrd header of a measurement. The data of the returned
     * FetchData is non-null only with SUCCESS, and the declared security exceptions are not caught
     * here.
     */
    static FetchData performFetch(TokenFetchRunnable task, FetchMode fetchMode,
            String urlHostname) throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException
    {
        // check we are connected
        try {
            // Without a connection the method returns before the refresh sleep and the rule loop,
            // counting RESULT_NO_NETWORK; a SecurityException from the check gives
            // NO_NETWORK_PERMISSION and counts no metric.
            if (!task.deviceInfo.isConnected()) {
                task.diagnostics.report(LogEvent.DLE_RESULT_NO_NETWORK);
                task.metrics.increment(MetricType.RESULT_NO_NETWORK);
                return new FetchData(Approov$TokenFetchStatus.NO_NETWORK,null);
            }
        } catch (SecurityException err) {
            task.diagnostics.report(LogEvent.DLE_NO_NETWORK_PERMISSION, err.toString());
            return new FetchData(Approov$TokenFetchStatus.NO_NETWORK_PERMISSION,null);
        }

        // check we can send a request
        long now = System.currentTimeMillis();
        // The earliest permitted send time is the last fetch time plus the minimum refresh
        // interval, which an attestation request stores through setSequence. With a fetch at
        // 10,000 ms, an interval of 5,000 ms and now at 12,000 ms, the thread sleeps 3,000 ms
        // before any request is built.
        long earliest = task.tokenState.getFetchTime() + task.tokenState.getSequence();
        if (now < earliest) {
            long sleepMs = earliest - now;
            task.diagnostics.report(LogEvent.DLE_TOKEN_REFRESH_SLEEP, sleepMs + "ms");
            try {
                // The sleep comes before the first rule is chosen, so config-only fetches are held
                // back by the interval as well.
                Thread.sleep(sleepMs);
            } catch (InterruptedException err) {
                // Restoring the interrupt flag matters: the rule loop checks it before every
                // request and stops, and the code after the loop then reports POOR_NETWORK instead
                // of going on with the fetch.
                Thread.currentThread().interrupt();
                task.diagnostics.report(LogEvent.DLE_REFRESH_SLEEP_INTERRUPTED, err.toString());
            }
        }

        // determine network rule
        FailureFlag failureFlag = new FailureFlag();
        // The rules never lead back to one already run, so the loop makes at most six requests;
        // the longest path is REFRESH, ATTEST, CALIBRATE, REATTEST, FAILOVER, REPORT, which then
        // ends in FAIL.
        FetchRule fetchRule;
        if (fetchMode == FetchMode.ConfigOnly) {
            // Config-only fetches start at NR_CONFIG whatever the cache deadline or config id.
            fetchRule = FetchRule.NR_CONFIG;
        } else {
            // Read again because the refresh sleep above may have moved the clock forward.
            now = System.currentTimeMillis();
            // A fresh start is needed when the cached window has passed or when no config id is
            // held yet. In either case the fetch begins with a refresh, otherwise it attests
            // straight away.
            boolean needsFresh = (now >= task.tokenState.getCacheDeadline())
                    || (task.tokenState.getConfigId() == null);
            // Example: with a cache deadline of 160,000 ms and a config id held, a fetch at
            // 130,000 ms goes straight to NR_ATTEST and reuses the stored nonce, while one at
            // 170,000 ms starts at NR_REFRESH.
            fetchRule = needsFresh ? FetchRule.NR_REFRESH : FetchRule.NR_ATTEST;
        }

        // run the network rules until the fetch passes or fails
        boolean madAttestation = false;
        // Carried across passes into requestToken: null on the first request and after any field
        // failure, the "cv" string after a response that had one, an empty string after a parsed
        // response without one, and unchanged after a pass that got no parsed response.
        String calibrationVector = null;
        // Set only by the Measurement header block and returned as the data of a SUCCESS; every
        // other outcome returns null data.
        byte[] cachedResponse = null;
        // This is a state machine over network rules. Each pass sends at most one request, and the
        // switch below chooses the next rule from the parsed response. When processing fails, json
        // is left null, and every rule treats that as its failure edge. The loop ends only on
        // PASS, on FAIL or on an interrupt.
        while (!(fetchRule == FetchRule.NR_FAIL || fetchRule == FetchRule.NR_PASS))
        {
            // check for an interrupt before going further
            if (Thread.currentThread().isInterrupted()) {
                // Breaking here leaves fetchRule on an unfinished rule, and the interrupt check
                // after the loop then returns POOR_NETWORK before PASS is tested.
                break;
            }

            // work out if this is an attestation request which is attesting
            boolean isAttesting = (fetchRule == FetchRule.NR_ATTEST) ||
                    (fetchRule == FetchRule.NR_REATTEST);

            // the response stays null whenever the request or its processing fails
            JSONObject json = null;
            // Every failure inside this block breaks out with json null, so the switch below can
            // route on a single value. The response fields are applied in the order written, so
            // values stored before a later field fails to parse remain in place.
            sendRequest: {
                // An attesting rule sends nothing while the config is unversioned. json stays
                // null, so the state machine falls through to failover.
                if (isAttesting && task.config.isUnversioned()) {
                    task.diagnostics.report(LogEvent.DLE_SKIP_ATTEST_NO_PINS);
                    break sendRequest;
                }

                // generate the request token
                AttestationResult result;
                if (fetchRule == FetchRule.NR_FAILOVER) {
                    // A failover request is built without the attestation parameters that the
                    // other rules send.
                    result = new AttestationResult(Objects.requireNonNull(task.protocol), "failover");
                } else {
                    // NR_REFRESH, NR_CONFIG and NR_REPORT all send REQUEST_BASIC; only calibrate
                    // and the two attest rules change the kind.
                    RequestKind requestKind = RequestKind.REQUEST_BASIC;
                    if (fetchRule == FetchRule.NR_CALIBRATE) {
                        requestKind = RequestKind.REQUEST_CALIBRATION;
                    } else if (fetchRule == FetchRule.NR_ATTEST ||
                            fetchRule == FetchRule.NR_REATTEST) {
                        requestKind = RequestKind.REQUEST_ATTEST;
                    }

                    String deviceId = task.deviceInfo.getDeviceId();
                    // The SDK info is rebuilt for every request from the current config and
                    // platform values.
                    ProtectionType protection = task.buildSdkInfo();
                    // The cache key read here is the value the last nonce response stored through
                    // setCache.
                    String requestProtoAttest = task.tokenState.getCacheKey();
                    String metricsJsonString = task.metrics.toJsonString();
                    String refreshReason = task.tokenState.getRefreshReason().getWireName();
                    String refreshHash = task.tokenState.getDataHash();
                    // All refresh fields are read from tokenState on every pass, so a measurement
                    // proof from "sk" or a probe result from "pu" parsed earlier in this same
                    // fetch goes out with the next request.
                    String refreshMeasurements = task.tokenState.getMeasurementProof();
                    String refreshUserProperty = task.tokenState.getUserProperty();
                    String refreshIntegrityProof = task.tokenState.getIntegrityProof();
                    String refreshSSMessage = task.tokenState.getMessageSignature();

                    AttestationParams params = new AttestationParams(
                            Objects.requireNonNull(task.protocol),
                            requestProtoAttest,
                            metricsJsonString,
                            refreshReason,
                            refreshHash,
                            refreshMeasurements,
                            refreshUserProperty,
                            refreshIntegrityProof,
                            refreshSSMessage);

                    // requestToken returns the message used for the Ahm header together with the
                    // body, the minimum refresh interval and the IP-change flag read below.
                    result = task.protocol.requestToken(requestKind, calibrationVector, deviceId,
                            protection, params);
                }
                // A missing message means no request can be sent, and the rule counts as failed.
                if (result.message == null) {
                    task.diagnostics.report(LogEvent.DLE_REQ_MESSAGE_CREATE_ERROR);
                    break sendRequest;
                }

                // an attestation request sets the minimum refresh interval
                if (fetchRule == FetchRule.NR_ATTEST) {
                    // The interval is stored before the request is sent, so it governs the next
                    // fetch's sleep even when this attempt gets no response; NR_REATTEST leaves it
                    // as the last attest set it.
                    task.tokenState.setSequence(result.minRefresh);
                    task.diagnostics.report(LogEvent.DLE_SET_MIN_TOKEN_REFRESH, "" + result.minRefresh + "ms");
                    // Listening follows the latest attest result, and run() later asks
                    // hasConnectivityChanged to decide whether IP_CHANGE becomes the refresh
                    // reason.
                    task.deviceInfo.setConnectivityListening(result.invalidateOnIpChange);
                    if (result.invalidateOnIpChange) {
                        task.diagnostics.report(LogEvent.DLE_INVALIDATE_ON_IP_CHANGE);
                    }
                }

                // prepare the request headers
                String forRequest = result.message;
                String customJwt = task.customJwt;
                // A LinkedHashMap keeps the headers in the order they are inserted.
                HashMap<String, String> header = new LinkedHashMap<String, String>();
                // Aid, Acd, Sid, Did, Kid, Apn, Cjv, Ahm, Device and Dst are put on every request;
                // the other headers depend on the rule, the stored state or the fetch mode.
                header.put("Aid", task.protocol.getConfig());
                header.put("Acd", task.config.getAccountId());
                header.put("Sid", task.protocol.getTimestampValue() + "");
                header.put("Did", task.deviceInfo.getDeviceId());
                header.put("Kid", task.config.getKeyId());
                header.put("Apn", task.deviceInfo.getPackageName());
                String clientConfigHash = task.tokenState.getConfigId();
                // Clh is sent only after a command list has produced a config id. Without it the
                // refresh rule always moves to failover.
                if (clientConfigHash != null) header.put("Clh", clientConfigHash);
                String descriptorVersion = task.config.getActiveVersionJson();
                header.put("Cjv", descriptorVersion);
                header.put("Ahm", forRequest);
                // The custom JWT is sent Base64-encoded, and only on rules that can return tokens.
                if ((fetchRule == FetchRule.NR_ATTEST ||
                        fetchRule == FetchRule.NR_REATTEST ||
                        fetchRule == FetchRule.NR_FAILOVER) &&
                        (customJwt != null)) {
                    // The JWT is turned into UTF-8 bytes before encoding, so non-ASCII characters
                    // are sent in their multi-byte form.
                    header.put("Cjp",Base64Codec.encode(customJwt.getBytes(Charset.forName("UTF-8"))));
                }

                // add a descriptor of this device
                header.put("Device", "Android " + Build.VERSION.RELEASE + ", " + Build.MODEL + ", "
                        + Build.BRAND + ", " + Build.DEVICE + ", " + Locale.getDefault().getLanguage());

                // if fail-over then report to the server our cached hash
                if ((fetchRule == FetchRule.NR_FAILOVER) &&
                    (task.tokenState.getDataHash() != null)) {
                    // Failover requests carry no attestation parameters, so Cdh carries the stored
                    // data hash that the other rules send inside their parameters.
                    header.put("Cdh", task.tokenState.getDataHash());
                }

                // include the current dst value
                String dynamicSubdomainTarget = task.deviceInfo.getDst();
                // The Dst header is always present and holds "unset" when no value has been
                // stored.
                if (dynamicSubdomainTarget == null) {
                    dynamicSubdomainTarget = "unset";
                }
                // A "dst" field in an earlier response is stored through storeDst and read back
                // here for later requests.
                header.put("Dst", dynamicSubdomainTarget);

                // a non-zero id also adds the network rule to the headers
                int interceptorID = task.deviceInfo.getInstanceId();
                // An instance id of zero leaves out both Lid and Nrt.
                if (interceptorID != 0) {
                    header.put("Lid", String.valueOf(interceptorID));
                    // Nrt sends the wire name of the rule being run, so each request names its
                    // step in the state machine.
                    header.put("Nrt", fetchRule.getWireName());
                }

                /* if this is a measurement opportunity, create an integrity proof */
                if ((fetchMode == FetchMode.Measurement) && (isAttesting || (fetchRule == FetchRule.NR_FAILOVER)))
                {
                    // Attesting rules sign the cache key stored from the last nonce, while
                    // failover signs with no protected data.
                    String protectedData = (fetchRule == FetchRule.NR_FAILOVER) ? null :
                            task.tokenState.getCacheKey();
                    String deviceId = task.deviceInfo.getDeviceId();
                    ProtectionType protection = task.buildSdkInfo();
                    String integrityMessage = task.protocol.signMessage(deviceId,
                            protection, protectedData);
                    if (integrityMessage == null) {
                        task.diagnostics.report(LogEvent.DLE_INTEGRITY_MEASUREMENT_FAIL);
                        // A failed measurement clears any earlier cached response, so a later
                        // success returns no stale data.
                        cachedResponse = null;
                    } else {
                        // Mrd, Imh and Dmh are added together, and only when both signMessage and
                        // getProvisionedValue return values; the hostname goes into Mrd.
                        String encodedSignature = task.protocol.getProvisionedValue(deviceId,
                                protectedData);
                        if (encodedSignature != null) {
                            header.put("Mrd", urlHostname);
                            header.put("Imh", integrityMessage);
                            header.put("Dmh", encodedSignature);
                            // This decoded value becomes the data of a successful FetchData. A
                            // null here is logged, but the request is still sent.
                            cachedResponse =
                                    task.protocol.decodeBase64(protectedData);
                            if (cachedResponse == null) {
                                task.diagnostics.report(LogEvent.DLE_MEASUREMENT_CONFIG_FAIL);
                            }
                        } else {
                            task.diagnostics.report(LogEvent.DLE_DEVICE_MEASUREMENT_FAIL);
                            cachedResponse = null;
                        }
                    }
                }

                // work out which rules to use to transmit this request and/or deal with the response
                RuleExecutor ruleExecutor = task.config.getRules(false);
                // A report request is executed with the rule set obtained with true. All other
                // rules use the rule set obtained with false.
                if (fetchRule == FetchRule.NR_REPORT) {
                    ruleExecutor = task.config.getRules(true);
                }
                // execute the request and follow the rule processing instructions
                FetchResult fetchResult;
                try {
                    // Everything this pass built goes to executeRules along with the config's pins
                    // and the shared failure flag.
                    fetchResult = ruleExecutor.executeRules(fetchRule, task.config.getApproovPins(),
                            isAttesting, result.requestBody, header, failureFlag);
                } catch (SecurityException err) {
                    task.diagnostics.report(LogEvent.DLE_NO_NETWORK_PERMISSION, err.toString());
                    // These two cases return from inside the loop, so neither the sleeper reset
                    // after it nor this rule's metric is reached.
                    return new FetchData(Approov$TokenFetchStatus.NO_NETWORK_PERMISSION, null);
                } catch (NoClassDefFoundError err) {
                    task.diagnostics.report(LogEvent.DLE_MISSING_LIB_DEPENDENCY,err.toString());
                    return new FetchData(Approov$TokenFetchStatus.MISSING_LIB_DEPENDENCY, null);
                }
                // A null result means no response. The failure flag passed in records whether a
                // network failure caused it.
                if (fetchResult == null) {
                    // The calibration vector and the stored state stay as they were, and the
                    // switch treats the rule as unanswered.
                    break sendRequest;
                }
                // A detected interception stops processing of this response. After the loop,
                // madAttestation takes priority over the network-failure result, though not over a
                // pass.
                if (fetchResult.approovMitmDetected) {
                    madAttestation = true;
                    break sendRequest;
                }
                // The server responded, so reset any accumulated metrics
                if (isAttesting) {
                    // The metrics are cleared only once an attesting request has reached the
                    // server, so the counts gathered before it are reported exactly once.
                    task.metrics.reset();
                }

                // parse the response
                try {
                    // A body that is empty or not a JSON object throws here and counts as no
                    // response.
                    json = new JSONObject(fetchResult.body);
                } catch (JSONException err) {
                    task.diagnostics.report(LogEvent.DLE_RESPONSE_NOT_JSON, err.toString());
                    json = null;
                    break sendRequest;
                }

                // The config is marked checked only when the response parses as JSON.
                task.config.markChecked();
                // Fields are applied in this order: cj, cl, of, sk, dst, pu, fv, nt with nl, at
                // with al, msk, dek, pss, arc, rr, ft with fl, then cv; a field is acted on only
                // when its key is present.
                if (json.has("cj")) {
                    String opt = null;
                    try {
                        opt = json.getString("cj");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_CONFIG_EXCEPTION, err.toString());
                        // Every field failure also clears the calibration vector, so the next
                        // request sends null rather than a vector from this or an earlier
                        // response.
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        task.diagnostics.report(LogEvent.DLE_NEW_CONFIG_RECEIVED, opt.length() + " bytes");
                        String deviceId = task.deviceInfo.getDeviceId();
                        // The new config is stored on the platform only after updateConfig accepts
                        // it.
                        boolean accepted = task.config.updateConfig(opt, deviceId, true);
                        // A rejected config gets no report of its own: nothing is stored and
                        // parsing goes on with the next field.
                        if (accepted) {
                            task.diagnostics.report(LogEvent.DLE_CONFIG_UPDATE_ACCEPTED,
                                    task.config.getActiveVersionString());
                            // persist the new configuration with platform storage
                            task.deviceInfo.storeDynamicConfig(opt);
                        }
                    }
                }
                if (json.has("cl")) {
                    String opt = null;
                    try {
                        opt = json.getString("cl");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_CMDLIST_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        task.diagnostics.report(LogEvent.DLE_NEW_CMDLIST_RECEIVED);
                        // A command list that gives no key leaves the existing config id
                        // unchanged.
                        String hashedKey = task.protocol.getPinnedKey(opt);
                        if (hashedKey == null) {
                            task.diagnostics.report(LogEvent.DLE_CMDLIST_INVALID);
                        } else {
                            // The stored id is sent as Clh from the next request on, and the
                            // NR_REFRESH transition checks it in this same pass.
                            task.tokenState.setConfigId(hashedKey);
                            task.diagnostics.report(LogEvent.DLE_NEW_CMDLIST_HASHED, hashedKey);
                        }
                    }
                }
                if (json.has("of")) {
                    String opt = null;
                    try {
                        opt = json.getString("of");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_OPTION_FLAGS_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        task.diagnostics.report(LogEvent.DLE_NEW_OPTION_FLAGS_RECEIVED, opt);
                        // The "of" string is handed to the protocol through setDeviceId as
                        // received.
                        task.protocol.setDeviceId(opt);
                    }
                }
                if (json.has("sk")) {
                    String opt = null;
                    try {
                        opt = json.getString("sk");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_SAFETYNET_API_KEY_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        task.diagnostics.report(LogEvent.DLE_SAFETYNET_API_KEY_RECEIVED);
                        // Stored as the measurement proof, which the next request sends among its
                        // refresh parameters.
                        task.tokenState.setMeasurementProof(opt);
                    }
                }
                if (json.has("dst")) {
                    String opt = null;
                    try {
                        opt = json.getString("dst");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_DST_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        task.diagnostics.report(LogEvent.DLE_DST_RECEIVED);
                        task.deviceInfo.storeDst(opt);
                    }
                }
                if (json.has("pu")) {
                    String opt = null;
                    boolean connectOnly = false;
                    try {
                        opt = json.getString("pu");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_PROBE_URL_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    URL url = null;
                    // A leading '?' marks a connect-only probe. In that mode any outcome other
                    // than HTTP 200 stores null as the probe result.
                    if (opt.charAt(0) == '?') {
                        connectOnly = true;
                        try {
                            url = new URL(opt.substring(1));
                        } catch (MalformedURLException err) {
                            task.diagnostics.report(LogEvent.DLE_PROBE_URL_MALFORMED, err.toString());
                            url = null;
                        }
                    } else {
                        try {
                            url = new URL(opt);
                        } catch (MalformedURLException err) {
                            task.diagnostics.report(LogEvent.DLE_PROBE_URL_MALFORMED, err.toString());
                            url = null;
                        }
                    }
                    // A malformed probe URL skips the probe and leaves the stored integrity proof
                    // unchanged.
                    if (url != null) {
                        task.diagnostics.report(LogEvent.DLE_PROBE_URL_RECEIVED, url.toString());
                        if (connectOnly)
                            task.diagnostics.report(LogEvent.DLE_PROBE_CONNECT_ONLY);

                        // The probe client uses 2,000 ms for each of its four timeouts, which
                        // keeps the probe short inside the fetch.
                        L_2 builder = new L_2();
                        builder.c(2000L, TimeUnit.MILLISECONDS);
                        builder.B(2000L, TimeUnit.MILLISECONDS);
                        builder.C(2000L, TimeUnit.MILLISECONDS);
                        builder.a(2000L, TimeUnit.MILLISECONDS);
                        final String ALL_ZERO = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";    // deliberately non-matching pinset
                        a5.g_2 pinnerBuilder = new a5.g_2();
                        // Pinning the probe host to a hash that cannot match makes the TLS
                        // handshake fail with SSLPeerUnverifiedException. The message of that
                        // exception lists the server's real certificate hashes, which the handler
                        // below collects.
                        pinnerBuilder.a(url.getHost(), "sha256/"+ALL_ZERO); // host pinned to all-zero
                        builder.b(pinnerBuilder.b());
                        final M_2 okHttpClient = new M_2(builder);
                        final P_2 requestBuilder = new P_2();
                        requestBuilder.h(url);
                        final Q_2 request = requestBuilder.a(); // a GET request

                        // The same separator builds the result lines and splits the exception
                        // message below.
                        String separator = System.getProperty("line.separator");
                        // The full-mode result opens with a line naming the URL; a 403 reply, for
                        // example, gives that line followed by "HttpResponseCode: 403".
                        String probeResult = "probe result for "+url.toString()+":"+separator;
                        // perform the request, but ignore the response body
                        try {
                            W_2 response = new e5.j_2(okHttpClient, request, false).d();    // make the request
                            if (response.m() == 200) {
                                // HTTP 200 replaces the whole result text with CONNECT, whatever
                                // the mode.
                                probeResult = "CONNECT";
                            } else {
                                if (!connectOnly)   {
                                    probeResult = probeResult + "HttpResponseCode: " +
                                            response.m() + separator;
                                } else {
                                    probeResult = null;
                                }
                            }
                        } catch (SSLPeerUnverifiedException err) {
                            if (!connectOnly) {
                                // Lines of the exception message that start with four spaces and
                                // "sha256/" are kept, except the one for the placeholder pin.
                                // substring(11) removes that 11-character prefix and keeps only
                                // the hash.
                                String[] lines = err.toString().split(separator);
                                for (int i = 0; i < lines.length; ++i) {
                                    if (lines[i].startsWith("    sha256/") &&
                                            !lines[i].startsWith("    sha256/"+ALL_ZERO)) {
                                        // For example, a line "    sha256/abc=" adds " abc=" and a
                                        // separator to the result.
                                        probeResult = probeResult + " " + lines[i].substring(11) + separator;
                                    }
                                }
                            } else {
                                probeResult = null;
                            }
                        } catch (IOException err) {
                            if (!connectOnly) {
                                // In full mode the exception text is appended after the URL line;
                                // a failing probe does not make the response count as failed.
                                probeResult = probeResult + "IOException: " + err.toString() +
                                        separator;
                            } else {
                                probeResult = null;
                            }
                        }
                        // The probe result is stored even when it is null, so an earlier proof is
                        // overwritten.
                        task.tokenState.setIntegrityProof(probeResult);
                        if (probeResult == null) {
                            task.diagnostics.report(LogEvent.DLE_PROBE_RESULT_EMPTY);
                        }
                    }
                }
                if (json.has("fv")) {
                    String opt = null;
                    try {
                        opt = json.getString("fv");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_FORCED_VERSION_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        int version = 0;
                        try {
                            // A value Integer.parseInt rejects, such as "" or "2.5", fails the
                            // response like a JSON error.
                            version = Integer.parseInt(opt);
                        } catch (NumberFormatException err) {
                            task.diagnostics.report(LogEvent.DLE_FORCED_VERSION_NAN, err.toString());
                            calibrationVector = null;
                            json = null;
                            break sendRequest;
                        }
                        // A forced version of zero is parsed, but it does not change the check
                        // version.
                        if (version != 0) {
                            task.diagnostics.report(LogEvent.DLE_FORCED_VERSION, opt);
                            task.config.setCheckVersion(version);
                        }
                    }
                }
                // The nonce and its lifetime must both be present. Lifetimes are given in seconds
                // and stored in milliseconds, so 30 becomes 30,000. A lifetime of zero stores
                // nothing.
                if (json.has("nt") && json.has("nl")) {
                    String token = null;
                    String lifetime = null;
                    int lifetimeInt = 0;
                    try {
                        token = json.getString("nt");
                        lifetime = json.getString("nl");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_NONCE_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (token != null && lifetime != null) {
                        try {
                            // A lifetime such as "30s" fails parsing, which discards the nonce and
                            // every field after it.
                            lifetimeInt = Integer.parseInt(lifetime);
                        } catch (NumberFormatException err) {
                            task.diagnostics.report(LogEvent.DLE_NONCE_LIFETIME_NAN, err.toString());
                            calibrationVector = null;
                            json = null;
                            break sendRequest;
                        }
                        if (lifetimeInt != 0) {
                            long startTime = System.currentTimeMillis();
                            // The nonce token is stored as the cache key and its lifetime sets the
                            // cache deadline. The next fetch compares that deadline to choose
                            // between refresh and attest.
                            task.tokenState.setCache(startTime, lifetimeInt * 1000, token);
                            task.diagnostics.report(LogEvent.DLE_NONCE_RECEIVED, lifetimeInt + "s");
                        }
                    }
                }
                if (json.has("at") && json.has("al")) {
                    String token = null;
                    String lifetime = null;
                    int lifetimeInt = 0;
                    try {
                        token = json.getString("at");
                        lifetime = json.getString("al");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_PRIMARY_TOKENS_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (token != null && lifetime != null) {

                        try {
                            lifetimeInt = Integer.parseInt(lifetime);
                        } catch (NumberFormatException err) {
                            task.diagnostics.report(LogEvent.DLE_PRIMARY_TOKENS_LIFETIME_NAN, err.toString());
                            calibrationVector = null;
                            json = null;
                            break sendRequest;
                        }
                        if (lifetimeInt != 0) {
                            // The primary token is checked with checkPinning before any expiry is
                            // stored. A failed check makes the response count as failed, so attest
                            // or re-attest moves to failover.
                            if (!task.protocol.checkPinning(token)) {
                                task.diagnostics.report(LogEvent.DLE_PRIMARY_TOKENS_INVALID);
                                calibrationVector = null;
                                json = null;
                                break sendRequest;
                            }
                            long startTime = System.currentTimeMillis();
                            Map<String,String> pins = new HashMap<String,String>();
                            // Only the expiry is stored from the primary token. run() then
                            // compares the current time with it to decide whether a network fetch
                            // is needed.
                            task.tokenState.setExpiry(startTime, lifetimeInt * 1000);
                            task.diagnostics.report(LogEvent.DLE_PRIMARY_TOKENS_RECEIVED, lifetimeInt + "s");
                        }
                    }
                }
                if (json.has("msk")) {
                    String opt = null;
                    try {
                        opt = json.getString("msk");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_MSK_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        // The msk and dek values are only checked and logged. Their result does
                        // not change the next rule.
                        LogEvent status = task.protocol.checkDataHash(opt) ?
                                LogEvent.DLE_MSK_RECEIVED_OKAY :
                                LogEvent.DLE_MSK_RECEIVED_INVALID;
                        task.diagnostics.report(status);
                    }
                }
                if (json.has("dek")) {
                    String opt = null;
                    try {
                        opt = json.getString("dek");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_ENCRYPTION_KEY_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        LogEvent event = task.protocol.checkSignature(opt) ?
                                LogEvent.DLE_ENCRYPTION_KEY_VALID :
                                LogEvent.DLE_ENCRYPTION_KEY_INVALID;
                        task.diagnostics.report(event);
                    }
                }
                if (json.has("pss")) {
                    String opt = null;
                    try {
                        opt = json.getString("pss");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_PRED_SEC_STRINGS_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        LogEvent event;
                        // As with msk and dek, the pss check only decides which event is logged.
                        if (task.protocol.checkIntegrity(opt)) {
                            event = LogEvent.DLE_PRED_SEC_STRINGS_VALID;
                        } else {
                            event = LogEvent.DLE_PRED_SEC_STRINGS_INVALID;
                        }
                        task.diagnostics.report(event);
                    }
                }
                // The token value and the payload are cleared before their fields are read, so a
                // response without arc or rr clears the previous values.
                task.tokenState.setTokenValue((String)null);
                if (json.has("arc")) {
                    String arc = null;
                    try {
                        arc = json.getString("arc");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_ARC_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (arc != null) {
                        // The stored token value becomes the logs string of the result that run()
                        // builds.
                        task.tokenState.setTokenValue(arc);
                        task.diagnostics.report(LogEvent.DLE_ARC_RECEIVED, arc);
                    }
                }
                task.tokenState.setPayload((String)null);
                if (json.has("rr")) {
                    String opt = null;
                    try {
                        opt = json.getString("rr");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_REJECTION_REASONS_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (opt != null) {
                        // The stored payload becomes the rejection reasons of the final result, or
                        // "" when absent.
                        task.tokenState.setPayload(opt);
                        task.diagnostics.report(LogEvent.DLE_REJECTON_REASONS_RECEIVED, opt);
                    }
                }
                if (json.has("ft") && json.has("fl") ) {
                    JSONObject object = null;
                    String lifetime  = null;
                    int lifetimeInt = 0;
                    try {
                        // ft must be a JSON object; a string or array there fails the response.
                        object = json.getJSONObject("ft");
                        lifetime = json.getString("fl");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_FAILOVER_TOKENS_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                    if (object != null && lifetime != null) {
                        try {
                            lifetimeInt = Integer.parseInt(lifetime);
                        } catch (NumberFormatException err) {
                            task.diagnostics.report(LogEvent.DLE_FAILOVER_TOKENS_LIFETIME_NAN, err.toString());
                            calibrationVector = null;
                            json = null;
                            break sendRequest;
                        }
                        if (lifetimeInt != 0) {
                            long startTime = System.currentTimeMillis();
                            // Insertion order is kept, so the pins are stored in the order the
                            // object yields its keys.
                            HashMap<String,String> pins = new LinkedHashMap<String,String>();
                            try {
                                // Every key of the failover object is copied as a string, in the
                                // object's order. Any non-string value throws, and then the whole
                                // failover set is discarded and the response counts as failed.
                                for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
                                    String identifier = iterator.next();
                                    String value = object.getString(identifier);
                                    pins.put(identifier, value);
                                }
                            } catch (JSONException err) {
                                task.diagnostics.report(LogEvent.DLE_FAILOVER_TOKENS_INVALID, err.toString());
                                pins = null;
                            }
                            if (pins == null) {
                                calibrationVector = null;
                                json = null;
                                break sendRequest;
                            }
                            // Failover pins replace the token state together with an expiry. run()
                            // looks up its URL tokens in these pins first.
                            task.tokenState.setExpiryWithPins(startTime, lifetimeInt * 1000, pins);
                            task.diagnostics.report(LogEvent.DLE_FAILOVER_TOKENS_RECEIVED, lifetimeInt + "s");
                        }
                    }
                }
                if (json.has("cv")) {
                    task.diagnostics.report(LogEvent.DLE_CALIB_VECTOR_RECEIVED);
                    try {
                        calibrationVector = json.getString("cv");
                    } catch (JSONException err) {
                        task.diagnostics.report(LogEvent.DLE_JSON_CALIB_VECTOR_EXCEPTION, err.toString());
                        calibrationVector = null;
                        json = null;
                        break sendRequest;
                    }
                } else {
                    // An empty calibration vector, rather than null, is what the next request
                    // receives when no "cv" was returned.
                    calibrationVector = "";
                }
            }

            // advance to the next state
            switch (fetchRule) {
                // A config-only fetch passes without a response too. With a response, it
                // calibrates if "cv" is present, passes if a nonce is present, and otherwise
                // reports.
                case NR_CONFIG:
                    // Every pass counts one metric for the rule it ran, including passes where the
                    // request was skipped or unanswered.
                    task.metrics.increment(MetricType.NET_RULE_CONFIG);
                    if (json == null) {
                        fetchRule = FetchRule.NR_PASS;
                    } else if (json.has("cv")) {
                        fetchRule = FetchRule.NR_CALIBRATE;
                    } else if (json.has("nt")) {
                        fetchRule = FetchRule.NR_PASS;
                    } else fetchRule = FetchRule.NR_REPORT;
                    break;
                case NR_REFRESH:
                    task.metrics.increment(MetricType.NET_RULE_REFRESH);
                    if (json == null) {
                        fetchRule = FetchRule.NR_FAILOVER;
                    } else if (json.has("cv")) {
                        fetchRule = FetchRule.NR_CALIBRATE;
                    } else if (!json.has("nt") || (task.tokenState.getConfigId() == null)) {
                        // Example: a response with "nt" but no config id goes to failover, unless
                        // a "cl" in that same response has just set the id, in which case the next
                        // rule is NR_ATTEST.
                        fetchRule = FetchRule.NR_FAILOVER;
                    } else fetchRule = FetchRule.NR_ATTEST;
                    break;
                case NR_CALIBRATE:
                    task.metrics.increment(MetricType.NET_RULE_CALIBRATE);
                    // A calibrate response without a nonce goes to failover; with one, re-attest
                    // follows, and re-attest never returns to calibrate.
                    if ((json == null) || !json.has("nt")) {
                        fetchRule = FetchRule.NR_FAILOVER;
                    } else fetchRule = FetchRule.NR_REATTEST;
                    break;
                case NR_ATTEST:
                    task.metrics.increment(MetricType.NET_RULE_ATTEST);
                    if (json == null) {
                        fetchRule = FetchRule.NR_FAILOVER;
                    } else if (json.has("cv")) {
                        fetchRule = FetchRule.NR_CALIBRATE;
                    } else if (json.has("cl")) {
                        // "cv" outranks "cl" and "at", so a response with both "cv" and "at"
                        // calibrates even though its expiry was stored; "cl" without "cv"
                        // re-attests, so the new command list is used on a second attest.
                        fetchRule = FetchRule.NR_REATTEST;
                    // it has been attested ok
                    } else if (json.has("at")) {
                        fetchRule = FetchRule.NR_PASS;
                    } else fetchRule = FetchRule.NR_FAILOVER;
                    break;
                case NR_REATTEST:
                    task.metrics.increment(MetricType.NET_RULE_REATTEST);
                    // Re-attest passes only with "at"; anything else falls to failover.
                    if ((json == null) || !json.has("at")) {
                        fetchRule = FetchRule.NR_FAILOVER;
                    } else fetchRule = FetchRule.NR_PASS;
                    break;
                case NR_FAILOVER:
                    task.metrics.increment(MetricType.NET_RULE_FAILOVER);
                    // Passing needs only the "ft" key; its pins were stored during parsing when
                    // "fl" was also present and non-zero.
                    if ((json == null) || !json.has("ft")) {
                        fetchRule = FetchRule.NR_REPORT;
                    } else fetchRule = FetchRule.NR_PASS;
                    break;
                // The report rule and any rule not listed above always end in FAIL, whatever the
                // response.
                default:
                    task.metrics.increment(MetricType.NET_RULE_REPORT);
                    if (json == null) {
                        // With no report response, the protocol's version string is written to the
                        // Android log at error level.
                        Log.e("Approov", task.protocol.getVersion());
                    }
                    fetchRule = FetchRule.NR_FAIL;
                    break;
            }
        }

        // The sleeper is reset on every path out of the loop, before the status is chosen.
        task.sleeper.reset();

        // check for aborts
        if (Thread.currentThread().isInterrupted()) {
            // The interrupt test comes before the PASS test, so a pass reached just before an
            // interrupt still returns POOR_NETWORK, counted also as BACKTOP_TIMEOUT.
            task.diagnostics.report(LogEvent.DLE_FETCH_INTERRUPT_DETECTED);
            task.metrics.increment(MetricType.BACKTOP_TIMEOUT);
            task.metrics.increment(MetricType.RESULT_POOR_NETWORK);
            return new FetchData(Approov$TokenFetchStatus.POOR_NETWORK, null);
        }

        // Only this path returns cachedResponse, and it can still be null after a pass without
        // measurement.
        if (fetchRule == FetchRule.NR_PASS) {
            task.diagnostics.report(LogEvent.DLE_RESULT_SUCCESS);
            task.metrics.increment(MetricType.RESULT_SUCCESS);
            return new FetchData(Approov$TokenFetchStatus.SUCCESS, cachedResponse);
        }

        // Interception outranks the failure flag, so a fetch that saw both returns MITM_DETECTED.
        if (madAttestation) {
            task.diagnostics.report(LogEvent.DLE_RESULT_MITM_DETECTED);
            task.metrics.increment(MetricType.RESULT_MITM_DETECTED);
            return new FetchData(Approov$TokenFetchStatus.MITM_DETECTED, null);
        }

        // There was a network failure
        if (failureFlag.isFailed()) {
            task.diagnostics.report(LogEvent.DLE_RESULT_POOR_NETWORK);
            task.metrics.increment(MetricType.RESULT_POOR_NETWORK);
            return new FetchData(Approov$TokenFetchStatus.POOR_NETWORK, null);
        }

        // all rules have been tried without success
        task.diagnostics.report(LogEvent.DLE_RESULT_NO_APPROOV);
        // Reached when no rule passed, nothing was intercepted and no network failure was flagged,
        // for example when failover got JSON without "ft" and the report request then ran.
        task.metrics.increment(MetricType.RESULT_NO_APPROOV);
        return new FetchData(Approov$TokenFetchStatus.NO_APPROOV_SERVICE, null);
    }

    // builds the description of the SDK and app that is sent with requests
    private ProtectionType buildSdkInfo()
    {
        // The SDK info sends "3.0.0" as a fixed value together with the public key hash and the
        // app identity fields.
        String pin = this.config.getPublicKeyHash();
        return new ProtectionType(Objects.requireNonNull(this.protocol), "3.0.0", pin,
                this.deviceInfo.getCustomerName(), this.deviceInfo.getPackageName(),
                this.deviceInfo.getAppVersion(), this.config.getSdkKey(), this.config.getInitialVersion());
    }

    Approov$TokenFetchCallback getCallback() {
        return this.callback;
    }

    /**
     * run() has no early return, so every call ends in exactly one deliverCallback, after the
     * optional network fetch and the lookups.
     */
    @Override
    // launch the request in a background thread
    public void run() {

        // None means no network fetch; below it becomes ConfigOnly, Measurement or Normal.
        FetchMode fetchMode = FetchMode.None;

        // perform an initial check on the URL
        if ((this.url == null) && (this.customJwt == null) && (this.secureStringKey == null)) {
            // A call with no URL, JWT or secure string key only refreshes configuration, and the
            // fetch then runs regardless of the token expiry.
            fetchMode = FetchMode.ConfigOnly;
            this.diagnostics.report(LogEvent.DLE_CONFIG_NETWORK_FETCH);
            // increment the configuration fetch counter
            this.metrics.increment(MetricType.CONFIG_NETWORK_FETCHES);
        }
        String url = null;
        // SUCCESS here only means nothing has failed yet; each later stage runs while it stays
        // SUCCESS and may replace it.
        Approov$TokenFetchStatus status = Approov$TokenFetchStatus.SUCCESS;
        if (this.url != null) {
            String hostname = null;
            try {
                URI uri = new URI(this.url);
                String scheme = uri.getScheme();
                hostname = uri.getHost();
                if (hostname != null) {
                    // Only https URLs with a parsed host are accepted. For any other scheme the
                    // hostname is cleared and the request fails as BAD_URL.
                    if (!"https".equals(scheme)) {
                        this.diagnostics.report(LogEvent.DLE_BAD_URL_SCHEME);
                        hostname = null;
                    }
                } else {
                    // A URL with no authority, such as "api.example.com:443/x", is parsed with
                    // "api.example.com" as its scheme. The hostname is taken from the scheme or
                    // the path, and cut at the first ':', '/', '?' or '#'.
                    hostname = scheme != null ? scheme : uri.getPath();
                    if (hostname.contains(":")) {
                        hostname = hostname.substring(0, hostname.indexOf(':'));
                    }
                    if (hostname.contains("/")) {
                        hostname = hostname.substring(0, hostname.indexOf('/'));
                    }
                    if (hostname.contains("?")) {
                        hostname = hostname.substring(0, hostname.indexOf('?'));
                    }
                    if (hostname.contains("#")) {
                        hostname = hostname.substring(0, hostname.indexOf('#'));
                    }
                }
            } catch (URISyntaxException e) {
                // The hostname stays null after a syntax error, so the check below reports
                // BAD_URL.
                this.diagnostics.report(LogEvent.DLE_URI_SYNTAX_EXCEPTION);
            }
            // if no hostname then the URL is definitely wrong
            if (hostname == null) {
                status = Approov$TokenFetchStatus.BAD_URL;
                this.diagnostics.report(LogEvent.DLE_BAD_URL, this.url);
            } else {
                // A URL containing "?measurement" turns the fetch into a measurement and sets the
                // refresh reason to match.
                if (this.url.contains("?measurement")) {
                    fetchMode = FetchMode.Measurement;
                    this.tokenState.setRefreshReason(RefreshReason.MEASUREMENT);
                    this.diagnostics.report(LogEvent.DLE_MEASUREMENT);
                }
            }
            // From here url holds only the hostname, or null, which becomes the fetch's
            // urlHostname and the key of the pin lookup.
            url = hostname;
        }
        if (this.customJwt != null) {
            // Set after the measurement reason, so a call with both a measurement URL and a JWT
            // reports CUSTOM_JWT.
            this.tokenState.setRefreshReason(RefreshReason.CUSTOM_JWT);
            this.diagnostics.report(LogEvent.DLE_CUSTOM_JWT);
        }

        // now perform the network fetch if required
        if (status == Approov$TokenFetchStatus.SUCCESS) {
            // An IP change overrides the measurement and JWT reasons, and the review-failure
            // reason set next overrides all three.
            if (this.deviceInfo.hasConnectivityChanged()) {
                this.tokenState.setRefreshReason(RefreshReason.IP_CHANGE);
                this.diagnostics.report(LogEvent.DLE_IP_CHANGED);
            }
            // A non-empty pin map keeps the review-failure reason below from being set.
            boolean pins = !this.tokenState.getPins().isEmpty();
            long now = System.currentTimeMillis();
            // When the expiry has not passed, there are no pins and the protocol is not ready, the
            // refresh reason becomes REVIEW_FAIL. It is counted only if a fetch actually happens.
            if ((now <= this.tokenState.getExpiryTime()) && !pins && !protocol.isReady()) {
                this.tokenState.setRefreshReason(RefreshReason.REVIEW_FAIL);
                this.diagnostics.report(LogEvent.DLE_ATTEST_REVIEW_FAILED);
            }
            // A network fetch happens only once the expiry has passed. A config-only or
            // measurement mode is kept rather than replaced by Normal.
            if (now > this.tokenState.getExpiryTime()) {
                if (fetchMode == FetchMode.None) {
                    fetchMode = FetchMode.Normal;
                }
                this.diagnostics.report(LogEvent.DLE_NETWORK_TOKEN_FETCH);
                this.metrics.increment(MetricType.TOKEN_NETWORK_FETCHES);
                // count the attestation by the position of its refresh reason
                switch (this.tokenState.getRefreshReason().ordinal()) {
                    // The cases key on ordinal, so they follow RefreshReason's declaration order;
                    // inserting a reason into that enum would shift every count after it.
                    case 0: this.metrics.increment(MetricType.ATT_REASON_LAUNCH); break;
                    case 1: this.metrics.increment(MetricType.ATT_REASON_EXPIRED); break;
                    case 2: this.metrics.increment(MetricType.ATT_REASON_IP_CHANGED); break;
                    case 3: this.metrics.increment(MetricType.ATT_REASON_DATA_HASH_CHANGED); break;
                    case 4: this.metrics.increment(MetricType.ATT_REASON_USER_ERROR_REPORT); break;
                    case 5: this.metrics.increment(MetricType.ATT_REASON_REVIEW_FAIL); break;
                    case 6: this.metrics.increment(MetricType.ATT_REASON_MEASUREMENT); break;
                    case 7: this.metrics.increment(MetricType.ATT_REASON_CUSTOM_JWT); break;
                    default: break;
                }
            }
        }
        String approovToken = "";
        String secretValue = null;
        byte[] cachedResponse = null;
        if (fetchMode != FetchMode.None) {
            // The update count rises before the fetch, whether or not the fetch then succeeds.
            this.tokenState.incrementUpdateCount();
            // The fetch runs as a job bounded by the backstop timeout, and its status replaces the
            // one from URL checking.
            FetchData fetchData = this.resultBuilder.awaitFetch(this.config.getBackstopTimeout(),
                    new FetchJob(this, fetchMode, url));
            status = fetchData.getStatus();
            cachedResponse = fetchData.getData();
        }

        // handle the resulting status
        if ((url != null) && (status == Approov$TokenFetchStatus.SUCCESS)) {
            // Lookups use the pins the fetch just stored, or earlier ones when the expiry had not
            // passed and no fetch ran, and they are logged only when a network fetch ran in this
            // call.
            boolean enableLogging = (fetchMode != FetchMode.None);
            Map<String,String> pins = this.tokenState.getPins();
            // The lookup order is: an exact host in the failover pins, then the exact host secure
            // string, then the "*" secure string, then the "*" failover pin. An empty string means
            // the URL is unprotected, and null means it is unknown.
            String pin = pins.get(url);
            // Example: with pins {"*": "t1"} and no secure string for the host or "*", any host
            // returns t1 as SUCCESS; a secure string "" for the host instead gives
            // UNPROTECTED_URL.
            if (pin == null) {
                pin = this.protocol.getSecureString(url);
            }
            if (pin == null) {
                pin = this.protocol.getSecureString("*");
                if (pin == null) {
                    pin = pins.get("*");
                }
            }
            TokenResult tokenResult;
            if (pin == null) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_UNKNOWN_URL, url);
                }
                tokenResult = new TokenResult(this, "", Approov$TokenFetchStatus.UNKNOWN_URL);
            } else if (pin.equals("")) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_UNPROTECTED_URL, url);
                }
                tokenResult = new TokenResult(this, "", Approov$TokenFetchStatus.UNPROTECTED_URL);
            } else {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_PROTECTED_URL, url);
                }
                tokenResult = new TokenResult(this, pin, Approov$TokenFetchStatus.SUCCESS);
            }
            approovToken = tokenResult.token;
            status = tokenResult.status;
        }
        // The JWT step runs only if the URL step, when a URL was given, ended in SUCCESS, and its
        // result then replaces the URL token in approovToken.
        if ((this.customJwt != null) && (status == Approov$TokenFetchStatus.SUCCESS)) {
            boolean enableLogging = (fetchMode != FetchMode.None);
            Map<String,String> pins = this.tokenState.getPins();
            // The custom JWT entry is stored under "@". Null disables the JWT, and an empty string
            // rejects it.
            String pin = pins.get("@");
            // Failover pins come before the secure string for "@", as for a URL host, but there is
            // no "*" fallback here.
            if (pin == null) {
                pin = this.protocol.getSecureString("@");
            }
            TokenResult tokenResult;
            if (pin == null) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_CUSTOM_JWT_DISABLED);
                }
                // DISABLED gives a null token, while REJECTED gives an empty one.
                tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.DISABLED);
            } else if (pin.equals("")) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_CUSTOM_JWT_REJECTED);
                }
                tokenResult = new TokenResult(this, "", Approov$TokenFetchStatus.REJECTED);
            } else {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_CUSTOM_JWT_VALID);
                }
                tokenResult = new TokenResult(this, pin, Approov$TokenFetchStatus.SUCCESS);
            }
            approovToken = tokenResult.token;
            status = tokenResult.status;
        }
        // The secure string step writes only secretValue, leaving approovToken as the steps above
        // set it.
        if ((this.secureStringKey != null) && (status == Approov$TokenFetchStatus.SUCCESS)) {
            boolean enableLogging = (fetchMode != FetchMode.None);
            TokenResult tokenResult;
            // isInitialized is tested first, so an uninitialised protocol gives DISABLED before
            // isEnabled is checked; isEnabled returning true gives REJECTED.
            if (!this.protocol.isInitialized()) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_DISABLED, this.secureStringKey);
                }
                tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.DISABLED);
            } else if (this.protocol.isEnabled()) {
                if (enableLogging) {
                    this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_REJECTED, this.secureStringKey);
                }
                tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.REJECTED);
            } else if (this.secureStringValue != null) {    // store a new secret value into the secure cache
                // On success the caller gets back its own value, not the entry that was stored.
                String newEntry = this.protocol.verifyPin(this.secureStringKey, this.secureStringValue);
                if (newEntry == null) {
                    this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_ENCRYPT_ERROR, this.secureStringKey);
                    tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.INTERNAL_ERROR);
                } else {
                    // The new entry is kept on the platform, so later calls with only the key load
                    // it through getSecureString.
                    this.deviceInfo.putSecureString(this.secureStringKey, newEntry);
                    this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_ENCRYPTED, this.secureStringKey);
                    tokenResult = new TokenResult(this, this.secureStringValue, Approov$TokenFetchStatus.SUCCESS);
                }
            } else {    // load the value from the secure cache
                // A stored entry wins over a predefined one; if signWithKey returns null for it,
                // the result is UNKNOWN_KEY without trying the predefined value.
                String previousEntry = this.deviceInfo.getSecureString(this.secureStringKey);
                if (previousEntry != null) {
                    String signedEntry = this.protocol.signWithKey(this.secureStringKey, previousEntry);
                    if (signedEntry == null) {
                        this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_DECRYPT_ERROR, this.secureStringKey);
                        tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.UNKNOWN_KEY);
                    } else {
                        if (enableLogging) {
                            this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_DECRYPTED, this.secureStringKey);
                        }
                        tokenResult = new TokenResult(this, signedEntry, Approov$TokenFetchStatus.SUCCESS);
                    }
                } else {
                    // With no stored entry the predefined value is used, and if neither exists the
                    // key is UNKNOWN_KEY.
                    String predefinedEntry = this.protocol.getEncodedValue(this.secureStringKey);
                    if (predefinedEntry == null) {
                        if (enableLogging) {
                            this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_UNKNOWN_KEY, this.secureStringKey);
                        }
                        tokenResult = new TokenResult(this, null, Approov$TokenFetchStatus.UNKNOWN_KEY);
                    } else {
                        if (enableLogging) {
                            this.diagnostics.report(LogEvent.DLE_SEC_STRINGS_PREDEFINED, this.secureStringKey);
                        }
                        tokenResult = new TokenResult(this, predefinedEntry, Approov$TokenFetchStatus.SUCCESS);
                    }
                }
            }
            secretValue = tokenResult.token;
            status = tokenResult.status;
        }

        // get everything else needed for the Approov$TokenFetchResult
        String logsString = this.tokenState.getTokenValue();
        // A null token value or payload becomes "", so the result always carries strings for both.
        if (logsString == null) {
            logsString = "";
        }
        String rejectionReasons = this.tokenState.getPayload();
        if (rejectionReasons == null) {
            rejectionReasons = "";
        }
        // The first-transaction flag reflects whether the config state is Updated at the moment
        // the result is built.
        boolean isFirstTransaction = (this.config.getState() == ConfigState.Updated);

        // invoke the handler on success
        Approov$TokenFetchResult tfr = null;
        // Only the success result carries the token, secret and cached data; both kinds carry the
        // logs, the rejection reasons and the two config flags.
        if (status == Approov$TokenFetchStatus.SUCCESS) {
            tfr = this.resultBuilder.successResult(approovToken, secretValue, logsString,
                    rejectionReasons, isFirstTransaction, this.config.isUpdateNeeded(), cachedResponse);
        } else {
            // invoke the handler on failure
            tfr = this.resultBuilder.failureResult(status, logsString, rejectionReasons,
                    isFirstTransaction, this.config.isUpdateNeeded());
        }
        this.resultBuilder.deliverCallback(tfr, this.callback);
    }

}
