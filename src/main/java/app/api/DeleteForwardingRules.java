/*
 * Forwards a deleteForwardingRules reply to onDeleteForwardingRules, without the response.
 */
package app.api;

final class DeleteForwardingRules implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onDeleteForwardingRules();
	}
	
}
