/*
 * Public entry point: parses the whole sequence as one double and turns the -1 failure signal into
 * NumberFormatException.
 */
package numparse;

public final class DoubleParser {
    

    public static double parseDouble(CharSequence cs) {
        final int strEnd = cs.length();
        long bits = new DoubleNumberParser().parseBits(
                cs, strEnd);
        if (bits == -1) throw new NumberFormatException("Illegal input");
        return Double.longBitsToDouble(bits);
    }
}
