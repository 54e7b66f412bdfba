/*
 * Callbacks a recipient field fires as recipients are added or removed.
 */
package app.ui;

/**
 * Told when the recipient field gains or loses a recipient.
 */
public interface ComposeListener {
    void onRecipientAdded();

    void onRecipientRemoved();
}
