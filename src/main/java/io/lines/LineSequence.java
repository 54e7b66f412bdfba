/*
 * Presents a BufferedReader as a Kotlin Sequence of strings: each iterator() call creates a fresh
 * LineIterator over this sequence, and the static getReader returns the wrapped reader.
 */
package io.lines;

import java.io.BufferedReader;
import java.util.Iterator;

import kotlin.sequences.Sequence;

final class LineSequence implements Sequence<String> {
    private final BufferedReader reader;

    public LineSequence(BufferedReader bufferedReader) {
        this.reader = bufferedReader;
    }

    @Override
    public final Iterator<String> iterator() {
        return new LineIterator(this);
    }

    public static final BufferedReader getReader(LineSequence lineSequence) {
        return lineSequence.reader;
    }
}
