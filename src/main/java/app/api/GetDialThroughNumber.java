/*
 * Forwards a getDialThroughNumber reply to onGetDialThroughNumber, without the response.
 */
package app.api;

final class GetDialThroughNumber implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetDialThroughNumber();
	}

}
