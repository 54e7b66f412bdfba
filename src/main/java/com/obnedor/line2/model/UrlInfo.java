/*
 * Immutable triple split from a URL; the getters return the parts exactly as given, with no
 * parsing, normalising or null checks.
 */
package com.obnedor.line2.model;

/**
 * The scheme, host and path of a URL the sign-up web page navigates to.
 */
public final class UrlInfo {
    private final String scheme;
    private final String host;
    private final String path;

    /**
     * Arguments are stored in scheme, host, path order and are not validated.
     */
    public UrlInfo(String scheme, String host, String path) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }
}
