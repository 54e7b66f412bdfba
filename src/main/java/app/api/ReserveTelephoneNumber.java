/*
 * Routes a number-reservation result to onReserveTelephoneNumber; the response is not passed on.
 */
package app.api;

final class ReserveTelephoneNumber implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onReserveTelephoneNumber();
	}
}
