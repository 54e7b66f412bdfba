package com.ralrarex.approovsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration version of major, minor and optional device id, compared when accepting updates.
 */
class ConfigVersion {
    final ApproovConfig owner;
    long major;                 // -1 means unversioned entry (upper portion of the version number)
    private long minor;         // Lower portion of the version number
    private String deviceId;    // Optional part of version restricting to a single device

    /**
     * Builds the unversioned version used by short-form configurations.
     */
    ConfigVersion(ApproovConfig config) {
        owner = config;
        major = -1; // default unversioned
        minor = 0;
        deviceId = null;
    }

    /**
     * Creates a config version object from a version JSON object.
     *
     * @param config is the associated configuration.
     * @param jsonObj is the JSON object.
     */
    ConfigVersion(ApproovConfig config, JSONObject jsonObj) {
        owner = config;

        try {
            // getInt accepts numeric strings too; a missing or non-numeric field becomes
            // IllegalArgumentException.
            major = jsonObj.getInt("major_count");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Version major_count not valid");
        }

        try {
            minor = jsonObj.getInt("minor_count");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Version minor_count not valid");
        }

        deviceId = null;
        // A missing device_id leaves it null, so the version applies to every device.
        try {
            deviceId = jsonObj.getString("device_id");
        } catch (JSONException e) {
            // Optional
        }
    }

    /**
     * Gets a version string representation.
     *
     * @return The version string
     */
    String toVersionString() {
        // Examples: major 3 minor 0 gives "3.0"; with device "d1" and minor 2 it gives "3.2.d1".
        return major < 0 ? "unversioned" :
                deviceId != null ? "" + major + "." + minor + "." + deviceId :
                        "" + major + "." + minor;
    }

    /**
     * Gets a base 64 JSON representation of the version.
     *
     * @return Base64 representation of JSON version.
     */
    String toJsonBase64() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("major_count", major);
            jsonObj.put("minor_count", minor);

            if (deviceId != null) jsonObj.put("device_id", deviceId);
        }
        catch (JSONException e) {
            // On failure an empty JSON object is encoded rather than propagating the error.
            owner.reporter.report(LogEvent.DLE_GET_JSON_VERSION_ERROR, e.toString());
            jsonObj = new JSONObject();
        }
        return Base64Codec.encode(jsonObj.toString().getBytes());
    }

    /**
     * Whether the supplied major version is later than the major of this version.
     *
     * @param majorVersion is the major version to compare.
     * @returns whether the supplied major version is higher.
     */
    boolean isAfterMajor(int majorVersion) { return (majorVersion > major); }

    /**
     * Whether this version may be replaced by the supplied new version.
     *
     * @param deviceId is the identifier of this device.
     * @param newVersion is the candidate version.
     * @returns whether the upgrade is allowed.
     */
    boolean canUpgradeTo(String deviceId, ConfigVersion newVersion) {
        // Rules, in order: no lower major, bounded major jump, a non-zero minor needs a device id,
        // the device id must match, and within the same major a device-specific version needs a
        // higher minor.
        if (newVersion.major < major) return false;  // Cannot downgrade to a lower major

        // Limit how far the major version may jump
        if (major < 0) {
            // From unversioned (-1) the first major may be at most 1000000; otherwise the jump is
            // at most 10000, e.g. 5 to 10005 passes and 5 to 10006 fails.
            if (newVersion.major > 1000000) return false; // Treat cases where we were unversioned
        } else {
            if (newVersion.major - major > 10000) return false;
        }

        if ((newVersion.minor != 0) && (newVersion.deviceId == null)) return false;
        // deviceId here is the caller's device; a null argument throws when the new version
        // carries a device id.
        if ((newVersion.deviceId != null) && !deviceId.equals(newVersion.deviceId)) return false;
        // Same major without a device id is accepted, so a plain re-issue of the current major
        // passes.
        return (newVersion.major > major) || (newVersion.deviceId == null) ||
                (newVersion.minor > minor);
    }

    /**
     * Whether this version has a minor part or a device.
     *
     * @returns Whether minor is non-zero or device id is set.
     */
    boolean hasMinorOrDevice() { return minor != 0 || deviceId != null; }
}
