/*
 * Passes every editor action to the fragment's addPendingRecipient, whatever the action id or key
 * event.
 */
package com.obnedor.line2;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard action of the compose screen's recipient field turns the typed text into a
 * recipient.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    final ComposeMessageFragment fragment;

    EditorActionListener(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        this.fragment.addPendingRecipient();
        // Returning true marks the action as consumed, so the keyboard's default handling for it
        // does not run.
        return true;
    }
}
