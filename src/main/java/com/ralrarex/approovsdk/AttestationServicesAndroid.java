package com.ralrarex.approovsdk;

import android.content.Context;

/**
 * Every operation funnels through the single native service() entry point, selected by an integer
 * command code. All public calls are synchronized, so native calls on one instance never overlap.
 */
class AttestationServicesAndroid
    extends NativeBridge
{
    /// Approov Attestation Services Android callback.
    private AttestationCallback callback;

    /**
     * Initialises a new instance of the class.
     *
     * @param context The Android shared context.
     *
     * @exception IllegalArgumentException Thrown when the library is not found.
     */
    AttestationServicesAndroid(Context context)
    {
        // The library must be loaded before any native method is called; the first service() call
        // would otherwise fail with UnsatisfiedLinkError.
        try
        {
            System.loadLibrary("approov");
            // Command 0 with no arguments initialises the native side, and the same call is reused
            // by reset(). The callback field is assigned inline so it is set before native code
            // first receives it.
            service(0, 0, null, null, callback = new AttestationCallback(context));
        }
        catch (UnsatisfiedLinkError e)
        {
            // Converting the link error to IllegalArgumentException lets callers handle a missing
            // library as an ordinary exception instead of an Error.
            throw new IllegalArgumentException("Cannot find libapproov.so native library: " + e);
        }
    }

    /**
     * Sets the listener on the callback.
     *
     * @param listener The listener.
     */
    @Override
    synchronized void setListener(Analytics2 listener)
    {
        // Delegates to the callback created in the constructor, so this must not be called on an
        // instance whose constructor threw.
        callback.setListener(listener);
    }

    /**
     * Requests a token from the native service.
     *
     * @param kind The kind of request.
     * @param pin The PIN value passed to the service.
     * @param otp The value passed alongside the protection type.
     * @param pt The protection type values.
     * @param p The attestation parameters.
     * @return The result, or null if there is no response.
     */
    @Override
    synchronized AttestationResult requestToken(RequestKind kind, String pin, String otp, ProtectionType pt, AttestationParams p)
    {
        // Any kind other than REQUEST_ATTEST or REQUEST_CALIBRATION, including null, is sent as 0.
        int requestKind = 0;

        // Get the request kind
        if (kind == RequestKind.REQUEST_ATTEST)
            requestKind = 1;
        else if (kind == RequestKind.REQUEST_CALIBRATION)
            requestKind = 2;

        // Request the token
        AttestationServicesResponse res = service(2, requestKind, null, new String[]{p.nativeArg0, otp, pt.nativeArg2, pt.nativeArg3, pt.nativeArg4, pt.nativeArg5, pt.nativeArg6, pt.nativeArg7, pt.nativeArg8, p.nativeArg9, p.nativeArg10, p.nativeArg11, pin, null, null, null, null, null, p.nativeArg18, p.nativeArg19, p.nativeArg20, null, null, p.nativeArg23, null, null, null, null }, callback);
        // A null response means the native side produced nothing; callers get null rather than an
        // exception.
        if (res == null)
            return null;
        // The result keeps a reference to this service instance alongside the returned byte,
        // string, boolean and int fields.
        return new AttestationResult(this, res.mBytes, res.mString, res.mBool, res.mInt);
    }

    /**
     * Gets the configuration string from the native service.
     *
     * @return The configuration string, or null if there is no response.
     */
    @Override
    synchronized String getConfig()
    {
        // Command 11 takes no string arguments, so the array is passed as null rather than as 28
        // empty slots.
        AttestationServicesResponse res = service(11, 0, null, null, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Gets the pinned key for the given hostname.
     *
     * @param hostname The hostname.
     * @return The pinned key, or null if there is no response.
     */
    @Override
    synchronized String getPinnedKey(String hostname)
    {
        // The argument array always has 28 slots and each value sits at a fixed index; here the
        // hostname goes at index 13. Moving a value to another slot changes what the native side
        // reads.
        AttestationServicesResponse res = service(1, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, hostname, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Performs a secure string lookup.
     *
     * @param key The secure string key to be looked up.
     * @return The looked up string value, or null if there is no response.
     */
    @Override
    synchronized String getSecureString(String key)
    {
        // The key is placed at index 15; every other slot is null.
        AttestationServicesResponse res = service(13, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, key, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Signs a message.
     *
     * @param str The message.
     * @param pt The protection type values.
     * @param sk The secret key, or null if not used.
     * @return The result, or null if there is no response.
     */
    @Override
    synchronized String signMessage(String str, ProtectionType pt, String sk)
    {
        // The slot layout matches requestToken for indices 0 to 8: the secret key at 0, the
        // message at 1 and the protection type values at 2 to 8.
        AttestationServicesResponse res = service(6, 0, null, new String[]{sk, str, pt.nativeArg2, pt.nativeArg3, pt.nativeArg4, pt.nativeArg5, pt.nativeArg6, pt.nativeArg7, pt.nativeArg8, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Signs the string with the key of the given identifier.
     *
     * @param keyId The key identifier for the key.
     * @param str The string to sign.
     * @return The result, or null if there is no response.
     */
    @Override
    synchronized String signWithKey(String keyId, String str)
    {
        // The key identifier and the string use indices 25 and 26, the same slots verifyPin uses
        // for its two values.
        AttestationServicesResponse res = service(23, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, keyId, str, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Obtains a provisioned value.
     *
     * @param name The provisioned name.
     * @param pin The PIN value.
     * @return The value, or null if there is no response.
     */
    @Override
    synchronized String getProvisionedValue(String name, String pin)
    {
        // The PIN goes at index 0 and the name at index 1.
        AttestationServicesResponse res = service(8, 0, null, new String[]{pin, name, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Report an error.
     *
     * @param code The error code.
     * @param str The error message.
     */
    @Override
    synchronized void reportError(int code, String str)
    {
        // The error code goes in the integer argument rather than the array; the message goes at
        // index 16. The response is ignored.
        service(14, code, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, str, null, null, null, null, null, null, null, null, null, null, null }, callback);
    }

    /**
     * Verify the signature of the given data.
     *
     * @param bytes The array of signed data.
     *
     * @return true if the signature is verified.
     */
    @Override
    synchronized boolean verifySignature(byte[] bytes)
    {
        // The data travels in the byte argument with no string array. A null response is treated
        // as a failed verification.
        AttestationServicesResponse res = service(5, 0, bytes, null, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Computes the HMAC of the given data.
     *
     * @param str The message.
     * @param pt The protection type values.
     * @param data The data.
     * @return The HMAC, or null if there is no response.
     */
    @Override
    synchronized byte[] computeHmac(String str, ProtectionType pt, byte[] data)
    {
        // Index 0 is null here, unlike signMessage, and the data goes in the byte argument.
        AttestationServicesResponse res = service(7, 0, data, new String[]{null, str, pt.nativeArg2, pt.nativeArg3, pt.nativeArg4, pt.nativeArg5, pt.nativeArg6, pt.nativeArg7, pt.nativeArg8, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mBytes;
    }

    /**
     * Checks the given signature.
     *
     * @param signature The signature.
     * @return true if the check passed, false if not.
     */
    @Override
    synchronized boolean checkSignature(String signature)
    {
        // A missing response reads as false, so any native failure counts as a failed check.
        AttestationServicesResponse res = service(19, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, signature, null, null, null }, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Checks the hash of the given data.
     *
     * @param data The data to be checked.
     * @return true if the check passed, false if not.
     */
    @Override
    synchronized boolean checkDataHash(String data)
    {
        // The data string goes at index 21.
        AttestationServicesResponse res = service(17, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, data, null, null, null, null, null, null }, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Verifies the given PIN code.
     *
     * @param provisionedName The provisioned name for the PIN code.
     * @param pinCode The PIN code to be checked.
     * @return The result, or null if there is no response.
     */
    @Override
    synchronized String verifyPin(String provisionedName, String pinCode)
    {
        // Uses index 25 for the provisioned name and 26 for the PIN code.
        AttestationServicesResponse res = service(22, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, provisionedName, pinCode, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Gets the hash value for the given input.
     *
     * @param hash The input value.
     * @return The hash value, or null if there is no response.
     */
    @Override
    synchronized String getHashValue(String hash)
    {
        // The input goes at index 22.
        AttestationServicesResponse res = service(18, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, hash, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Gets the encoded value for the given string.
     *
     * @param str The input string.
     * @return The encoded value, or null if there is no response.
     */
    @Override
    synchronized String getEncodedValue(String str)
    {
        // Shares index 25 with verifyPin and signWithKey; the command code alone tells them apart.
        AttestationServicesResponse res = service(25, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, str, null, null }, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Gets the version string.
     *
     * @return The version, or null if there is no response.
     */
    @Override
    synchronized String getVersion()
    {
        // Command 15 takes no arguments.
        AttestationServicesResponse res = service(15, 0, null, null, callback);
        if (res == null)
            return null;
        return res.mString;
    }

    /**
     * Performs an integrity check.
     *
     * @param data The data to check.
     * @return true if the check passed, false if not.
     */
    @Override
    synchronized boolean checkIntegrity(String data)
    {
        // Index 27 is the last slot of the 28-entry array.
        AttestationServicesResponse res = service(24, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, data }, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Resets the native service.
     */
    @Override
    synchronized void reset()
    {
        // This is the same command the constructor issues, and it reuses the existing callback so
        // the listener survives.
        service(0, 0, null, null, callback);
    }

    /**
     * Checks the given value.
     *
     * @param value The value to check.
     * @return true if the check passed, false if not.
     */
    @Override
    synchronized boolean checkValue(String value)
    {
        // The value goes at index 14.
        AttestationServicesResponse res = service(12, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, value, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Sets the device id.
     *
     * @param deviceId The device id.
     */
    @Override
    synchronized void setDeviceId(String deviceId)
    {
        // The device id goes at index 17. No response is read.
        service(16, 0, null, new String[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, deviceId, null, null, null, null, null, null, null, null, null, null }, callback);
    }

    /**
     * Gets the timestamp value.
     *
     * @return The timestamp, or 0 if there is no response.
     */
    @Override
    synchronized long getTimestampValue()
    {
        // Returns 0 when there is no response, so 0 cannot be told apart from a genuine zero
        // timestamp.
        AttestationServicesResponse res = service(10, 0, null, null, callback);
        if (res == null)
            return 0L;
        return res.mLong;
    }

    /**
     * Check if the SDK is ready or not.
     *
     * @return true if ready, false if not.
     */
    @Override
    synchronized boolean isReady()
    {
        // Readiness, initialisation and enablement (commands 3, 20, 21) all report false on a null
        // response.
        AttestationServicesResponse res = service(3, 0, null, null, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Check if the SDK is initialized or not.
     *
     * @return true if initialized, false if not.
     */
    @Override
    synchronized boolean isInitialized()
    {
        AttestationServicesResponse res = service(20, 0, null, null, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Check if the SDK is enabled or not.
     *
     * @return true if enabled, false if not.
     */
    @Override
    synchronized boolean isEnabled()
    {
        AttestationServicesResponse res = service(21, 0, null, null, callback);
        if (res == null)
            return false;
        return res.mBool;
    }

    /**
     * Signs the given data.
     *
     * @param secretKey The key string for signing the data.
     * @param dataB64 The data to be signed.
     * @return The signed data, or null if there is no response.
     */
    @Override
    synchronized byte[] signData(String secretKey, byte[] dataB64)
    {
        // Despite its name, dataB64 is passed through as raw bytes; the secret key goes at index
        // 1.
        AttestationServicesResponse res = service(9, 0, dataB64, new String[]{null, secretKey, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mBytes;
    }

    /**
     * Decode a string and return the result in a byte array.
     *
     * @param dataB64 The data to be decoded.
     * @return The resulting byte array, or null if there is no response.
     */
    @Override
    synchronized byte[] decodeBase64(String dataB64)
    {
        // The string to decode goes at index 0.
        AttestationServicesResponse res = service(4, 0, null, new String[]{dataB64, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, callback);
        if (res == null)
            return null;
        return res.mBytes;
    }

    /**
     * Calls into the native library.
     *
     * @param command The command to perform.
     * @param arg An integer argument for the command.
     * @param data Byte data for the command, or null.
     * @param sendStringArray String arguments for the command, or null.
     * @param callback The callback object.
     * @return The response, or null.
     */
    native AttestationServicesResponse service(int command, int arg, byte[] data, String[] sendStringArray, AttestationCallback callback);
}
