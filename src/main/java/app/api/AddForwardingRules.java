/*
 * Routes an add-forwarding-rules result to onAddForwardingRules; the response is not passed on.
 */
package app.api;

final class AddForwardingRules implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onAddForwardingRules();
	}
}
