package sdk.pendo.io.ids;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the TimeBasedIdGenerator, a class which generate ids (using base64 of timestamp)
 */
public final class TimeBasedIdGenerator {
    /**
     * Digit alphabet for encode; its 64 characters make the base, so a character's index is its
     * digit value.
     */
    private static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray(); //64
    private static int base = alphabet.length;
    private static String lastTimestamp;
    private static int sequence = 0;

    /**
     * Reverse lookup from digit character to value, filled once by the static block below.
     */
    private static Map<Character, Integer> digitValues = new HashMap<Character, Integer>(base);

    static {
        for (int i = 0; i < base; i++) {
            digitValues.put(alphabet[i], i);
        }
    }

    /**
     * Gets next id.
     *
     * @return the next id
     */
    public static String nextId() {
        // Millisecond clock value in base 64; two calls within the same millisecond yield the same
        // string.
        String id = encode(new Date().getTime());
        // First id in a new millisecond is the bare timestamp and restarts the sequence at 0.
        if (!id.equals(lastTimestamp)) {
            sequence = 0;
            lastTimestamp = id;
        } else {
            // Repeats in one millisecond get a suffix: the second call gives "ts.0", the third
            // "ts.1".
            id = id + "." + encode(sequence++);
        }

        return id;
    }

    /**
     * Encode string.
     *
     * @param value the value
     * @return the string
     */
    public static String encode(long value) {
        StringBuilder digits = new StringBuilder();
        // Do-while so that zero still encodes as "0" rather than an empty string.
        do {
            // Least significant digit first, each prepended; 100 gives "1a" since 100 = 1*64 + 36.
            digits.insert(0, alphabet[(int) (value % base)]);
            value /= base;
        } while (value > 0);
        return digits.toString();
    }
}
