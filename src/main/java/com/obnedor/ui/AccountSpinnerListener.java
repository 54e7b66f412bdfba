/*
 * Tracks one AccountFilterSpinner for both touches and selections: a touch sets a flag, and the
 * next selection uses it up by passing the entry at the picked position in the spinner's
 * accountNames to NumberManager.
 */
package com.obnedor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.NumberManager;

/**
 * Makes the line the user picks in an AccountFilterSpinner the active line; selections the spinner
 * makes itself, without a touch, change nothing.
 */
final class AccountSpinnerListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
    final AccountFilterSpinner filterSpinner;
    private boolean touched;

    AccountSpinnerListener(AccountFilterSpinner filterSpinner) {
        this.filterSpinner = filterSpinner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.touched = true;
        // Returning false leaves the touch unconsumed, so the spinner still opens and handles it
        // as usual.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.touched) {
            // The flag is cleared before the lookup, so one touch allows one change, and
            // selections made in code after it are ignored until the next touch.
            this.touched = false;
            NumberManager.getInstance().setActiveNumber(this.filterSpinner.accountNames.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
