/*
 * Long-pressing the bound view calls the dialer's deleteDigit; returning false leaves the long
 * press unconsumed.
 */
package com.obnedor.line2;

import android.view.View;

final class DialerLongClickListener implements View.OnLongClickListener {

    final DialerFragment fragment;

    @Override
    public final boolean onLongClick(View v) {
        fragment.deleteDigit();
        return false;
    }

    DialerLongClickListener(DialerFragment fragment) {
        this.fragment = fragment;
    }
}
