/*
 * Strategy for building an executor service from a caller-supplied thread factory.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

import java.util.concurrent.ExecutorService;

public abstract interface ExecutorFactory
{
  public abstract ExecutorService newExecutor(ThreadFactory namedThreadFactory);
}
