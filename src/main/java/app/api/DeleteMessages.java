/*
 * Forwards a deleteMessages reply to onDeleteMessages, ignoring the response.
 */
package app.api;

final class DeleteMessages implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onDeleteMessages();
	}
}
