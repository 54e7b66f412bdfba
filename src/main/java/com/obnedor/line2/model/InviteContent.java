/*
 * Immutable holder giving the same invitation both as plain text and as a styled Spanned, so a
 * sender can pick the format the target app accepts.
 */
package com.obnedor.line2.model;

import android.text.Spanned;

/**
 * The invitation a line's owner sends to friends: subject, plain text and HTML body.
 */
public final class InviteContent {
    private final String title;
    private final String text;
    /**
     * Already a styled Spanned rather than raw HTML markup.
     */
    private final Spanned html;

    public InviteContent(String title, String text, Spanned html) {
        this.title = title;
        this.text = text;
        this.html = html;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public Spanned getHtml() {
        return this.html;
    }
}
