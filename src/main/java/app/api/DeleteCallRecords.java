/*
 * Forwards a deleteCallRecords reply to onDeleteCallRecords, ignoring the response.
 */
package app.api;

final class DeleteCallRecords implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onDeleteCallRecords();
	}
}
