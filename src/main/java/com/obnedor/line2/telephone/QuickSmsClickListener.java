/*
 * Dialog click handler that maps the tapped position to its labelIds string and gives it to the
 * target fragment as a QuickSmsCallback.
 */
package com.obnedor.line2.telephone;

import android.content.DialogInterface;

final class QuickSmsClickListener implements DialogInterface.OnClickListener {
    final QuickSmsDialogFragment fragment;

    QuickSmsClickListener(final QuickSmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final QuickSmsCallback callback = (QuickSmsCallback) fragment.getTargetFragment();
        // Nothing is sent when no target fragment is set.
        if (callback != null) {
            callback.onSmsChosen(fragment.getActivity().getString(fragment.quickSmsAdapter.labelIds[which]));
        }
    }
}
