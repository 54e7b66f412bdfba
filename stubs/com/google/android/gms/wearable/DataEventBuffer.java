// Stand-in for the Wearable data layer's DataEventBuffer: the events handed to DataApi.DataListener.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final ArrayList<DataEvent> events;

    DataEventBuffer(ArrayList<DataEvent> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public DataEvent get(int position) {
        return events.get(position);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    public void close() {
    }

    /**
     * Empty here; Play services frees the events, which cannot be used afterwards.
     */
    public void release() {
    }
}
