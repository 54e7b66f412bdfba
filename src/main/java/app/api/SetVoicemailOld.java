/*
 * Forwards a setVoicemailOld reply to onSetVoicemailOld, ignoring the response.
 */
package app.api;

final class SetVoicemailOld implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetVoicemailOld();
	}
}
