package app.database;

import sdk.pendo.io.actions.ActivationManager;
import sdk.pendo.io.network.interfaces.HttpLoggingInterceptor$Logger;

/**
 * One adapter serving both the Pendo consumer and the HTTP logging callbacks.
 */
public final class ManagerLogBridge implements sdk.pendo.io.o5.e, HttpLoggingInterceptor$Logger {
    public ManagerLogBridge() {
    }

    public static String callModeLabel(int mode) {
        // Only modes 1 to 3 are valid; anything else throws a NullPointerException.
        if (mode == 1) return "DND";
        if (mode == 2) return "Fwd";
        if (mode == 3) return "Quiet";
        throw null;
    }

    @Override
    public void log(String message) {
        sdk.pendo.io.network.interfaces.b_2.a(message);
    }

    @Override
    public void accept(Object obj) {
        ActivationManager.b(obj);
    }
}
