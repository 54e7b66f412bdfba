/*
 * Forwards a getCallThrough reply to onGetCallThrough, ignoring the response.
 */
package app.api;

final class GetCallThrough implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCallThrough();
	}

}
