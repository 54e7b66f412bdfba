/*
 * When all lines are selected, this reloads the voicemail fragment's list and asks its adapter to
 * reload the caller text for the current caller filter. That reload also stops any playback.
 */
package com.obnedor.line2;

import app.ui.AllLineSelectedListener;

final class VoicemailRefreshCallback implements AllLineSelectedListener {

    VoicemailRefreshCallback(VoicemailFragment voicemailFragment) {
        fragment = voicemailFragment;
    }

    @Override
    public final void onAllLinesSelected() {
        fragment.refreshList();
        VoicemailListAdapter adapter = fragment.voicemailAdapter;
        String call = fragment.callerFilter;
        adapter.loadCallerText(fragment.callerTextView, call);
    }

    final VoicemailFragment fragment;
}
