/*
 * Forwards a getDoNotDisturb reply to onGetDoNotDisturb, ignoring the response.
 */
package app.api;

final class GetDoNotDisturb implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetDoNotDisturb();
	}

}
