/*
 * Focus listener that ignores gaining focus and calls addPendingRecipient only on losing it.
 * Together with EditorActionListener, typed text is committed either by the keyboard action or by
 * leaving the field.
 */
package com.obnedor.line2;

import android.view.View;

/**
 * When the recipient field of the compose screen loses focus, text left in it becomes a recipient.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
    final ComposeMessageFragment fragment;

    FocusChangeListener(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.addPendingRecipient();
        }
    }
}
