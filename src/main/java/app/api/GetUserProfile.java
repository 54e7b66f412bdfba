/*
 * Routes a user-profile result to onGetUserProfile without passing the response on.
 */
package app.api;

final class GetUserProfile implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetUserProfile();
	}
}
