/*
 * Lazily created singleton with no state; getInstance constructs it on the first call and returns
 * that same object on later calls.
 */
package app.singleton;

public final class SharedInstance {
    private SharedInstance() {
        // private constructor to prevent instantiation
    }

    private static SharedInstance instance;

    public static SharedInstance getInstance() {
        if (instance == null) {
            instance = new SharedInstance();
        }
        return instance;
    }
}
