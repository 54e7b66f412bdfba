/*
 * Forwards an editForwardingRules reply to onEditForwardingRules, without the response.
 */
package app.api;

final class EditForwardingRules implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onEditForwardingRules();
	}

}
