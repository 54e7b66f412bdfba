/*
 * Routes a set-greetings result to onSetGreetings without passing the response on.
 */
package app.api;

final class SetGreetings implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetGreetings();
	}
}
