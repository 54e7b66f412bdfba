/*
 * Routes a voicemail-records result to onGetVoicemailRecords; the response is not passed on.
 */
package app.api;

final class GetVoicemailRecords implements Dispatcher {

	@Override
	public final void dispatch(ApiCallbacks listener, LaxResponse response) {
		listener.onGetVoicemailRecords();
	}
}
