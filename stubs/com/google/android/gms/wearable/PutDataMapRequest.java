// Stand-in for the Wearable data layer's PutDataMapRequest: builds the DataMap of a data item.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        // The map is shared, not copied into bytes as in Play services.
        return new PutDataRequest(path, dataMap);
    }
}
