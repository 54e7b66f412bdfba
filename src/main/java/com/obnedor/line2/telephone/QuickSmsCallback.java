/*
 * Callback receiving the message text picked in the quick SMS dialog.
 */
package com.obnedor.line2.telephone;

public interface QuickSmsCallback {
    void onSmsChosen(final String result);
}
