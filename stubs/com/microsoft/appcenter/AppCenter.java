// Stand-in for Microsoft AppCenter: there is no AppCenter service here, so starting it does nothing.
package com.microsoft.appcenter;

import android.app.Application;

public final class AppCenter {
    public static void start(Application application, Class<?>... services) {
    }
}
