/*
 * Forwards a finished checkVersion reply to onCheckVersion, ignoring the response.
 */
package app.api;

final class CheckVersion implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onCheckVersion();
	}
}
