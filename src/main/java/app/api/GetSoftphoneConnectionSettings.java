/*
 * Routes a softphone-settings result to onGetSoftphoneConnectionSettings; the response is not
 * passed on.
 */
package app.api;

final class GetSoftphoneConnectionSettings implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetSoftphoneConnectionSettings();
	}
}
