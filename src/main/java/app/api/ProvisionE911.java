/*
 * Routes an E911 provisioning result to onProvisionE911 without passing the response on.
 */
package app.api;

final class ProvisionE911 implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onProvisionE911();
	}
}
