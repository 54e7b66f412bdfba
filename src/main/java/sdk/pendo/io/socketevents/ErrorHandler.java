/*
 * Logs a socket error and reports the first argument's string form when it is present. It then
 * hands all arguments to SocketManager.handleError.
 */
package sdk.pendo.io.socketevents;

import java.util.Arrays;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;
import sdk.pendo.io.utils.ErrorReporter;

public final class ErrorHandler implements SocketCallback {

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got error: " + (args != null ? Arrays.toString(args) : ""));
        if (args != null && args[0] != null) {
            ErrorReporter.instance.report(args[0].toString());
        }
        // This runs whether or not anything was reported, including when args is null.
        SocketManager.handleError(args);
    }
}
