package app.inject;

/**
 * A provider interface extending {@link A4.a_2}.
 */
public interface Factory<T> extends A4.a_2<T> {}
