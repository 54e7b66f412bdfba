/*
 * Converts a double to decimal text in a reused per-thread ASCII byte buffer. toString decodes the
 * IEEE 754 bits, answers NaN, infinities and zeros directly, sends values in [1, 2^52) with no
 * fraction bits straight to writeLong, and sends the rest to writeRounded, which scales the value
 * and its rounding bounds by a power of ten from FpMath and picks the digits. writeLong lays the
 * digits out in plain or scientific form and finish trims trailing zeros. Every append goes
 * through length, the index of the last written byte.
 */
package numfmt;

/**
 * Formats doubles into a per-thread byte buffer.
 */
public final class DoubleFormatter {
    /**
     * One formatter per thread, made on first use by DoubleFormatterFactory, so two threads never
     * share a buffer.
     */
    private static final ThreadLocal<DoubleFormatter> instances = ThreadLocal.withInitial(new DoubleFormatterFactory());
    /**
     * 24 bytes fit the longest scientific form: sign, 17 digits, point, 'E', exponent sign and
     * three exponent digits.
     */
    private final byte[] buffer = new byte[24];
    /**
     * -1 means empty; appends write at length + 1.
     */
    private int length;

    // Appends the eight digits of a value below 10^8.
    private void appendFraction(int i) {
        // i + 1 becomes a fraction with 28 low bits through a fixed multiply; each step multiplies
        // by ten, emits the bits above bit 28 as a digit and keeps the low 28 bits.
        long j = ((long) (i + 1)) << 28;
        int multiplyHigh = ((int) (FpMath.multiplyHigh(j, 193428131138340668L) >>> 20)) - 1;
        for (int i2 = 0; i2 < 8; i2++) {
            int i3 = multiplyHigh * 10;
            appendDigit(i3 >>> 28);
            multiplyHigh = i3 & 268435455;
        }
    }

    private void writeLong(int i, long j) {
        int i2;
        // j is the digit value and i an extra decimal exponent; the estimate from j's bit length
        // is raised by one when j reaches FpMath.powerOfTen of it.
        int estimateDecimalExponent = FpMath.estimateDecimalExponent(64 - Long.numberOfLeadingZeros(j));
        if (j >= FpMath.powerOfTen(estimateDecimalExponent)) {
            estimateDecimalExponent++;
        }
        long powerOfTen = j * FpMath.powerOfTen(17 - estimateDecimalExponent);
        // i3 is the point position, the number of digits before the point.
        int i3 = i + estimateDecimalExponent;
        long multiplyHigh = FpMath.multiplyHigh(powerOfTen, 193428131138340668L) >>> 20;
        // Subtraction splits the scaled value into i4, the low eight digits, and a quotient that
        // splits again into the leading digit i5 and eight more digits, i6.
        int i4 = (int) (powerOfTen - (100000000 * multiplyHigh));
        long j2 = multiplyHigh * 1441151881;
        int i5 = (int) (j2 >>> 57);
        int i6 = (int) (multiplyHigh - (((long) i5) * 100000000));
        // Plain form for -3 < i3 <= 7, scientific otherwise: 0.001 has i3 = -2 and prints 0.001,
        // 0.0001 has i3 = -3 and prints 1.0E-4, and 10^7 has i3 = 8 and prints 1.0E7.
        if (i3 <= 0 || i3 > 7) {
            if (-3 >= i3 || i3 > 0) {
                appendDigit(i5);
                appendChar(46);
                appendFraction(i6);
                finish(i4);
                // The exponent is i3 - 1, so 12345678.0 with i3 = 8 prints 1.2345678E7.
                int i7 = i3 - 1;
                appendChar(69);
                if (i7 < 0) {
                    appendChar(45);
                    i7 = -i7;
                }
                if (i7 >= 10) {
                    // A three-digit exponent loses its hundreds digit first, then its tens digit,
                    // each taken by a multiply-and-shift quotient whose multiple is subtracted.
                    if (i7 >= 100) {
                        int i8 = i7 * 1311;
                        int i9 = i8 >>> 17;
                        appendDigit(i9);
                        i8 = i9 * 100;
                        i7 -= i8;
                    }
                    long j3 = ((long) (i7 * 103)) >>> 10;
                    i2 = (int) j3;
                    appendDigit(i2);
                    i2 = (int) (j3 * 10);
                    i7 -= i2;
                }
                appendDigit(i7);
                return;
            }
            // For i3 from -2 to 0: '0.' then -i3 zeros, then every digit.
            appendDigit(0);
            appendChar(46);
            while (i3 < 0) {
                appendDigit(0);
                i3++;
            }
            appendDigit(i5);
            appendFraction(i6);
            finish(i4);
            return;
        }
        // For 1 to 7 integer digits, appendFraction is inlined so the point can sit inside i6: i3
        // = 3 puts two of its digits before the point and six after.
        appendDigit(i5);
        i6++;
        long j3 = (long) i6;
        int i10 = 1;
        long j4 = 193428131138340668L;
        long j5 = 20;
        j = 28;
        j3 <<= j;
        int multiplyHigh2 = ((int) (FpMath.multiplyHigh(j3, j4) >>> j5)) - 1;
        while (i10 < i3) {
            int i11 = multiplyHigh2 * 10;
            appendDigit(i11 >>> 28);
            i11 = i11 & 268435455;
            i10++;
            multiplyHigh2 = i11;
        }
        appendChar(46);
        for (i2 = i10; i2 <= 8; i2++) {
            i6 = multiplyHigh2 * 10;
            appendDigit(i6 >>> 28);
            multiplyHigh2 = i6 & 268435455;
        }
        finish(i4);
    }

