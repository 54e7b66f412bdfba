/*
 * Forwards a deleteVoicemails reply to onDeleteVoicemails, ignoring the response.
 */
package app.api;

final class DeleteVoicemails implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onDeleteVoicemails();
	}
}
