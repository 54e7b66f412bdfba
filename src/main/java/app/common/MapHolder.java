/*
 * Gives each subclass one insertion-ordered map, which callers reach and change directly through
 * getEntries.
 */
package app.common;

import java.util.LinkedHashMap;

public abstract class MapHolder {
    private final LinkedHashMap entries = new LinkedHashMap();

    public final LinkedHashMap getEntries() {
        return this.entries;
    }
}
