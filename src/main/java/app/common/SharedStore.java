/*
 * Single shared MapHolder; the private constructor keeps INSTANCE the only instance.
 */
package app.common;

public final class SharedStore extends MapHolder {
    public static final SharedStore INSTANCE = new SharedStore();

    private SharedStore() {
    }
}
