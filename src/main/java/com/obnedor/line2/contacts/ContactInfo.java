/*
 * Immutable link preview as built by ContactLookupTask. name is the page title, subtitle is the
 * site name or host, detail is the description, photoUrl is the favicon address and thumbnailUrl
 * is the og:image address. detail and thumbnailUrl are null when the page has no such tags.
 */
package com.obnedor.line2.contacts;

/**
 * The preview of a link sent in a message: page title, site, description, icon and image.
 */
public final class ContactInfo {
    private final String name;
    private final String subtitle;
    private final String detail;
    private final String photoUrl;
    private final String thumbnailUrl;

    public ContactInfo(String name, String subtitle, String detail, String photoUrl, String thumbnailUrl) {
        this.name = name;
        this.subtitle = subtitle;
        this.detail = detail;
        this.photoUrl = photoUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
