/*
 * Routes a batch call-through update to onSetCallThroughBatch; the response is not passed on.
 */
package app.api;

final class SetCallThroughBatch implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onSetCallThroughBatch();
	}
}
