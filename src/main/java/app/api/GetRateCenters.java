/*
 * Routes a rate-centers result to onGetRateCenters; the response is not passed on.
 */
package app.api;

final class GetRateCenters implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetRateCenters();
	}
}
