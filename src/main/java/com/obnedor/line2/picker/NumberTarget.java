/*
 * Callback interface; the dialog hands the entered PhoneNumber to onForwardingNumberChanged.
 */
package com.obnedor.line2.picker;

import com.obnedor.line2.util.PhoneNumber;

/**
 * A fragment that receives the number typed into a number input dialog targeting it.
 */
public interface NumberTarget {
    void onForwardingNumberChanged(PhoneNumber number);
}
