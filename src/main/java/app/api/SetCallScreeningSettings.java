/*
 * Routes a call-screening update to onSetCallScreeningSettings; the response is not passed on.
 */
package app.api;

final class SetCallScreeningSettings implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetCallScreeningSettings();
	}
}
