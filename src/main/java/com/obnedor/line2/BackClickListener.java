/*
 * Click handler for the preview's Send label. It calls onReset on the fragment's activity, and the
 * cast fails unless that activity implements ScreenCallbacks.
 */
package com.obnedor.line2;

import android.view.View;

import app.database.ScreenCallbacks;

final class BackClickListener implements View.OnClickListener {
    final AttachmentPreviewFragment fragment;

    @Override
    public final void onClick(View view) {
        ((ScreenCallbacks)this.fragment.getActivity()).onReset();
    }

    BackClickListener(AttachmentPreviewFragment fragment) {
        this.fragment = fragment;
    }
}
