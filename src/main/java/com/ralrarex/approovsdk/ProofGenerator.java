package com.ralrarex.approovsdk;

import java.util.Arrays;

/**
 * Helper class for computing assertions.
 * <p>
 * This class fetches identifying information from the PlatformBridge and
 * readily available values from the ApproovConfig.
 */
class ProofGenerator {

    /** Used for reporting assertion details. */
    private EventReporter reporter;

    /** Used for provideing information needed for the integrity proof. */
    private PlatformBridge tokenSource;

    /** Used for generating assertions. */
    private NativeBridge signer;

    /** Used for definining the integrity proof. */
    private ApproovConfig config;

    /** data hash that was used for the last proof fetch */
    private byte[] lastDataHash;

    /**
     * Instantiates a ProofGenerator instance.
     *
     * @param reporter Used for reporting assertion details.
     * @param tokenSource Used for providing information needed for the integrity proof.
     * @param signer NativeBridge for the computation.
     * @param config Used for definining the integrity proof.
     */
    ProofGenerator(EventReporter reporter, PlatformBridge tokenSource, NativeBridge signer, ApproovConfig config) {
        this.reporter = reporter;
        this.tokenSource = tokenSource;
        this.signer = signer;
        this.config = config;
        this.lastDataHash = null;
    }

    /**
     * Generates the assertion proving the device's identity.
     *
     * @param messageToSign A message that will be part of the data hashed into
     *                      the assertion.
     * @param dataHash The hash of the data to be hashed into the assertion.
     */
    synchronized byte[] deviceProof(byte[] messageToSign, byte[] dataHash) {
        // Arrays.equals treats two nulls as equal, so a null hash matches the initial null
        // lastDataHash and skips checkDataHash.
        if (!Arrays.equals(dataHash, lastDataHash)) {
            if (!signer.checkDataHash(dataHash)) {
                this.reporter.report(LogEvent.DLE_DEVICE_CONFIG_FAIL);
                return null;
            }

            // The caller's array is stored by reference; changing it afterwards alters what later
            // calls compare against.
            lastDataHash = dataHash;
            this.reporter.report(LogEvent.DLE_DEVICE_CONFIG_CHANGE);
        }

        String xBrand = tokenSource.getDeviceId();

        byte[] assertion = signer.signData(xBrand, messageToSign);
        if (assertion == null)
            this.reporter.report(LogEvent.DLE_DEVICE_PROOF_FAIL);

        return assertion;
    }

    /**
     * Generates the assertion proving device integrity
     * <p>
     * @param messageToSign A message that will be part of the data hashed into
     *                      the assertion.
     * @param dataHash The hash of the data to be hashed into the assertion.
     */
    synchronized byte[] integrityProof(byte[] messageToSign, byte[] dataHash) {
        // Shares lastDataHash with deviceProof, so a hash accepted by either method is not checked
        // again by the other.
        if (!Arrays.equals(dataHash, lastDataHash)) {
            if (!signer.checkDataHash(dataHash)) {
                this.reporter.report(LogEvent.DLE_INTEGRITY_CONFIG_FAIL);
                return null;
            }

            lastDataHash = dataHash;
            this.reporter.report(LogEvent.DLE_INTEGRITY_CONFIG_CHANGE);
        }

        // Fails if the platform is missing or not an AndroidPlatform
        AndroidPlatform platform = (AndroidPlatform)tokenSource;
        platform.getClass();

        String sigPubkeyHash = config.getPublicKeyHash();
        String xAppName = tokenSource.getAppName();
        String xPkgName = tokenSource.getPackageName();
        String xAppVersion = tokenSource.getAppVersion();
        String xSdkKey = config.getSdkKey();
        String xCfgVersion = config.getInitialVersion();

        // These fields are collected afresh on each call, so config or app details that change
        // show up in the next MAC.
        NativeBridge.ProtectionType prot = signer.new ProtectionType("3.0.0", sigPubkeyHash, xAppName, xPkgName, xAppVersion, xSdkKey, xCfgVersion);
        String xBrand = tokenSource.getDeviceId();
        byte[] mac = signer.computeHmac(xBrand, prot, messageToSign);
        if (mac == null)
            this.reporter.report(LogEvent.DLE_INTEGRITY_PROOF_FAIL);

        return mac;
    }
}
