/*
 * Forwards a setUserPassword reply to onSetUserPassword, ignoring the response.
 */
package app.api;

final class SetUserPassword implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetUserPassword();
	}
}
