/*
 * Calls onEvent30 on the given listener; the LaxResponse argument goes unused.
 */
package app.api;

/**
 * Dispatches to ApiCallbacks.onEvent30().
 */
final class ListenerInvokerD implements Dispatcher {
    @Override
    public final void dispatch(ApiCallbacks listener, LaxResponse value) {
        listener.onEvent30();
    }
}
