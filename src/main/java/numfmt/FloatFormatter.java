/*
 * Float counterpart of DoubleFormatter with 32-bit arithmetic and a nine-digit layout. toString
 * decodes the IEEE 754 bits, answers NaN, infinities and zeros directly, sends floats in [1, 2^23)
 * with no fraction bits to writeInt, and sends the rest to writeRounded, which picks digits and
 * calls writeInt. writeInt prints plain or scientific form and trimTrailingZeros drops surplus
 * zeros. Argument order differs from the double version: writeInt takes the digits first,
 * writeRounded takes the mantissa before the decimal offset.
 */
package numfmt;

/**
 * Formats floats into a per-thread byte buffer.
 */
public final class FloatFormatter {
    /**
     * One formatter per thread, made on first use by FloatFormatterFactory.
     */
    private static final ThreadLocal<FloatFormatter> instances = ThreadLocal.withInitial(new FloatFormatterFactory());
    /**
     * 15 bytes fit sign, 9 digits, point, 'E', exponent sign and two exponent digits.
     */
    private final byte[] buffer = new byte[15];
    /**
     * Index of the last written byte; -1 means empty.
     */
    private int length;

    private void writeInt(int i, int i2) {
        // i is the digit value and i2 the decimal offset, which becomes the point position once
        // the estimate is added.
        int estimateDecimalExponent = FpMath.estimateDecimalExponent(32 - Integer.numberOfLeadingZeros(i));
        if (i >= FpMath.powerOfTen(estimateDecimalExponent)) {
            estimateDecimalExponent++;
        }
        i2 += estimateDecimalExponent;
        int scaled = (int) (i * FpMath.powerOfTen(9 - estimateDecimalExponent));
        // The nine-digit value splits into leadingDigit and i4, the eight digits left after
        // subtracting leadingDigit × 10^8.
        int leadingDigit = (int) (scaled * 1441151881L >>> 57);
        int i4 = scaled - 100000000 * leadingDigit;
        // Same rule as for doubles: plain for -3 < i2 <= 7, so 1234567.0f prints plainly and
        // 1.0E-4f as 1.0E-4.
        if (i2 <= 0 || i2 > 7) {
            if (-3 >= i2 || i2 > 0) {
                appendDigit(leadingDigit);
                appendChar(46);
                // i4's eight digits come out as in DoubleFormatter.appendFraction: 28-bit fixed
                // point, one digit per multiply by ten.
                int fraction = (int) (FpMath.multiplyHigh((long) (i4 + 1) << 28, 193428131138340668L) >>> 20) - 1;
                for (int i3 = 0; i3 < 8; i3++) {
                    int i5 = fraction * 10;
                    appendDigit(i5 >>> 28);
                    fraction = i5 & 268435455;
                }
                trimTrailingZeros();
                int exponent = i2 - 1;
                appendChar(69);
                if (exponent < 0) {
                    appendChar(45);
                    exponent = -exponent;
                }
                // Float exponents have at most two digits, so only the tens digit is split off.
                if (exponent >= 10) {
                    int tens = (exponent * 103) >>> 10;
                    appendDigit(tens);
                    exponent -= tens * 10;
                }
                appendDigit(exponent);
                return;
            }
            // '0.' then -i2 zeros before the digits.
            appendDigit(0);
            appendChar(46);
            while (i2 < 0) {
                appendDigit(0);
                i2++;
            }
            appendDigit(leadingDigit);
            int fraction = (int) (FpMath.multiplyHigh((long) (i4 + 1) << 28, 193428131138340668L) >>> 20) - 1;
            for (int i3 = 0; i3 < 8; i3++) {
                int i5 = fraction * 10;
                appendDigit(i5 >>> 28);
                fraction = i5 & 268435455;
            }
            trimTrailingZeros();
            return;
        }
        appendDigit(leadingDigit);
        int fraction = (int) (FpMath.multiplyHigh((long) (i4 + 1) << 28, 193428131138340668L) >>> 20) - 1;
        // i3 carries over, so the first i2 digits go before the point and the rest after it, nine
        // in all.
        int i3 = 1;
        while (i3 < i2) {
            int i5 = fraction * 10;
            appendDigit(i5 >>> 28);
            fraction = i5 & 268435455;
            i3++;
        }
        appendChar(46);
        for (; i3 <= 8; i3++) {
            int i5 = fraction * 10;
            appendDigit(i5 >>> 28);
            fraction = i5 & 268435455;
        }
        trimTrailingZeros();
    }

