/*
 * Wraps the keyboard's connection and forwards every call to the target, except one kind of
 * deletion.
 */
package com.obnedor.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The input connection an ImeEditText hands to the keyboard. Soft keyboards delete with
 * deleteSurroundingText, which an empty field never sees; a single backspace is sent as a DEL key
 * event instead, so the field's key listener gets it.
 */
final class ImeInputConnection extends InputConnectionWrapper {
    final ImeEditText editText;

    ImeInputConnection(ImeEditText editText, InputConnection target) {
        // The true flag makes the wrapper mutable, so its target can be replaced later through
        // setTarget.
        super(target, true);
        this.editText = editText;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a one-character delete before the cursor becomes key events; other sizes, such as
        // 2,0 or 0,1, go to the target unchanged.
        if (beforeLength == 1 && afterLength == 0) {
            // The up event is sent only if the down event returned true, and the result is true
            // only when both were accepted.
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
