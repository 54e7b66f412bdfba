/*
 * Turns a long press on a list row into a selection toggle on the owning fragment's adapter:
 * pressing the row that is already selected clears the selection, and pressing any other row makes
 * it the selected one.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.AdapterView;

final class CallRecordsLongClickListener implements AdapterView.OnItemLongClickListener {
    final CallRecordsFragment fragment;

    CallRecordsLongClickListener(CallRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press toggles the selection of the pressed row
        if (this.fragment.adapter.getSelectedPosition() == position) {
            this.fragment.adapter.clearSelection();
        } else {
            this.fragment.adapter.setSelectedPosition(position);
        }

        // True reports the long press as handled.
        return true;
    }
}
