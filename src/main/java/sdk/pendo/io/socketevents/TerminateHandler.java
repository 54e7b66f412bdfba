/*
 * Logs a terminate socket event with its arguments, or a note that they are null, then calls
 * AppTerminator to terminate.
 */
package sdk.pendo.io.socketevents;

import java.util.Arrays;

import sdk.pendo.io.emitter.SocketCallback;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.termination.AppTerminator;

public final class TerminateHandler implements SocketCallback {
    @Override
    public void call(Object... args) {
        PendoLogger.d("SocketIO device got terminate: " + (args != null ? Arrays.toString(args) : "args is null"));
        AppTerminator.instance.terminate();
    }
}
