/*
 * Walks the chip children of the owner and marks only the tapped one as selected, then moves focus
 * to the typing field so the next backspace reaches FlowingEditKeyListener.
 */
package com.obnedor.ui;

import android.view.View;

/**
 * Tapping a recipient chip of a FlowingEditText selects it (and only it), so backspace removes it.
 */
final class ItemClickListener implements View.OnClickListener {
    final FlowingEditText owner;

    ItemClickListener(FlowingEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < this.owner.items.size(); i++) {
            this.owner.getChildAt(i).setSelected(this.owner.getChildAt(i) == view);
        }
        this.owner.editText.requestFocus();
    }
}
