package app.inject;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation which calls a given provider of type T and then caches the
 * value such that T is a singleton.
 */
public final class ScopedProvider<T> implements Provider<T> {
  /**
   * Sentinel for "not yet computed", so a factory may legitimately return null and still be
   * cached.
   */
  private static final Object UNINITIALIZED = new Object();

  /**
   * Cleared after the first successful get so the factory and anything it holds can be garbage
   * collected.
   */
  private volatile Provider<T> factory;
  private volatile Object instance = UNINITIALIZED;

  private ScopedProvider(Factory<T> factory) {
    this.factory = factory;
  }

  public static <T> Provider<T> create(Factory<T> factory) {
    // The cast to Object lets the instanceof check compile even though Factory and ScopedProvider
    // are unrelated types.
    if ((Object) factory instanceof ScopedProvider) {
      // Scoping an already scoped factory is superfluous.
      return factory;
    }
    return new ScopedProvider<T>(factory);
  }

  /** Throws if the previous instance is not uninitialized and not equal to the new instance. */
  public static void checkNotRecursive(Object previous, Object current) {
    // A re-entrant call from inside factory.get() may already have stored a value; a second,
    // different result means two singletons would exist.
    if (previous != UNINITIALIZED && previous != current) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + previous
              + " & "
              + current
              + ". This is likely due to a "
              + "circular dependency.");
    }
  }

  /** Returns the cached value, asking the factory for it on the first call. */
  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // Double-checked locking so the factory is asked only once.
    Object result = instance;
    // Fast path reads the volatile field once, without locking, after initialization.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock because another thread may have finished initializing while this
        // one waited.
        result = instance;
        if (result == UNINITIALIZED) {
          result = factory.get();
          // The lock is re-entrant, so the factory can reach this method again on the same thread
          // and set instance first.
          checkNotRecursive(instance, result);
          instance = result;
          // Only cleared after instance is set, so a later caller never sees both fields empty.
          factory = null;
        }
      }
    }
    return (T) result;
  }
}
