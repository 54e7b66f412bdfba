/*
 * Runs each submitted task at once on the calling thread, with no queue.
 */
package sdk.pendo.io.state;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
