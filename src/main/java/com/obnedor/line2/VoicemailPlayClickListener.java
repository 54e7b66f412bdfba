/*
 * On click, calls VoicemailPlayerFragment.showDeleteDialog for its fragment; it starts no playback
 * itself.
 */
package com.obnedor.line2;

import android.view.View;

final class VoicemailPlayClickListener implements View.OnClickListener {
    final VoicemailPlayerFragment fragment;

    VoicemailPlayClickListener(VoicemailPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        VoicemailPlayerFragment.showDeleteDialog(this.fragment);
    }
}
