/*
 * Forwards a getCallRecords reply to onGetCallRecords, ignoring the response.
 */
package app.api;

final class GetCallRecords implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetCallRecords();
	}
}
