/*
 * A single no-argument callback; the stored value itself is not handed over.
 */
package app.database;

/**
 * Told when a value read from the sign-up web page has been stored.
 */
public interface ActionCallback {
    void onComplete();
}
