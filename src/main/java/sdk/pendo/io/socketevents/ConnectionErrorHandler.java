/*
 * Logs a connection error with its arguments, or an empty string when they are null, and passes
 * the arguments to SocketManager.handleError.
 */
package sdk.pendo.io.socketevents;

import java.util.Arrays;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.socket.SocketManager;

public final class ConnectionErrorHandler implements SocketCallback {

    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got connection error: " + (args != null ? Arrays.toString(args) : ""));
        SocketManager.handleError(args);
    }
}
