/*
 * Forwards a getCallScreeningSettings reply to onGetCallScreeningSettings, without the response.
 */
package app.api;

final class GetCallScreeningSettings implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCallScreeningSettings();
	}

}