    public static String toString(double d) {
        DoubleFormatter doubleFormatter = instances.get();
        long doubleToRawLongBits = Double.doubleToRawLongBits(d);
        // The low 52 bits are the stored mantissa and the next 11 the biased exponent; 2047 marks
        // NaN and infinities.
        long j = 4503599627370495L & doubleToRawLongBits;
        int i2 = ((int) (doubleToRawLongBits >>> 52)) & 2047;
        if (i2 < 2047) {
            // Reset on each call because the instance and buffer are reused on this thread.
            doubleFormatter.length = -1;
            boolean z = doubleToRawLongBits < 0;
            if (z) {
                doubleFormatter.appendChar(45);
            }
            if (i2 == 0) {
                if (j == 0) {
                    return z ? "-0.0" : "0.0";
                } else if (j < 3) {
                    doubleFormatter.writeRounded(-1074, -1, 10 * j);
                } else {
                    doubleFormatter.writeRounded(-1074, 0, j);
                }
            } else {
                // i3 is the right shift that leaves the integer part once the implicit bit is set:
                // 3.0 gives i3 = 51 and j = 3 × 2^51, so j2 = 3 shifts back to j exactly and
                // writeLong(0, 3) prints 3.0.
                int i3 = 1075 - i2;
                j |= 4503599627370496L;
                if (i3 <= 0 || i3 >= 53) {
                    doubleFormatter.writeRounded(-i3, 0, j);
                } else {
                    long j2 = j >> i3;
                    if ((j2 << i3) == j) {
                        doubleFormatter.writeLong(0, j2);
                    } else {
                        doubleFormatter.writeRounded(-i3, 0, j);
                    }
                }
            }
        } else if (j != 0) {
            return "NaN";
        } else {
            // Raw bits above zero mean a clear sign bit.
            return doubleToRawLongBits > 0 ? "Infinity" : "-Infinity";
        }
        // String(byte[], hibyte, offset, count) with hibyte 0 turns each ASCII byte into one char;
        // count is length + 1 because length is an index.
        return new String(doubleFormatter.buffer, 0, 0, doubleFormatter.length + 1);
    }

    private DoubleFormatter() {
    }

    public static DoubleFormatter create() {
        return new DoubleFormatter();
    }

    private void appendChar(int i) {
        this.buffer[this.length + 1] = (byte) i;
        this.length++;
    }

    private void appendDigit(int i) {
        // Adding 48 maps 0 to 9 onto ASCII '0' to '9'; neither append checks bounds, so the buffer
        // size caps the output.
        this.buffer[this.length + 1] = (byte) (i + 48);
        this.length++;
    }

