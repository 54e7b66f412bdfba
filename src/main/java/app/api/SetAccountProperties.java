/*
 * Routes an account-properties result to onSetAccountProperties; the response is not passed on.
 */
package app.api;

final class SetAccountProperties implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetAccountProperties();
	}
}
