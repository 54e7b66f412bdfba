// Stand-in for the Wearable data layer's DataItemBuffer: the result of DataApi.getDataItems.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;

public class DataItemBuffer implements Result, Iterable<DataItem> {
    private final ArrayList<DataItem> items;

    DataItemBuffer(ArrayList<DataItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    /**
     * Empty here; Play services frees the items, which cannot be used afterwards.
     */
    public void close() {
    }

    public void release() {
    }
}
