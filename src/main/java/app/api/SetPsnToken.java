/*
 * Forwards a setPsnToken reply to onSetPsnToken, ignoring the response.
 */
package app.api;

final class SetPsnToken implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetPsnToken();
	}
}
