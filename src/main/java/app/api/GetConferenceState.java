/*
 * Forwards a getConferenceState reply to onGetConferenceState, ignoring the response.
 */
package app.api;

final class GetConferenceState implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetConferenceState();
	}

}