    // Appends the remaining digits, then drops trailing zeros but keeps one digit after the point.
    private void finish(int i) {
        if (i != 0) {
            appendFraction(i);
        }
        byte b;
        // Scanning back stops at the '.' at the latest, since every caller writes it before these
        // digits; stepping forward from it keeps one zero, so 3.00000000 becomes 3.0.
        while (true) {
            b = this.buffer[this.length];
            if (b != (byte) 48) {
                break;
            }
            this.length--;
        }
        if (b == (byte) 46) {
            this.length++;
        }
    }

    private static long multiplyShifted(long j, long j2, long j3) {
        // Multiplies j3 by the two-word value j:j2 and returns the high part, adding the carry
        // from the middle sum and ORing in 1 when any of that sum's lower 63 bits are set, so an
        // inexact product shows in bit 0.
        long multiplyHigh = FpMath.multiplyHigh(j2, j3);
        long multiplyHigh2 = FpMath.multiplyHigh(j, j3);
        long j4 = (j * j3 >>> 1) + multiplyHigh;
        return multiplyHigh2 + (j4 >>> 63) | (j4 & 9223372036854775807L) + Long.MAX_VALUE >>> 63;
    }

    private void writeRounded(int i, int i2, long j) {
        // i3 is the mantissa's low bit; adding it in the bound tests makes interval ends count as
        // inside only for even mantissas.
        int i3 = (int) j & 1;
        long j2 = j << 2;
        long j3 = 2 + j2;
        long lower;
        int estimateDecimalExponent;
        // Bounds sit at 4j ± 2, except that when j is only the implicit bit above the minimum
        // exponent the gap below is half as wide, so lower is 4j - 1 and the exponent uses its own
        // estimate.
        if (i == -1074 | (j != 4503599627370496L)) {
            lower = j2 - 2;
            estimateDecimalExponent = FpMath.estimateDecimalExponent(i);
        } else {
            lower = j2 - 1;
            estimateDecimalExponent = (int) ((((long) i) * 661971961083L) + -274743187321L >> 41);
        }
        int shift = i + (int) ((-estimateDecimalExponent * 913124641741L) >> 38) + 2;
        long powerHigh = FpMath.powerHigh(estimateDecimalExponent);
        long powerLow = FpMath.powerLow(estimateDecimalExponent);
        // All three are scaled by the same two-word FpMath power after the same shift.
        long scaled = multiplyShifted(powerHigh, powerLow, j2 << shift);
        long scaledLower = multiplyShifted(powerHigh, powerLow, lower << shift);
        long scaledUpper = multiplyShifted(powerHigh, powerLow, j3 << shift);
        // scaled keeps two fraction bits from the 4× factor; digits is its integer part.
        long digits = scaled >> 2;
        // With three or more digits, shorter and shorterNext = shorter + 10 are tried first; if
        // exactly one lies inside the bounds it is written, its trailing zero trimmed later.
        if (digits >= 100) {
            long shorter = FpMath.multiplyHigh(digits, 1844674407370955168L) * 10;
            long shorterNext = shorter + 10;
            boolean lowerInside = scaledLower + i3 <= shorter << 2;
            if (lowerInside != ((shorterNext << 2) + i3 <= scaledUpper)) {
                writeLong(estimateDecimalExponent, lowerInside ? shorter : shorterNext);
                return;
            }
        }
        long next = digits + 1;
        boolean lowerInside = scaledLower + i3 <= digits << 2;
        // If exactly one of digits and next lies inside, it is taken.
        if (lowerInside != ((next << 2) + i3 <= scaledUpper)) {
            if (!lowerInside) {
                digits = next;
            }
        } else {
            // Otherwise round to nearest, ties to even: remainder is scaled - (4·digits + 2), so
            // 4d + 3 goes up, 4d + 1 stays and 4d + 2 goes up only for odd d.
            long remainder = scaled - (digits + next << 1);
            if (remainder >= 0 && (remainder != 0 || (digits & 1) != 0)) {
                digits = next;
            }
        }
        // i2 carries the -1 offset given to subnormals scaled by ten.
        writeLong(estimateDecimalExponent + i2, digits);
    }
}
