package com.ralrarex.approovsdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the immutable initial configuration and the active one, which may be replaced by signed
 * updates.
 */
class ApproovConfig {
    private String configString; // Configuration the library was initialized with
    private ConfigState state;
    private ConfigVersion checkedVersion; // Version recorded when the pins were last fetched
    /**
     * Zero means no major version has been requested.
     */
    private int checkVersion; // Major version to check against

    EventReporter reporter;
    private String sdkKey;
    private List listeners;
    Transport2 store;

    private ConfigSet initialConfig; // Our initial+base configuration
    private ConfigSet activeConfig; // The updated current configuration

    ApproovConfig(EventReporter rep, String initConfig, String sdkKey, Transport2 storage) {
        // Set-up the parameters
        reporter = rep;
        this.sdkKey = sdkKey;
        store = storage;
        listeners = new ArrayList();
        state = ConfigState.Initial;
        checkedVersion = null;
        checkVersion = 0;
        if (initConfig.length() == 0) {
            throw new IllegalArgumentException("Initial configuration is empty");
        }

        String accountId;
        String configAddr1;
        String configAddr2;
        String publicKeyB64;

        // Short form is "#account#key" or "#account#primaryHost#failoverUrl#key"; split yields an
        // empty first element, so the lengths are 3 and 5.
        if (initConfig.charAt(0) == '#') {
            // Short form keeps no config string, so takeConfigString returns "" until an update
            // arrives.
            configString = "";
            String[] comps = initConfig.split("#");
            if (comps.length == 3) {
                accountId = comps[1];
                publicKeyB64 = comps[2];
                configAddr1 = "attest.approovr.io";
                configAddr2 = "https://attest.approoval.com/token";
            } else if (comps.length == 5) {
                accountId = comps[1];
                configAddr1 = comps[2];
                configAddr2 = comps[3];
                publicKeyB64 = comps[4];
            } else {
                throw new IllegalArgumentException("Initial configuration string format incorrect");
            }
            // Create the initial configuration if the strings were parsed OK
            initialConfig = new ConfigSet(this, accountId, publicKeyB64, configAddr1, configAddr2);
            reporter.report(LogEvent.DLE_SHORT_INIT_PRIMARY, configAddr1);
            reporter.report(LogEvent.DLE_SHORT_INIT_FAILOVER, configAddr2);
        } else {
            // Assumes long-form initial configuration created by custom configuration
            configString = initConfig;
            JwtVerifier jwtVerifier = new JwtVerifier(reporter, initConfig);
            JSONObject initPayload = jwtVerifier.parsePayload();
            if (initPayload == null)
                throw new IllegalArgumentException("Initial configuration payload invalid");

            // Client public key
            String clientPublicKey;
            try {
                clientPublicKey = initPayload.getString("public_key");
            } catch (JSONException e) {
                throw new IllegalArgumentException("Initial configuration missing public_key");
            }
            byte[] publicKey = Base64Codec.decode(clientPublicKey);
            if (publicKey == null)
                throw new IllegalArgumentException("public_key not valid base64");

            // The payload is self-signed: the signature is checked with the public key carried
            // inside the same payload.
            if (jwtVerifier.verifySignature(publicKey)) {
                // If verified, then we use the initial configuration
                initialConfig = new ConfigSet(this, initPayload);
                // The initial configuration must be a plain major version with no minor or device
                // id.
                if (initialConfig.version.hasMinorOrDevice())
                    throw new IllegalArgumentException("Invalid initial configuration version");
            } else
                throw new IllegalArgumentException("Initial configuration not verified");
            reporter.report(LogEvent.DLE_BASE_CONFIG_VERSION, initialConfig.version.toVersionString());
        }

        // Set the active configuration to initial configuration, may change later
        activeConfig = initialConfig;
    }

    // Gets the fetch rules of the initial or the active configuration.
    synchronized RuleExecutor getRules(boolean initial) {
        ConfigSet configSet = initial ? initialConfig : activeConfig;
        return configSet.networkRules;
    }

    // Gets the account identifier for the active configuration.
    synchronized String getAccountId() { return activeConfig.accountId; }

