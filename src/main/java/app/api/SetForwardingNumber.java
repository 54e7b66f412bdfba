/*
 * Routes a forwarding-number update to onSetForwardingNumber; the response is not passed on.
 */
package app.api;

final class SetForwardingNumber implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetForwardingNumber();
	}
}
