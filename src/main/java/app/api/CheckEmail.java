/*
 * Forwards a checkEmail reply to onLookupCompleted without passing the response.
 */
package app.api;

final class CheckEmail implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onLookupCompleted();
	}
}
