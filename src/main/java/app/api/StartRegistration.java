/*
 * Forwards a startRegistration reply to onStartRegistration, ignoring the response.
 */
package app.api;

final class StartRegistration implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onStartRegistration();
	}
}
