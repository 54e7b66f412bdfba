// Stand-in for AppCenter Crashes: keeps the app's listener; with no AppCenter service no crash report
// is ever sent, so the listener is not called.
package com.microsoft.appcenter.crashes;

public final class Crashes {
    private static CrashesListener listener;

    public static void setListener(CrashesListener crashesListener) {
        listener = crashesListener;
    }
}
