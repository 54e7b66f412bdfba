/*
 * Declares refresh and reset callbacks that an implementing screen supplies.
 */
package app.database;

public interface ScreenCallbacks {
    void onRefresh();

    void onReset();
}
