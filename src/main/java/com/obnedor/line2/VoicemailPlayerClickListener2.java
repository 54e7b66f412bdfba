/*
 * Forwards each click to VoicemailPlayerFragment.shareVoicemail for its fragment and does nothing
 * else.
 */
package com.obnedor.line2;

import android.view.View;

final class VoicemailPlayerClickListener2 implements View.OnClickListener {
    final VoicemailPlayerFragment fragment;

    VoicemailPlayerClickListener2(VoicemailPlayerFragment voicemailPlayerFragment) {
        super();
        this.fragment = voicemailPlayerFragment;
    }

    @Override
    public void onClick(View view) {
        VoicemailPlayerFragment.shareVoicemail(this.fragment);
    }
}
