/*
 * Forwards a dropFromConference reply to onDropFromConference, ignoring the response.
 */
package app.api;

final class DropFromConference implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onDropFromConference();
	}
}
