/*
 * Routes an upsell-params result to onGetUpsellParams without passing the response on.
 */
package app.api;

final class GetUpsellParams implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetUpsellParams();
	}
}
