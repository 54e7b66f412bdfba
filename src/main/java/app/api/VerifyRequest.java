/*
 * Forwards a verifyRequest reply to onVerifyRequest, ignoring the response.
 */
package app.api;

final class VerifyRequest implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onVerifyRequest();
	}
}
