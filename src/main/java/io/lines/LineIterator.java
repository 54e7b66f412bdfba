package io.lines;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the sequence's reader one line at a time; a null line ends the iteration.
 */
final class LineIterator implements Iterator<String> {
    private final LineSequence sequence;
    private String nextValue;
    private boolean done;

    LineIterator(LineSequence lineSequence) {
        this.sequence = lineSequence;
    }

    @Override
    public final boolean hasNext() {
        if (nextValue == null && !done) {
            try {
                nextValue = LineSequence.getReader(sequence).readLine();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (nextValue == null) {
                done = true;
            }
        }
        return nextValue != null;
    }

    @Override
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String answer = nextValue;
        nextValue = null;
        return answer;
    }
}
