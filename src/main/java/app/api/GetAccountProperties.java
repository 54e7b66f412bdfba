/*
 * Forwards a getAccountProperties reply to onAccountAttributesLoaded, without the response.
 */
package app.api;

final class GetAccountProperties implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onAccountAttributesLoaded();
	}

}
