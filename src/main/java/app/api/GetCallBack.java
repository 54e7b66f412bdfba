/*
 * Forwards a getCallBack reply to onGetCallBack, ignoring the response.
 */
package app.api;

final class GetCallBack implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCallBack();
	}
}
