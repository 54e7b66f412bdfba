/*
 * Hands the whole GetE911Status response to the listener's onGetE911Status.
 */
package app.api;

final class GetE911Status implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetE911Status(response);
	}
}
