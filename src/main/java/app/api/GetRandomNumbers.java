/*
 * Routes a random-numbers result to onGetRandomNumbers without passing the response on.
 */
package app.api;

final class GetRandomNumbers implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetRandomNumbers();
	}
}
