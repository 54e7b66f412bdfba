package wearable;

public final class WearableServiceStub extends com.google.android.gms.internal.wearable.a_2 {
    /**
     * Always throws, so no instance can ever exist.
     */
    WearableServiceStub() {
        super(null, null);
        // Not meant to be constructed.
        throw null;
    }
}
