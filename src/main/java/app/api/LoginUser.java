/*
 * Dispatches the login reply, one of the few dispatchers that forward the LaxResponse itself.
 */
package app.api;

final class LoginUser implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		// Passes the response on so the listener can store the token and set up the account.
		listener.onLoginResponse(response);
	}
}
