/*
 * Forwards a getTranscriptionById reply to onLookupCompleted without the response.
 */
package app.api;

final class GetTranscriptionById implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onLookupCompleted();
	}
}
