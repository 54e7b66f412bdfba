/*
 * Forwards a getCallHandlingOverview reply to onGetCallHandlingOverview, without the response.
 */
package app.api;

final class GetCallHandlingOverview implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCallHandlingOverview();
	}
}
