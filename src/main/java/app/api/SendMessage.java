/*
 * Routes a send-message result to onSendMessage without passing the response on.
 */
package app.api;

final class SendMessage implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSendMessage();
	}
}
