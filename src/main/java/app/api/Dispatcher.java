package app.api;

/**
 * Invokes one callback of a listener.
 */
public interface Dispatcher {

    /**
     * value may go unused by an implementation.
     */
    void dispatch(ApiCallbacks listener, LaxResponse value);
}
