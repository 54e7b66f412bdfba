/*
 * When run, queues a DialerPlusCodeTask on the main thread, then calls dialOrOpenCall for the
 * dialer.
 */
package com.obnedor.line2;

final class DialerRefreshTask implements Runnable {

	final DialerFragment dialer;

	public final void run() {
		Line2App.postToMain(new DialerPlusCodeTask(this));
		DialerFragment.dialOrOpenCall(dialer);
	}

	DialerRefreshTask(DialerFragment dialer) {
		this.dialer = dialer;
	}

}
