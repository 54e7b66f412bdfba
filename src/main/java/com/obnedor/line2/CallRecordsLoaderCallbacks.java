/*
 * Listener that reacts to the all-lines selection by refreshing the call-records fragment's
 * adapter and restarting its loader.
 */
package com.obnedor.line2;

import app.ui.AllLineSelectedListener;

final class CallRecordsLoaderCallbacks implements AllLineSelectedListener {
    final CallRecordsFragment fragment;

    CallRecordsLoaderCallbacks(CallRecordsFragment fragment_history) {
        this.fragment = fragment_history;
    }

    @Override
    public final void onAllLinesSelected() {
        fragment.refreshAdapter();

        // Loader id 1 is restarted with no arguments, and the fragment itself is passed as the
        // callbacks, so its loader callbacks run again for the new selection.
        this.fragment.getActivity().getSupportLoaderManager().restartLoader(1, null, this.fragment);
    }
}
