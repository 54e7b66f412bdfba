/*
 * Forwards a finished addCallDevice reply to onAddCallDevice, ignoring the response.
 */
package app.api;

final class AddCallDevice implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onAddCallDevice();
	}
}
