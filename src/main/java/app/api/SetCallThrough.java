/*
 * Routes a call-through update to onSetCallThrough without passing the response on.
 */
package app.api;

final class SetCallThrough implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetCallThrough();
	}
}
