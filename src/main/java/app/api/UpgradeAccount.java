/*
 * Hands the whole upgradeAccount response to the listener's onUpgradeAccount.
 */
package app.api;

final class UpgradeAccount implements Dispatcher {
	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onUpgradeAccount(response);
	}
}
