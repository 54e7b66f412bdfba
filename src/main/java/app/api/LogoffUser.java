/*
 * Routes a log-off result to onLogoffUser; the response is not passed on.
 */
package app.api;

final class LogoffUser implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onLogoffUser();
	}
}
