/*
 * Forwards a getAttributes reply to onAccountAttributesLoaded, ignoring the response.
 */
package app.api;

final class GetAttributes implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onAccountAttributesLoaded();
	}
}
