/*
 * Immutable pair of a long mantissa and a long exponent.
 */
package numparse;

final class LongPair {
    final long mantissa, exponent;
    
    LongPair(long m, long y) {
        this.mantissa = m;
        this.exponent = y;
    }
}
