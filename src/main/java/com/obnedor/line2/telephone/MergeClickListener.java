/*
 * Each tap goes straight to mergeCalls on the CallManager singleton; the tapped view plays no
 * part.
 */
package com.obnedor.line2.telephone;

import android.view.View;

/**
 * Merge button: joins the two calls into a conference.
 */
final class MergeClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    MergeClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CallManager.getInstance().mergeCalls();
    }
}
