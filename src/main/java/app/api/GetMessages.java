/*
 * Routes a get-messages result to onGetMessages without passing the response on.
 */
package app.api;

final class GetMessages implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetMessages();
	}
}
