// Stand-in for the Wearable data layer's entry point: the phone side and the watch app run in one
// process and share one LocalDataLayer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api<Object> API = new Api<>();
    public static final DataApi DataApi = LocalDataLayer.INSTANCE;
    public static final MessageApi MessageApi = LocalDataLayer.INSTANCE;
    public static final NodeApi NodeApi = LocalDataLayer.INSTANCE;
}
