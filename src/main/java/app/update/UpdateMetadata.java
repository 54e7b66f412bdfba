/*
 * A plain data holder with no setters: Gson fills the fields after construction, and the getters
 * only read them back.
 */
package app.update;

/**
 * The update details the update-check endpoint returns as JSON; UpdateFetchTask reads them with
 * Gson into these fields.
 */
public final class UpdateMetadata {
    /**
     * With Gson's default naming, each field is filled from the JSON key of the same name, and a
     * key missing from the response leaves its field null.
     */
    private String version;
    private String updateType;
    private String updateDate;
    private String mandatoryVersion;
    private String targetVersion;
    private String description;
    private String packageUrl;
    private String updatePolicy;

    public final String getVersion() {
        return version;
    }

    public final String getUpdateType() {
        return updateType;
    }

    public final String getUpdateDate() {
        return updateDate;
    }

    public final String getMandatoryVersion() {
        return mandatoryVersion;
    }

    public final String getTargetVersion() {
        return targetVersion;
    }

    public final String getDescription() {
        return description;
    }

    public final String getPackageUrl() {
        return packageUrl;
    }

    public final String getUpdatePolicy() {
        return updatePolicy;
    }
}
