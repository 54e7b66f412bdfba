/*
 * Runnable version of the same action: when run, it calls onBackPressed on the fragment's hosting
 * activity.
 */
package com.obnedor.line2.telephone;

final class BackPressRunnable implements Runnable {
    final ConferenceFragment fragment;

    BackPressRunnable(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.getActivity().onBackPressed();
    }
}
