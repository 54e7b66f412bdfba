/*
 * Routes a get-greetings result to onGetGreetings; the response is not passed on.
 */
package app.api;

final class GetGreetings implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetGreetings();
	}
}
