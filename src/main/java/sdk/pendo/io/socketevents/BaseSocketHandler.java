/*
 * Abstract base for socket callbacks; it adds nothing to SocketCallback itself.
 */
package sdk.pendo.io.socketevents;

import sdk.pendo.io.emitter.SocketCallback;

public abstract class BaseSocketHandler implements SocketCallback {
}
