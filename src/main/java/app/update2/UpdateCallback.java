/*
 * Carries no data: callers learn only whether the fetch succeeded or failed.
 */
package app.update2;

/**
 * Told by UpdateFetchTask, on the main thread, whether the update details could be loaded.
 */
public interface UpdateCallback {
    void onSuccess();

    void onFailure();
}
