package com.ralrarex.approovsdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-session attestation state. Every accessor is synchronized on this instance, so fetch threads
 * and API callers see consistent values.
 */
class SessionState 
{
    private EventReporter eventLogger;              // Approov logging mechanism
    private String configId;                        // The configuration id
    private long cacheDeadline;                     // The latest time at which the cached item is valid
    private String cacheKey;                        // The key of the cached item
    private long fetchTime;                         // The time at which the last attestation was fetched
    private long expiryTime;                        // The time when the last attestation expires
    private String tokenValue;                      // The last token
    private String payload;                         // The last payload
    private RefreshReason refreshReason;            // The reason for the next attestation fetch
    private Map pins;                               // The pins obtained with the last attestation
    private int sequence;                           // The sequence number
    private String dataHash;                        // The client data hash
    private String measurementProof;                // The latest device measurement
    private String userProperty;                    // The user property
    private String integrityProof;                  // The latest integrity measurement
    private String messageSignature;                // The latest message signature
    private int updateCount;                        // The number of times the state has been modified

    // constructor
    SessionState(EventReporter logger) {
        eventLogger = logger;
        configId = null;
        cacheDeadline = 0;
        cacheKey = null;
        fetchTime = 0;
        expiryTime = 0;
        tokenValue = null;
        payload = null;
        // A fresh session's first fetch is reported as a launch.
        refreshReason = RefreshReason.LAUNCH;
        pins = new HashMap();
        sequence = 0;
        dataHash = null;
        measurementProof = null;
        userProperty = null;
        integrityProof = null;
        messageSignature = null;
        updateCount = 0;
    }



    // get token value
    synchronized String getTokenValue() {
        return tokenValue;
    }



    // set packet sequence
    synchronized void setSequence(int value) {
        sequence = value;
    }



    // set expiry
    synchronized void setExpiry(long now, long lifetime) {
        fetchTime = now;
        // The expiry is absolute. For example, now=1000 and lifetime=300 give an expiryTime of
        // 1300.
        expiryTime = now+lifetime;
        // Clears the token, payload and pins so nothing from the previous attestation survives.
        pins = new HashMap();
        refreshReason = RefreshReason.EXPIRED;
        tokenValue = null;
        payload = null;
    }



    // set cache with revert time
    synchronized void setCache(long revertTime, long timestamp, String cacheKey) {
        // The deadline is absolute. For example, revertTime=60 and timestamp=1000 give 1060.
        cacheDeadline = revertTime + timestamp;
        this.cacheKey = cacheKey;
    }



    // set expiry with pins
    synchronized void setExpiryWithPins(long now, long lifetime, Map pins) {
        fetchTime = now;
        expiryTime = now+lifetime;
        this.pins = pins;
        refreshReason = RefreshReason.EXPIRED;
        tokenValue = null;
        // Unlike setExpiry, the payload here is empty rather than null.
        payload = "";
    }



    // set the refresh reason
    synchronized void setRefreshReason(RefreshReason reason) {
        // An expiry of 0 forces the next fetch and discards the token and pins.
        expiryTime = 0;
        tokenValue = null;
        payload = null;
        refreshReason = reason;
        pins = new HashMap();
    }



    // set the brand new token
    synchronized void setTokenValue(String newToken) {
        tokenValue = newToken;
    }



    // get the update count
    synchronized int getUpdateCount() {
        return updateCount;
    }



    // set configid
    synchronized void setConfigId(String value) {
        configId = value;
    }



    // get refresh reason
    synchronized RefreshReason getRefreshReason() {
        return refreshReason;
    }



    // update the data hash 
    synchronized void updateDataHash(String data) {
        // Apply a SHA-256 algorithm to the given input data
        MessageDigest hash = null;
        try {
            hash = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so non-ASCII data hashes by that
            // encoding.
            hash.update(data.getBytes());
        } catch (NoSuchAlgorithmException e) {
            eventLogger.report(LogEvent.DLE_NO_SUCH_ALGO, e.toString());
            return;
        }

        // get the encoded data
        String base64Data = Base64Codec.encode(hash.digest());

        // check if the hash is unchanged
        boolean diff = ((dataHash != null) && (dataHash.equals(base64Data)));
        dataHash = base64Data;
        
        // check for differences
        if (!diff)
        {
            eventLogger.report(LogEvent.DLE_CUSTOM_DATA_HASH_CHANGE);
            // Any new hash expires the token at once, so the next fetch carries the new hash.
            expiryTime = 0;
            refreshReason = RefreshReason.DATA_HASH_CHANGE;
        }
    }



    // get the configID
    synchronized String getConfigId() {
        return configId;
    }



    // set the user propertiy
    synchronized void setUserProperty(String data) {
        userProperty = data;
    }



    // get the hase
    synchronized String getDataHash() {
        return dataHash;
    }



    // set integrity proof
    synchronized void setIntegrityProof(String newIntegrity) {
        integrityProof = newIntegrity;
    }



    // get pins
    synchronized Map getPins() {
        // The live map is returned, not a copy.
        return pins;
    }



    // set payload
    synchronized void setPayload(String data) {
        payload = data;
    }



    // get fetch time
    synchronized long getFetchTime() {
        return fetchTime;
    }



    // set the proof
    synchronized void setMeasurementProof(String newProof) {
        measurementProof = newProof;
    }



    // get the user property
    synchronized String getUserProperty() {
        return userProperty;
    }



    // handle user notification
    synchronized void handleUserNotification(String message) {
        // check if we are an error
        if ((message != null) && message.equals("$error")) {
            eventLogger.report(LogEvent.DLE_USER_NOTIFIED_ERROR);
            expiryTime = 0;
            refreshReason = RefreshReason.USER_ERROR_REPORT;
        }
        else
            messageSignature = message;
    }



    // get the sequence
    synchronized int getSequence() {
        return sequence;
    }



    // get the cache key
    synchronized String getCacheKey() {
        return cacheKey;
    }



    // get revert deatline
    synchronized long getCacheDeadline() {
        return cacheDeadline;
    }



    // get intergrity proof
    synchronized String getIntegrityProof() {
        return integrityProof;
    }



    // get the payload 
    synchronized String getPayload() {
        return payload;
    }



    // get the measurement proof
    synchronized String getMeasurementProof() {
        return measurementProof;
    }



    // get expiry time
    synchronized long getExpiryTime() {
        return expiryTime;
    }



    // get message signature
    synchronized String getMessageSignature() {
        return messageSignature;
    }



    // increment the update count
    synchronized void incrementUpdateCount() {
        ++updateCount;
    }
}
