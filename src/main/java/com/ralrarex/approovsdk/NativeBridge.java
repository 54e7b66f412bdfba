package com.ralrarex.approovsdk;

/**
 * Abstraction over the native attestation layer. AttestationServicesAndroid is the implementation
 * created by ApproovSdk.
 */
abstract class NativeBridge 
{
    // reset the native layer before reinitialization
    abstract void reset();

    // check if the SDK has been initialized
    abstract boolean isInitialized();

    // check if the SDK is enabled 
    abstract boolean isEnabled();

    // get the build version of the SDK
    abstract String getVersion();

    // get a descriptive string from the native layer
    abstract String getDescription();



    // set the device id
    abstract void setDeviceId(String id);

    // set the listener
    abstract void setListener(AppMonitor listener);



    // get scheduler status
    abstract boolean isReady();

    // get the current timestamp
    abstract long getTimestampValue();

    // compute the signature for the given message
    abstract String getHashValue(String data);

    // verify the given pins for the hostname
    abstract String verifyPin(String hostname, String pins);

    // compute an HMAC
    abstract byte[] computeHmac(String data, ProtectionType protection, byte[] key);

    // sign data
    abstract byte[] signData(String alias, byte[] data);

    // sign a message
    abstract String signMessage(String message, ProtectionType protection, String fetchToken);

    // sign a message with the given key
    abstract String signWithKey(String key, String message);

    // get a provisioned value
    abstract String getProvisionedValue(String prefix, String id);

    // get the pinned key
    abstract String getPinnedKey(String algorithm);

    // get the secure string
    abstract String getSecureString(String newDef);



    // get the encoded value for the given service
    abstract String getEncodedValue(String service);

    // decodes a base64 string
    abstract byte[] decodeBase64(String base64);



    // check the pinning for the given hostname
    abstract boolean checkPinning(String hostname);

    // check for hash match 
    abstract boolean checkDataHash(String data);

    // check the signature
    abstract boolean checkSignature(String algorithmName);

    // check the integrity
    abstract boolean checkIntegrity(String algorithmName);

    // verify a provided signature
    abstract boolean verifySignature(byte[] signature);



    // report an error
    abstract void reportError(int action, String message);



    // request a token
    abstract AttestationResult requestToken
    (
        RequestKind action,
        String claims,
        String payloadData,
        ProtectionType protection,
        AttestationParams params
    );
}
