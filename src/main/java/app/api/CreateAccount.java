/*
 * Hands the whole createAccount response to the listener's onCreateAccount.
 */
package app.api;

final class CreateAccount implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onCreateAccount(response);
	}
}
