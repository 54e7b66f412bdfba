/*
 * Routes a block-number result to onBlockNumber; the response is not passed on.
 */
package app.api;

final class BlockNumber implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onBlockNumber();
	}
}
