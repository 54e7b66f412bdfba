/*
 * Routes an E911 removal result to onRemoveE911 without passing the response on.
 */
package app.api;

final class RemoveE911 implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onRemoveE911();
	}
}
