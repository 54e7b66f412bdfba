/*
 * Supplies the double-specific half of NumberParser: canonical NaN and infinity bit patterns, and
 * conversion of a scanned mantissa and exponent into double bits through Analytics2. When the
 * exponent is out of the fast range, when dropped digits could change the rounding, or when
 * Analytics2 returns NaN, it reparses the text up to limit with Double.parseDouble instead.
 */
package numparse;

final class DoubleNumberParser extends NumberParser {
    
    // exponent ranges handled by the fast path
    private static final int minDecimalExponent = -325, maxDecimalExponent = 308;
    /**
     * These bounds match the exponent range of normal doubles.
     */
    private static final long minBinaryExponent = -1022, maxBinaryExponent = 1023;
    
    @Override
    final long nanBits() {
        return Double.doubleToRawLongBits(Double.NaN);
    }
    
    @Override
    final long positiveInfinityBits() {
        return Double.doubleToRawLongBits(Double.POSITIVE_INFINITY);
    }
    
    @Override
    final long negativeInfinityBits() {
        return Double.doubleToRawLongBits(Double.NEGATIVE_INFINITY);
    }
    
    /**
     * Value is mantissa times ten to exponent. When truncated is set, the kept leading digits are
     * scaled by truncatedExponent instead.
     */
    @Override
    final long fromDecimal(final CharSequence source, final int limit, final boolean mant_is_neg, final long mantissa, final int exponent, final boolean truncated, final int truncatedExponent) {
        double result;
        if (mantissa == 0) {
            // A zero mantissa keeps its sign, so "-0.0e7" yields negative zero without calling
            // Analytics2.
            result = mant_is_neg ? -0.0 : 0;
        } else if (truncated) {
            if (minDecimalExponent <= truncatedExponent && truncatedExponent <= maxDecimalExponent) {
                result = Analytics2.decimalToDouble(mantissa, mant_is_neg, truncatedExponent);
                
                // the dropped digits must not be able to change the result
                double justAbove = Analytics2.decimalToDouble(mantissa + 1, mant_is_neg, truncatedExponent);
                // If mantissa and mantissa+1 give the same double, any dropped digits between them
                // cannot change the result. A differing justAbove sends the input to the JDK
                // parser.
                if (Double.isNaN(result) || (justAbove != result)) {
                    result = Double.NaN;
                }
            } else {
                result = Double.NaN;
            }
        } else {
            result = (minDecimalExponent <= exponent && exponent <= maxDecimalExponent) ? Analytics2.decimalToDouble(mantissa, mant_is_neg, exponent) : Double.NaN;
        }
        
        // NaN means the fast path gave no answer, so fall back to the JDK parser
        return Double.doubleToRawLongBits(Double.isNaN(result) ? Double.parseDouble(source.subSequence(0, limit).toString()) : result);
    }
    
    /**
     * The same scheme as fromDecimal, with a power-of-two exponent for hex literals.
     */
    @Override
    final long fromHex(final CharSequence source, final int limit, final boolean mant_is_neg, final long mantissa, final int exponent, final boolean truncated, final int truncatedExponent) {
        double result;
        if (mantissa == 0) {
            result = mant_is_neg ? -0.0 : 0;
        } else if (truncated) {
            if (minBinaryExponent <= truncatedExponent && truncatedExponent <= maxBinaryExponent) {
                result = Analytics2.binaryToDouble(mantissa, mant_is_neg, truncatedExponent);
                
                // the dropped digits must not be able to change the result
                double justAbove = Analytics2.binaryToDouble(mantissa + 1, mant_is_neg, truncatedExponent);
                if (Double.isNaN(result) || (justAbove != result)) {
                    result = Double.NaN;
                }
            } else {
                result = Double.NaN;
            }
        } else {
            result = (minBinaryExponent <= exponent && exponent <= maxBinaryExponent) ? Analytics2.binaryToDouble(mantissa, mant_is_neg, exponent) : Double.NaN;
        }
        
        // NaN means the fast path gave no answer, so fall back to the JDK parser
        return Double.doubleToRawLongBits(Double.isNaN(result) ? Double.parseDouble(source.subSequence(0, limit).toString()) : result);
    }
}
