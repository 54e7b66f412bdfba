/*
 * Routes a billing-status result to onGetBillingServiceStatus without passing the response on.
 */
package app.api;

final class GetBillingServiceStatus implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetBillingServiceStatus();
	}
}
