// Stand-in for the Wearable data layer's Node: a device of the data layer (here "phone" or "watch").
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
