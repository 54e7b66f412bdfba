package com.ralrarex.approovsdk;

import java.nio.charset.StandardCharsets;

/**
 * A byte pattern that ajc_sia searches for in an APK entry. Entries larger than maxSize are not
 * read.
 */
public class PatternEntry {
    /**
     * The name of the entry.
     */
    String entryName;

    /**
     * The maximum uncompressed size of the entry.
     */
    int maxSize;

    /**
     * The pattern bytes to match.
     */
    byte pattern[];

    /**
     * Simple constructor.
     */
    PatternEntry(AttestationCallback callback, String name, int max, String pat) {
        entryName = name;
        maxSize = max;
        // Stored as UTF-8 bytes, so non-ASCII text is matched by its encoded byte sequence.
        pattern = pat.getBytes(StandardCharsets.UTF_8);
    }
}