    /**
     * Gets the pins and remembers the configuration version returned.
     *
     * @param pinType is the type of pin to be fetched.
     * @return A map from domain to the pins of that type.
     */
    synchronized Map getPins(String pinType) {
        // Records the version the returned pins belong to, for later comparison in isUpdateNeeded.
        checkedVersion = activeConfig.getVersion(); // Store the version with the context
        Map selected = new LinkedHashMap();
        Iterator iterator = activeConfig.userApiPins.entrySet().iterator();

        // Collects the pins of the requested type for each domain
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String domainName = (String) entry.getKey();
            Map pinList = (Map) entry.getValue();
            List pinDomains = (List) pinList.get(pinType);
            if (pinDomains == null) {
                reporter.report(LogEvent.DLE_NO_PINS_FOR_TYPE, "Type:" + pinType + ", Domain:" + domainName);
            } else {
                selected.put(domainName, pinDomains);
            }
        }
        return selected;
    }

    // Sets the major version to check against.
    synchronized void setCheckVersion(int requestVersion) { checkVersion = requestVersion; }

    // Adds a listener.
    synchronized void addListener(ConfigListener configListener) { listeners.add(configListener); }

    // Updates the configuration whenever newer than active configuration.
    synchronized boolean updateConfig(String configString1, String sdkVersion, boolean updated) {
        // Updates must be signed
        JwtVerifier jwtVerifier;
        try {
            jwtVerifier = new JwtVerifier(reporter, configString1);
        } catch (IllegalArgumentException e) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_INVALID, e.getLocalizedMessage());
            return false;
        }

        // Parse and check the new config
        JSONObject test_rootObj = jwtVerifier.parsePayload();
        if (test_rootObj == null) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_PAYLOAD_FAIL);
            return false;
        }

        String publicKeyB64;
        try {
            publicKeyB64 = test_rootObj.getString("public_key");
        } catch (JSONException e) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_NOPUBKEY);
            return false;
        }

        byte[] publicKey = Base64Codec.decode(publicKeyB64);
        if (publicKey == null) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_BADPUBKEY);
            return false;
        }

        if (!jwtVerifier.verifySignature(publicKey)) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_VERIFY_FAIL);
            return false;
        }

        // We assume the config as valid when parsed
        ConfigSet newConfig;
        try {
            newConfig = new ConfigSet(this, test_rootObj);
        } catch (IllegalArgumentException e) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_PAYLOAD_FAIL, e.getLocalizedMessage());
            return false;
        }
        reporter.report(LogEvent.DLE_UPDATE_CONFIG_VERSION, newConfig.version.toVersionString());

        // New configuration should be compatible with initial
        if (!initialConfig.isCompatibleWith(newConfig)) {
            reporter.report(LogEvent.DLE_CONFIG_UPDATE_INCOMPATIBLE);
            return false;
        }

        // The new version must be an acceptable upgrade from the initial version
        if (!initialConfig.version.canUpgradeTo(sdkVersion, newConfig.version)) {
            reporter.report(LogEvent.DLE_UPDATE_VERSION_REJECTED, newConfig.version.toVersionString() + ", " + activeConfig.version.toVersionString());
            return false;
        }

        activeConfig = newConfig;
        configString = configString1;
        // Listeners are notified and the state changes only when the caller passes updated true.
        if (updated) {
            state = ConfigState.Updated;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                ConfigListener configListener = (ConfigListener) iterator.next();
                configListener.onConfigUpdated(this);
            }
        }

        return true;
    }

    // Gets the approov pinning hosts.
    synchronized Map getApproovPins() { return activeConfig.approovPins; }

    // Gets the back stop timeout.
    synchronized long getBackstopTimeout() { return activeConfig.backstopTimeout; }

    // Gets the base 64 initial version.
    synchronized String getInitialVersion() { return initialConfig.version.toJsonBase64(); }

    // Gets the current version state.
    synchronized ConfigState getState() { return state; }

    // Grabs and updates the state.
    synchronized String takeConfigString() {
        // Clears Updated so the same update is reported only once.
        if (state == ConfigState.Updated) state = ConfigState.Checked;
        return configString;
    }

    // Gets the active version string.
    synchronized String getActiveVersionString() { return activeConfig.version.toVersionString(); }

    // Gets the active version in JSON format.
    synchronized String getActiveVersionJson() { return activeConfig.version.toJsonBase64(); }

    // Gets the reinit hash.
    synchronized byte[] getReinitHash() { return activeConfig.getReinitHash(); }

    // Gets the key identifier.
    synchronized String getKeyId() { return initialConfig.keyId; }

    // Gets the client public key hash as a base 64 string
    synchronized String getPublicKeyHash() {
        return Base64Codec.encode(initialConfig.publicKeyHash);
    }

    // Gets the SDK key string
    synchronized String getSdkKey() { return sdkKey; }

    // Whether we are tracking accessibility.
    synchronized boolean shouldTrackAccessibility() { return activeConfig.hasOption("TrackAppAccessibility"); }

    // Whether we are tracking activity.
    synchronized boolean shouldTrackActivity() { return activeConfig.hasOption("TrackAppActivity"); }

    /**
     * Whether we need to update after analyzing pins vs remembered checked version.
     *
     * @return Whether we need to update.
     */
    boolean isUpdateNeeded() {
        boolean hasPrevVersion;
        synchronized (this) {
            if (checkedVersion == null) return false; // Not checked, therefore do not update

            // Pins were handed out under an unversioned configuration while the active config has
            // user pins.
            if ((activeConfig.userApiPins.size() != 0) &&
                    (checkedVersion.major < 0)) {
                // Pins are configured but the checked version was unversioned
                return true;
            }
            // Any difference involving minor or device parts forces an update.
            if ((activeConfig.getVersion().hasMinorOrDevice() || checkedVersion.hasMinorOrDevice())
                    && !activeConfig.getVersion().toVersionString().equals(checkedVersion.toVersionString())) {
                return true;
            }

            // No version to check against
            if (checkVersion == 0) return false;

            // The requested major version is newer than the active one
            if (activeConfig.getVersion().isAfterMajor(checkVersion)) return false;

            // True when the pins were taken under a major version below the requested one.
            hasPrevVersion = checkedVersion.isAfterMajor(checkVersion);
        }

        if (hasPrevVersion) return true;

        return false;
    }

    // Whether the current configuration is unversioned.
    synchronized boolean isUnversioned() { return activeConfig.version.major < 0; }

    // Marks the configuration as checked.
    synchronized void markChecked() {
        if (state == ConfigState.Initial) state = ConfigState.Checked;
    }
}
