// Stand-in for Google's datatransport Priority enum (not served): the values app/priority uses.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
