/*
 * Calls onEvent3 on the given listener; the LaxResponse argument goes unused.
 */
package app.api;

/**
 * Dispatches to ApiCallbacks.onEvent3().
 */
final class ListenerInvokerB implements Dispatcher {
    @Override
    public final void dispatch(ApiCallbacks listener, LaxResponse value) {
        listener.onEvent3();
    }
}
