/*
 * Calls onEvent29 on the given listener; the LaxResponse argument goes unused.
 */
package app.api;

/**
 * Dispatches to ApiCallbacks.onEvent29().
 */
final class ListenerInvokerC implements Dispatcher {
    @Override
    public final void dispatch(ApiCallbacks listener, LaxResponse value) {
        listener.onEvent29();
    }
}
