/*
 * Holds a RecordGreetingFragment and calls its static saveGreeting on every click, whichever view
 * was clicked.
 */
package com.obnedor.line2;

import android.view.View;

/**
 * The greeting dialog's positive button: saves the edited greeting.
 */
final class RecordGreetingConfirmListener implements View.OnClickListener {
    final RecordGreetingFragment fragment;

    RecordGreetingConfirmListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RecordGreetingFragment.saveGreeting(this.fragment);
    }
}
