/*
 * Forwards a verifyConfirm reply to onVerifyConfirm, ignoring the response.
 */
package app.api;

final class VerifyConfirm implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onVerifyConfirm();
	}
}
