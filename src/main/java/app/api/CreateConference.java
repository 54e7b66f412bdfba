/*
 * Forwards a createConference reply to onCreateConference, ignoring the response.
 */
package app.api;

final class CreateConference implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onCreateConference();
	}
}
