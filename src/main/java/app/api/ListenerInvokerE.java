/*
 * Calls onEvent31 on the given listener; the LaxResponse argument goes unused.
 */
package app.api;

/**
 * Dispatches to ApiCallbacks.onEvent31().
 */
final class ListenerInvokerE implements Dispatcher {
    @Override
    public final void dispatch(ApiCallbacks listener, LaxResponse value) {
        listener.onEvent31();
    }
}
