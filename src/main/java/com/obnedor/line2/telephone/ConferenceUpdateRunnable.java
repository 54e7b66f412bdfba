/*
 * Runnable that asks the shared CallManager to refresh the conference participants of the
 * fragment's call.
 */
package com.obnedor.line2.telephone;

final class ConferenceUpdateRunnable implements Runnable {
    final ConferenceFragment fragment;

    ConferenceUpdateRunnable(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CallManager.getInstance().updateConferenceParticipants(fragment.call);
    }
}
