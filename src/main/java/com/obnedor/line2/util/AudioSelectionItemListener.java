/*
 * Forwards a list item click to AudioSelectionDialogActivity.selectCommunicationDevice, passing
 * the owning activity and the clicked position.
 */
package com.obnedor.line2.util;

import android.view.View;
import android.widget.AdapterView;

public final class AudioSelectionItemListener implements AdapterView.OnItemClickListener {
    public final AudioSelectionDialogActivity activity;

    public AudioSelectionItemListener(final AudioSelectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Only the position n picks the device; the row id n2 and the views are ignored.
        AudioSelectionDialogActivity.selectCommunicationDevice(this.activity, n);
    }
}