    public static String toString(float f) {
        FloatFormatter floatFormatter = instances.get();
        int floatToRawIntBits = Float.floatToRawIntBits(f);
        // The low 23 bits are the mantissa and the next 8 the biased exponent; 255 marks NaN and
        // infinities.
        int i = 8388607 & floatToRawIntBits;
        int i2 = (floatToRawIntBits >>> 23) & 255;
        int i3;
        if (i2 < 255) {
            // Reset because the instance is reused on this thread.
            floatFormatter.length = -1;
            boolean z = floatToRawIntBits < 0;
            if (z) {
                floatFormatter.appendChar(45);
            }
            if (i2 == 0) {
                if (i == 0) {
                    return z ? "-0.0" : "0.0";
                } else if (i < 8) {
                    // Subnormal mantissas below 8 are passed times ten with -1 as the decimal
                    // offset.
                    floatFormatter.writeRounded(-149, i * 10, -1);
                } else {
                    floatFormatter.writeRounded(-149, i, 0);
                }
            } else {
                // 6.0f gives i3 = 21 and i = 3 × 2^22, so i4 = 6 shifts back exactly and
                // writeInt(6, 0) prints 6.0.
                i3 = 150 - i2;
                i |= 8388608;
                if (i3 <= 0 || i3 >= 24) {
                    floatFormatter.writeRounded(-i3, i, 0);
                } else {
                    int i4 = i >> i3;
                    if ((i4 << i3) == i) {
                        floatFormatter.writeInt(i4, 0);
                    } else {
                        floatFormatter.writeRounded(-i3, i, 0);
                    }
                }
            }
        } else if (i != 0) {
            return "NaN";
        } else {
            return floatToRawIntBits > 0 ? "Infinity" : "-Infinity";
        }
        // hibyte 0 maps each ASCII byte to one char; count is length + 1.
        return new String(floatFormatter.buffer, 0, 0, floatFormatter.length + 1);
    }

    private FloatFormatter() {
    }

    public static FloatFormatter create() {
        return new FloatFormatter();
    }

    private void appendChar(int i) {
        this.buffer[this.length + 1] = (byte) i;
        this.length++;
    }

    private void appendDigit(int i) {
        // Adding 48 maps digits onto ASCII '0' to '9'.
        this.buffer[this.length + 1] = (byte) (i + 48);
        this.length++;
    }

    // Drops trailing zeros but keeps one digit after the point.
    private void trimTrailingZeros() {
        byte b;
        // Stops at the '.' at the latest, since writeInt always writes it first; stepping forward
        // keeps one zero.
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

    private static int mulHigh(long j, long j2) {
        // Returns the high word of j × j2 shifted right by 31, ORing in 1 when that word's low 32
        // bits are nonzero, so lost bits show in bit 0.
        long multiplyHigh = FpMath.multiplyHigh(j, j2);
        return (int) ((multiplyHigh & 4294967295L) + 4294967295L >>> 32 | multiplyHigh >>> 31);
    }

    private void writeRounded(int i, int i2, int i3) {
        // Low mantissa bit; makes interval ends inclusive only for even mantissas.
        int i5 = i2 & 1;
        long j = i2 << 2;
        long j2 = 2 + j;
        long lower;
        int estimateDecimalExponent;
        // Lower bound is 4·i2 - 1 only at the power-of-two boundary, where the gap below is half
        // as wide.
        if (i == -149 | (i2 != 8388608)) {
            lower = j - 2;
            estimateDecimalExponent = FpMath.estimateDecimalExponent(i);
        } else {
            lower = j - 1;
            estimateDecimalExponent = (int) ((((long) i) * 661971961083L) + -274743187321L >> 41);
        }
        int shift = i + (int) ((-estimateDecimalExponent * 913124641741L) >> 38) + 33;
        // Only FpMath.powerHigh plus one scales the three bounds, each product going through
        // mulHigh.
        long j3 = FpMath.powerHigh(estimateDecimalExponent) + 1;
        int scaled = mulHigh(j3, j << shift);
        int scaledLower = mulHigh(j3, lower << shift);
        int scaledUpper = mulHigh(j3, j2 << shift);
        int i6 = scaled >> 2;
        // Multiples of ten with one digit fewer are tried first, as for doubles.
        if (i6 >= 100) {
            int shorter = (int) (i6 * 1717986919L >>> 34) * 10;
            int i7 = shorter + 10;
            boolean z = scaledLower + i5 <= shorter << 2;
            if (z != ((i7 << 2) + i5 <= scaledUpper)) {
                writeInt(z ? shorter : i7, estimateDecimalExponent);
                return;
            }
        }
        int i8 = i6 + 1;
        boolean z = scaledLower + i5 <= i6 << 2;
        if (z != ((i8 << 2) + i5 <= scaledUpper)) {
            if (!z) {
                i6 = i8;
            }
        } else {
            // Ties to even: 4d + 2 goes up only for odd d.
            int remainder = scaled - (i6 + i8 << 1);
            if (remainder >= 0 && (remainder != 0 || (i6 & 1) != 0)) {
                i6 = i8;
            }
        }
        // i3 adds the -1 offset used for subnormals scaled by ten.
        writeInt(i6, estimateDecimalExponent + i3);
    }
}
