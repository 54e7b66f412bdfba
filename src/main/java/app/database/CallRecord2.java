/*
 * Holds the bridge weakly and checks it against the bridge's current session, so only the newest
 * lookup reaches it.
 */
package app.database;

import android.os.AsyncTask;

import com.obnedor.line2.util.PhoneNumberGeocoder;

import java.lang.ref.WeakReference;

/**
 * Looks up where a number is located, off the main thread, and shows it on the view or row that
 * started the lookup if that one is still bound to this task.
 */
public final class CallRecord2 extends AsyncTask<String, Void, String> {
    private final WeakReference<TelephonyBridge> bridgeRef;

    public CallRecord2(TelephonyBridge bridge) {
        this.bridgeRef = new WeakReference<TelephonyBridge>(bridge);
    }

    @Override
    protected String doInBackground(String... numbers) {
        // Only the first argument is looked up, so execute must be given at least one number.
        return PhoneNumberGeocoder.lookupLocation(numbers[0]);
    }

    @Override
    protected void onPostExecute(String location) {
        TelephonyBridge bridge = this.bridgeRef.get();
        // A bridge that was collected, or that has started a newer lookup, drops this result.
        if (bridge != null && bridge.getSession() == this) {
            bridge.notifyMessage(location);
        }
    }
}
