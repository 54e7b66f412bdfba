/*
 * Forwards a getCountriesAndStates reply to onGetCountriesAndStates, without the response.
 */
package app.api;

final class GetCountriesAndStates implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCountriesAndStates();
	}

}
