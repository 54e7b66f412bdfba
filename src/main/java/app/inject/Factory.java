package app.inject;

import javax.inject.Provider;

/**
 * A provider interface extending {@link Provider}.
 */
public interface Factory<T> extends Provider<T> {}
