package com.ralrarex.approovsdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encoders and decoders.
 */
/* package */class Base64Codec {
    /**
     * Use a standard Base64 alphabet to write bytes into a string.
     *
     * @param arr bytes to encode.
     * @return the encoded string.
     */
    /* package */ /* protected */ static String encode(byte[] arr) {
        // Create the byte array with pad
        final int pad = (3 - (arr.length % 3)) % 3;
        // Zero bytes fill the final group to a multiple of three; e.g. 4 bytes get pad 2 and
        // become 6.
        final byte[] padded = new byte[arr.length + pad];
        System.arraycopy(arr, 0, padded, 0, arr.length);

        // Process in groups of three
        String encoded = "";
        // Each three bytes form a 24-bit value split into four 6-bit alphabet indexes.
        for (int i = 0; i < padded.length; i += 3) {
            // Make a 4-character string from three bytes (24bit int)
            int uint = (0x000000ff & padded[i]) << 16;
            uint += (0x000000ff & padded[i + 1]) << 8;
            uint += 0x000000ff & padded[i + 2];

            encoded = new StringBuilder(encoded)
                    .append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((uint >> 18) & 0x0000003f))
                    .append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((uint >> 12) & 0x0000003f))
                    .append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((uint >> 6) & 0x0000003f))
                    .append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(uint & 0x0000003f))
                    .toString();
        }

        // Cut the pad and replace with the actual pad marker
        encoded = encoded.substring(0, encoded.length() - pad);
        if (pad > 0) {
            encoded += "==".substring(0, pad);
        }
        return encoded;
    }

    /**
     * Creates a Base64 decoded byte array from a string, or null on failure.
     *
     * @param str input string.
     * @return null if there was a problem decoding.
     */
    /* package */ /* protected */ static byte[] decode(String str) {
        // Decode with the standard alphabet
        final byte[] baseEncoded = decodeWithAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", str);
        if (baseEncoded != null) {
            return baseEncoded;
        }
        return null;
    }

    /**
     * Creates a Base64 URL_SAFE decoded byte array from a string, or null on failure.
     *
     * @param str input string.
     * @return null if there was a problem decoding.
     */
    /* package */ /* protected */ static byte[] decodeUrlSafe(String str) {
        // Try to decode with the URL_SAFE alphabet
        return decodeWithAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", str);
    }

    /**
     * Breakdown the string to bytes using the specified alphabet.
     *
     * @param alphabet  encoding alphabet to use
     * @param str       the input string to decode
     * @return the decoded byte array or null if there was a problem decoding.
     */
    private static byte[] decodeWithAlphabet(String alphabet, String str) {
        // Uses the platform default charset; characters outside the alphabet end the valid run.
        final byte[] arr = str.getBytes();

        // Find the length of the leading run of alphabet characters
        int i;
        for (i = 0; i < arr.length; i += 1) {
            if (alphabet.indexOf(arr[i]) < 0) break;
        }
        // Get the size of the valid string
        final int validSize = i;

        // Now make sure the rest of the string is pad
        for (; i < arr.length; i += 1) {
            if (arr[i] != '=') break;
        }
        // Get the size of the pad string
        final int pad = i - validSize;
        // Any non-'=' after the padding, or an alphabet character after '=', makes the whole input
        // invalid; the count of '=' is not checked.
        if (pad + validSize != arr.length) {
            return null;
        }

        // Build the byte array from the beginning of the string
        final ByteBuffer bb = ByteBuffer.allocate(arr.length);
        int j = 0;
        // Process in groups of four
        while (validSize - j > 4) {
            final int b64byte0 = alphabet.indexOf(arr[j]);
            j += 1;
            final int b64byte1 = alphabet.indexOf(arr[j]);
            j += 1;
            final int b64byte2 = alphabet.indexOf(arr[j]);
            j += 1;
            final int b64byte3 = alphabet.indexOf(arr[j]);
            j += 1;

            // The order is critical here
            bb.put((byte) ((b64byte0 << 2) | (b64byte1 >> 4)));
            bb.put((byte) ((b64byte1 << 4) | (b64byte2 >> 2)));
            bb.put((byte) ((b64byte2 << 6) | (b64byte3)));
        }

        // Now handle the last group of up to four characters
        if (validSize - j > 1) {
            final int b64byte0 = alphabet.indexOf(arr[j]);
            final int b64byte1 = alphabet.indexOf(arr[j + 1]);

            bb.put((byte) ((b64byte0 << 2) | (b64byte1 >> 4)));
        }
        if (validSize - j > 2) {
            final int b64byte1 = alphabet.indexOf(arr[j + 1]);
            final int b64byte2 = alphabet.indexOf(arr[j + 2]);

            bb.put((byte) ((b64byte1 << 4) | (b64byte2 >> 2)));
        }
        if (validSize - j > 3) {
            final int b64byte2 = alphabet.indexOf(arr[j + 2]);
            final int b64byte3 = alphabet.indexOf(arr[j + 3]);

            // Same value as a full group's third byte; the OR order does not change it.
            bb.put((byte) ((b64byte3) | (b64byte2 << 6)));
        }
        // Only the bytes written are copied out, dropping the unused part of the buffer.
        final byte[] tmp = new byte[bb.position()];
        ((Buffer) bb).rewind();
        bb.get(tmp);
        return tmp;
    }
}
