/*
 * Click handler that toggles playback on its VoicemailPlayerFragment, whichever view it is
 * attached to.
 */
package com.obnedor.line2;

import android.view.View;

final class VoicemailPlayerClickListener implements View.OnClickListener
{
    final VoicemailPlayerFragment playerFragment;

    VoicemailPlayerClickListener(final VoicemailPlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public final void onClick(final View view) {
        this.playerFragment.togglePlayback();
    }
}
