package app.inject;

/**
 * A {@link Factory} implementation which simply returns a given instance of type T.
 */
public final class InstanceFactory<T> implements Factory<T> {
  private final T instance;

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  /** Returns a factory for the given instance, which must not be null. */
  public static <T> InstanceFactory<T> of(T instance) {
    // Rejects null at creation so get() never returns null.
    if (instance == null) {
      throw new NullPointerException("instance cannot be null");
    }
    return new InstanceFactory<>(instance);
  }

  @Override
  public final T get() {
    return instance;
  }
}
