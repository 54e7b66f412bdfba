/*
 * Routes a forwarding-settings update to onSetForwardingSettings, dropping the response, unlike
 * the getter.
 */
package app.api;

final class SetForwardingSettings implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetForwardingSettings();
	}
}
