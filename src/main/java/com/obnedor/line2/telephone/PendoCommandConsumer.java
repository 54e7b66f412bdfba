/*
 * Converts in both directions between the values 1 to 4 and the names None, Conservative, Moderate
 * and Aggressive.
 */
package com.obnedor.line2.telephone;

public final class PendoCommandConsumer {

    public static String toName(int i) {
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "Conservative";
        }
        if (i == 3) {
            return "Moderate";
        }
        if (i == 4) {
            return "Aggressive";
        }
        throw null;
    }

    /**
     * Tries each value in order and returns the first whose name equals the input, so "Moderate"
     * returns 3; an unknown or null name throws IllegalArgumentException.
     */
    public static int fromName(String name) {
        for (int value : new int[]{1, 2, 3, 4}) {
            if (PendoCommandConsumer.toName(value).equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }
}
