/*
 * Forwards its method's reply to onGetBlockedNumbers, ignoring the response.
 */
package app.api;

final class GetBlockedNumbers implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetBlockedNumbers();
	}

}
