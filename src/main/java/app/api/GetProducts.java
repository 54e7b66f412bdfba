/*
 * Routes a get-products result to onGetProducts; the response is not passed on.
 */
package app.api;

final class GetProducts implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetProducts();
	}
}
