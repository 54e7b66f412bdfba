/*
 * Forwards a ValidateE911Address reply to onValidateE911Address, ignoring the response.
 */
package app.api;

final class ValidateE911Address implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onValidateE911Address();
	}
}
