/*
 * Lists the reasons for the next attestation fetch, each with a fixed text name; SessionState
 * starts at LAUNCH and moves to others on expiry or change.
 */
package com.ralrarex.approovsdk;

enum RefreshReason
{
    LAUNCH("launch"),
    /**
     * The text differs from the constant name, so use getWireName rather than name() for the text
     * form.
     */
    EXPIRED("expiry"),
    IP_CHANGE("ip-change"),
    DATA_HASH_CHANGE("data-hash-change"),
    USER_ERROR_REPORT("user-error-report"),
    REVIEW_FAIL("review-fail"),
    MEASUREMENT("measurement"),
    CUSTOM_JWT("custom-jwt");

    private String wireName;

    private RefreshReason(String name)
    {
        wireName = name;
    }

    String getWireName()
    {
        return wireName;
    }
}
