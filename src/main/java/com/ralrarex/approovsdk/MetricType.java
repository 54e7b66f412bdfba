package com.ralrarex.approovsdk;

/**
 * Enum for the Approov SDK wrapper library metric types.
 *
 * A metric type is a string representing a counter.  All metric types
 * begin with a prefix that identifies the information sub-space that
 * the metric belongs to.  All increment operations on metrics must be
 * performed via an enum value of this type.
 */
enum MetricType {
    /** Prefix: "calls-" */
    FETCH_SYNC_CALLS("calls-fetch-sync"),
    /** Prefix: "calls-" */
    FETCH_ASYNC_CALLS("calls-fetch-async"),
    /** Prefix: "calls-" */
    FETCH_CONFIG_CALLS("calls-fetch-config"),
    /** Prefix: "calls-" */
    GET_PINS_CALLS("calls-get-pins"),
    /** Prefix: "calls-" */
    SET_DATA_HASH_CALLS("calls-set-data-hash"),
    /** Prefix: "calls-" */
    SET_ACTIVITY_CALLS("calls-set-activity"),
    /** Prefix: "calls-" */
    GET_INTEGRITY_PROOF_CALLS("calls-integrity-proof"),
    /** Prefix: "calls-" */
    GET_DEVICE_PROOF_CALLS("calls-device-proof"),
    /** Prefix: "calls-" */
    GET_MESSAGE_SIG_CALLS("calls-message-signature"),
    /** Prefix: "calls-" */
    SET_USER_PROPERTY_CALLS("calls-set-user-property"),
    /** Prefix: "calls-" */
    FETCH_CUSTOM_JWT_SYNC_CALLS("calls-fetch-custom-jwt-sync"),
    /** Prefix: "calls-" */
    FETCH_CUSTOM_JWT_ASYNC_CALLS("calls-fetch-custom-jwt-async"),
    /** Prefix: "calls-" */
    FETCH_SEC_STRING_SYNC_CALLS("calls-fetch-sec-string-sync"),
    /** Prefix: "calls-" */
    FETCH_SEC_STRING_ASYNC_CALLS("calls-fetch-sec-string-async"),

    /** Prefix: "fetches-" */
    CONFIG_NETWORK_FETCHES("fetches-config"),
    /** Prefix: "fetches-" */
    TOKEN_NETWORK_FETCHES("fetches-token"),

    /** Prefix: "net-" */
    NET_RULE_CONFIG("net-config"),
    /** Prefix: "net-" */
    NET_RULE_REFRESH("net-refresh"),
    /** Prefix: "net-" */
    NET_RULE_CALIBRATE("net-calibrate"),
    /** Prefix: "net-" */
    NET_RULE_ATTEST("net-attest"),
    /** Prefix: "net-" */
    NET_RULE_REATTEST("net-reattest"),
    /** Prefix: "net-" */
    NET_RULE_FAILOVER("net-failover"),
    /** Prefix: "net-" */
    NET_RULE_REPORT("net-report"),

    /** Prefix: "backstop-" */
    BACKTOP_TIMEOUT("backstop-timeout"),

    /** Prefix: "att-" */
    ATT_REASON_LAUNCH("att-launch"),
    /** Prefix: "att-" */
    ATT_REASON_EXPIRED("att-expiry"),
    /** Prefix: "att-" */
    ATT_REASON_IP_CHANGED("att-ip-change"),
    /** Prefix: "att-" */
    ATT_REASON_DATA_HASH_CHANGED("att-data-hash-change"),
    /** Prefix: "att-" */
    ATT_REASON_USER_ERROR_REPORT("att-user-error-report"),
    /** Prefix: "att-" */
    ATT_REASON_REVIEW_FAIL("att-review-fail"),
    /** Prefix: "att-" */
    ATT_REASON_MEASUREMENT("att-measurement"),
    /** Prefix: "att-" */
    ATT_REASON_CUSTOM_JWT("att-custom-jwt"),

    /** Prefix: "result-" */
    RESULT_SUCCESS("result-success"),
    /** Prefix: "result-" */
    RESULT_NO_NETWORK("result-no-network"),
    /** Prefix: "result-" */
    RESULT_MITM_DETECTED("result-mitm-detected"),
    /** Prefix: "result-" */
    RESULT_POOR_NETWORK("result-poor-network"),
    /** Prefix: "result-" */
    RESULT_NO_APPROOV("result-no-approov"),

    /** Prefix: "app-monitor-" */
    APP_MONITOR_CONFIG_CHANGE("app-monitor-config-change"),
    /** Prefix: "app-monitor-" */
    APP_MONITOR_CONFIG_CHANGE_FAIL("app-monitor-config-fail"),
    /** Prefix: "app-monitor-" */
    APP_MONITOR_ATT_ON("app-monitor-att-on"),
    /** Prefix: "app-monitor-" */
    APP_MONITOR_ATT_OFF("app-monitor-att-off"),
    /** Prefix: "app-monitor-" */
    APP_MONITOR_ATT_FAIL("app-monitor-att-fail");

    /** Metric type itself */
    final String name;

    /**
     * Instantiates an MetricType instance.
     *
     * @param name Represents the metric to count.
     */
    MetricType(String name) {
        this.name = name;
    }
}
