/*
 * Reads the lines of a BufferedReader into a new ArrayList by iterating a LineSequence over it and
 * handing each element to a ListAdder built on that list.
 */
package io.lines;

import app.util.CompatUtils;
import sequences.SequenceOps;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

public final class LinesReader {
    public static final ArrayList readLines(BufferedReader bufferedReader) {
        ArrayList<String> arrayList = new ArrayList<>();
        ListAdder listAdder = new ListAdder(arrayList);
        try {
            Iterator it = SequenceOps.toIterable(new LineSequence(bufferedReader)).iterator();
            while (it.hasNext()) {
                listAdder.invoke(it.next());
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            // A failure is rethrown after CompatUtils.closeQuietly gets the reader and that
            // throwable; on success the reader goes to it with null instead.
            try {
                throw th;
            } finally {
                CompatUtils.closeQuietly(bufferedReader, th);
            }
        }
        CompatUtils.closeQuietly(bufferedReader, null);
        return arrayList;
    }
}
