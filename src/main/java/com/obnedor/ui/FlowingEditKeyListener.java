/*
 * Acts only on a DEL key-down while the typing field is empty and at least one recipient exists;
 * any other key returns false and is left to the field.
 */
package com.obnedor.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Backspace in the empty field of a FlowingEditText removes the selected recipient, or selects
 * the last one so a second backspace removes it.
 */
final class FlowingEditKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        FlowingEditText flowingEditText = ((FlowingInnerEditText) view).owner;
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                || flowingEditText.getTextLength() > 0 || flowingEditText.items.isEmpty()) {
            return false;
        }
        int last = flowingEditText.items.size() - 1;
        // Recipients occupy child indices 0 to items.size() - 1, so only chips are checked; with
        // chips A, B and C and B selected, child 1 is removed.
        for (int i = 0; i <= last; i++) {
            if (flowingEditText.getChildAt(i).isSelected()) {
                flowingEditText.removeItem(i);
                return true;
            }
        }
        // Returning true consumes the key, so the first backspace only marks the last chip and the
        // next one removes it through the loop above.
        flowingEditText.getChildAt(last).setSelected(true);
        return true;
    }
}
