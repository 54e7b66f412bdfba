/*
 * Gives shared access to one ExecutorFactory, initially a DefaultExecutorFactory, read through a
 * volatile field.
 */
package app.executor;

/**
 * Holds a singleton {@link ExecutorFactory}.
 */
public final class ExecutorFactoryHolder {

  private static volatile ExecutorFactory sExecutorFactory =
      new DefaultExecutorFactory();

  /**
   * Return the current {@link ExecutorFactory}.
   */
  public static ExecutorFactory getFactory() {
    return sExecutorFactory;
  }

}
