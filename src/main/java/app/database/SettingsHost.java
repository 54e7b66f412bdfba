/*
 * One method with no arguments; the host decides what subscribing does.
 */
package app.database;

/**
 * Implemented by the activity that hosts the sign-up web page; told when the page asks to subscribe.
 */
public interface SettingsHost {
    void onSubscribeClick();
}
