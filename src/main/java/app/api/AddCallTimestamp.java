/*
 * Routes an add-call-timestamp result to onAddCallTimestamp without passing the response on.
 */
package app.api;

final class AddCallTimestamp implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onAddCallTimestamp();
	}
}
