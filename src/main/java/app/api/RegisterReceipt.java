/*
 * Routes a register-receipt result to onRegisterReceipt; the response is not passed on.
 */
package app.api;

final class RegisterReceipt implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onRegisterReceipt();
	}
}
