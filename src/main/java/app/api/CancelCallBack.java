/*
 * Forwards a finished cancelCallBack reply to onCancelCallBack, ignoring the response.
 */
package app.api;

final class CancelCallBack implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onCancelCallBack();
	}
}
