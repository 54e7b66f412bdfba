package com.ralrarex.approovsdk;

/**
 * One name, size and CRC triple that ajc_sia compares against an APK entry.
 */
public class ExpectedEntry {
    /**
     * The name of the entry.
     */
    String entryName;

    /**
     * The expected uncompressed size of the entry.
     */
    int size;

    /**
     * The expected CRC-32 value of the uncompressed entry.
     */
    long crc;

    /**
     * Simple constructor.
     */
    ExpectedEntry(AttestationCallback callback, String n, int s, long c) {
        entryName = n;
        size = s;
        crc = c;
    }
}
