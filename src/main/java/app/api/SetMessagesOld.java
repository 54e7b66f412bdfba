/*
 * Forwards a setMessagesOld reply to onSetMessagesOld, ignoring the response.
 */
package app.api;

final class SetMessagesOld implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetMessagesOld();
	}
}
