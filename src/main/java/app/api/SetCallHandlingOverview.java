/*
 * Routes a call-handling update to onSetCallHandlingOverview without passing the response on.
 */
package app.api;

final class SetCallHandlingOverview implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetCallHandlingOverview();
	}
}
