/*
 * Routes a get-user-info result to onGetUserInfo; the response is not passed on.
 */
package app.api;

final class GetUserInfo implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetUserInfo();
	}
}
