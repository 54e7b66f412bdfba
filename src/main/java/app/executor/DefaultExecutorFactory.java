/*
 * Creates single-threaded executors whose one worker exits after 60 seconds idle. They are wrapped
 * so callers cannot reconfigure the pool. Tasks queue without bound and run one at a time in
 * submission order.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

  @NonNull
  @Override
  public ExecutorService newExecutor(ThreadFactory threadFactory) {
      ThreadPoolExecutor executor = new ThreadPoolExecutor(
              1, 1, 60L, TimeUnit.SECONDS,
              new LinkedBlockingQueue<Runnable>(),
              threadFactory);
      // Lets the only core thread time out, so an idle executor holds no thread.
      executor.allowCoreThreadTimeOut(true);
      return Executors.unconfigurableExecutorService(executor);
  }

}
