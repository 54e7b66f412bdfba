/*
 * Forwards a setUserInfo reply to onSetUserInfo, ignoring the response.
 */
package app.api;

final class SetUserInfo implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetUserInfo();
	}
}
