/*
 * Routes a do-not-disturb update to onSetDoNotDisturb without passing the response on.
 */
package app.api;

final class SetDoNotDisturb implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetDoNotDisturb();
	}
}
