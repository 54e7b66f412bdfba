/*
 * Forwards a setLineAttributes reply to onSetLineAttributes, ignoring the response.
 */
package app.api;

final class SetLineAttributes implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetLineAttributes();
	}
}
