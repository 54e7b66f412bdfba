/*
 * No index or account is passed; choosing all lines is itself the message.
 */
package app.ui;

/**
 * Told by the account filter spinner when its "all lines" entry is chosen.
 */
public interface AllLineSelectedListener {
    void onAllLinesSelected();
}
