/*
 * Scans a Java-style floating-point literal and hands its parts to a subclass that builds the
 * result bits. The accepted forms are decimal with an optional e exponent, hex with a required p
 * exponent, NaN and Infinity. Each may have a sign, a trailing d or f suffix, and surrounding
 * chars at or below a space. parseBits returns -1 for malformed input. Literals with more digits
 * than a long holds are rescanned so that only the leading digits are kept, and the result is
 * flagged as truncated with a matching exponent.
 */
package numparse;

abstract class NumberParser {
    
    private static boolean isDigit(final char ch) {
        return '0' <= ch && ch <= '9';
    }
    
    /**
     * Any char at or below ' ', control chars included, counts as whitespace.
     */
    private static int skipWhitespace(final CharSequence s, int i, final int length) {
        while (i < length && s.charAt(i) <= ' ') {
            i++;
        }
        return i;
    }
    
    // hex digit values for ASCII chars, -4 for '.', -1 for anything else
    static final byte[] digitValues = new byte[128];
    
    static {
        // Entries start at -1 and are then overwritten, so 'c' maps to 12 and 'g' stays -1.
        for (char i = 0; i < digitValues.length; i++) {
            digitValues[i] = -1;
        }
        for (char i = '0'; i <= '9'; i++) {
            digitValues[i] = (byte) (i - '0');
        }
        for (char i = 'A'; i <= 'F'; i++) {
            digitValues[i] = (byte) (i - 'A' + 10);
        }
        for (char i = 'a'; i <= 'f'; i++) {
            digitValues[i] = (byte) (i - 'a' + 10);
        }
        // Runs once, for '.' only. The -4 lets the hex scan tell a dot from other non-digits.
        for (char i = '.'; i <= '.'; i++) {
            digitValues[i] = -4;
        }
    }
    
    /**
     * limit is the exclusive end index and must not exceed the length.
     */
    public final long parseBits(final CharSequence cs, final int limit) {
        final int end = 0 + limit;
        if (end > cs.length()) {
            return -1;
        }
        
        int i = skipWhitespace(cs, 0, end);
        if (i == end) {
            return -1; // WS only
        }
        char firstChar = cs.charAt(i);
        
        final boolean negativeNumber = firstChar == '-';
        if (negativeNumber || firstChar == '+') {
            // Char 0 stands for end of input, so "+" or "-" alone returns -1.
            firstChar = ++i < end ? cs.charAt(i) : 0;
            if (firstChar == 0) {
                return -1; // ends in +/-
            }
        }
        
        // Digits and '.' sort below 'I', so every first char at 'I' or above returns -1 unless it
        // is exactly NaN or Infinity followed only by whitespace. A leading '-' on NaN is accepted
        // and ignored.
        if (firstChar >= 'I') {
            long bits = -1;
            if (firstChar == 'N') {
                if (i + 2 < end && cs.charAt(i + 1) == 'a' && cs.charAt(i + 2) == 'N') {
                    i += 3;
                    if (skipWhitespace(cs, i, end) == end) {
                        bits = nanBits();
                    }
                }
            } else if (i + 7 < end
                    && cs.charAt(i) == 'I'
                    && cs.charAt(i + 1) == 'n'
                    && cs.charAt(i + 2) == 'f'
                    && cs.charAt(i + 3) == 'i'
                    && cs.charAt(i + 4) == 'n'
                    && cs.charAt(i + 5) == 'i'
                    && cs.charAt(i + 6) == 't'
                    && cs.charAt(i + 7) == 'y') {
                i += 8;
                if (skipWhitespace(cs, i, end) == end) {
                    bits = negativeNumber ? negativeInfinityBits() : positiveInfinityBits();
                }
            }
            return bits;
        }
        
        // i moves past the leading '0'. Without hasZero, "0" would fail the digitCount check.
        final boolean hasZero = firstChar == '0';
        if (hasZero) {
            final char next = ++i < end ? cs.charAt(i) : 0;
            if (next == 'x' || next == 'X') {
                final int digitsStart = i + 1;
                int intEnd = digitsStart;
                int dotPosition = -1;
                long mantissa = 0;
                char ch = 0;
                boolean malformed = false;
                for (; intEnd < end; intEnd++) {
                    ch = cs.charAt(intEnd);
                    final byte digit = ch > '\u007F' ? -1 : digitValues[ch];
                    if (digit >= 0) {
                        mantissa = mantissa << 4 | digit;
                    } else {
                        if (digit != -4) {
                            break;
                        }
                        // A second dot marks the literal malformed.
                        malformed |= dotPosition >= 0;
                        dotPosition = intEnd;
                    }
                }
                int digitCount = intEnd - digitsStart;
                int exponent;
                if (dotPosition < 0) {
                    dotPosition = intEnd;
                    exponent = 0;
                } else {
                    digitCount--;
                    // Four bits of exponent are taken off per hex digit after the dot. "0x1.8p1"
                    // gives mantissa 0x18 and exponent -4 + 1 = -3, so 24 × 2^-3 = 3.
                    exponent = Math.min(dotPosition - intEnd + 1, 1024) * 4;
                }
                
                // Hex needs a p exponent: without one the check below returns -1.
                final boolean textualExponent = ch == 'p' || ch == 'P';
                int expPosition;
                int declaredExponent;
                if (textualExponent) {
                    expPosition = intEnd + 1;
                    ch = expPosition < end ? cs.charAt(expPosition) : 0;
                    final boolean expoNegative = ch == '-';
                    if (expoNegative || ch == '+') {
                        ch = ++expPosition < end ? cs.charAt(expPosition) : 0;
                    }
                    malformed |= !isDigit(ch);
                    declaredExponent = 0;
                    do {
                        // the exponent stops growing once it is out of range
                        if (declaredExponent < 1024) {
                            declaredExponent = declaredExponent * 10 + ch - '0';
                        }
                        ch = ++expPosition < end ? cs.charAt(expPosition) : 0;
                    } while (isDigit(ch));
                    if (expoNegative) {
                        declaredExponent = -declaredExponent;
                    }
                    exponent += declaredExponent;
                } else {
                    declaredExponent = 0;
                    expPosition = intEnd;
                }
                
                // One optional d, D, f or F suffix may follow, then only whitespace up to end.
                int stop = skipWhitespace(cs, expPosition < end && (ch == 'd' || ch == 'D' || ch == 'f' || ch == 'F') ? expPosition + 1 : expPosition, end);
                if (malformed || stop < end || digitCount == 0 || !textualExponent) {
                    return -1;
                }
                
                int skippedDots = 0;
                boolean sticky = false;
                // More than 16 hex digits can overflow 64 bits, so the digits are read again.
                if (digitCount > 16) {
                    // too many digits: keep the leading ones and note the truncation
                    int index = digitsStart;
                    mantissa = 0;
                    for (; index < intEnd; index++) {
                        final char digitChar = cs.charAt(index);
                        final byte digit = digitChar > '\u007F' ? -1 : digitValues[digitChar];
                        if (digit >= 0) {
                            // stop before the unsigned mantissa reaches 10^18
                            if (Long.compare(mantissa ^ Long.MIN_VALUE, -8223372036854775808L) >= 0) {
                                break;
                            }
                            mantissa = mantissa << 4 | digit;
                        } else {
                            skippedDots++;
                        }
                    }
                    // Digits left after the cut mark the result as inexact. stop becomes the first
                    // unread char.
                    sticky = index < intEnd;
                    stop = index;
                }
                
                // truncatedExponent is read only when sticky is set. With no dot it is the
                // declared exponent plus four per dropped digit.
                return fromHex(cs, end, negativeNumber, mantissa, exponent, sticky, declaredExponent + (dotPosition - stop + skippedDots) * 4);
            }
        }
        
        int intEnd = i;
        int dotPosition = -1;
        long mantissa = 0;
        char ch = 0;
        boolean malformed = false;
        for (; intEnd < end; intEnd++) {
            ch = cs.charAt(intEnd);
            if (!isDigit(ch)) {
                if (ch == '.') {
                    malformed |= dotPosition >= 0;
                    // read the digits after the dot eight at a time
                    int fast;
                    // block reads eight chars after the dot, packing four UTF-16 chars per long in
                    // 16-bit lanes. fast < end - 8 keeps the last read index below end.
                    // Subtracting 0x0030 per lane yields digit values, and the mask test rejects
                    // the block if any lane is not '0' to '9'. The multiply-and-shift folds four
                    // lanes into a four-digit number, and the two halves combine as high × 10000 +
                    // low.
                    for (fast = intEnd; fast < end - 8; fast += 8) {
                        final int at = fast + 1;
                        final long tmp1 = cs.charAt(at) | (long) cs.charAt(at + 1) << 16 | (long) cs.charAt(at + 2) << 32 | (long) cs.charAt(at + 3) << 48;
                        final long tmp2 = cs.charAt(at + 4) | (long) cs.charAt(at + 5) << 16 | (long) cs.charAt(at + 6) << 32 | (long) cs.charAt(at + 7) << 48;
                        final long notSame1 = tmp1 - 0x0030003000300030L;
                        final long notSame2 = tmp2 - 0x0030003000300030L;
                        final int eightDigits;
                        if ((((tmp2 + 0x0046004600460046L) | notSame2 | ((tmp1 + 0x0046004600460046L) | notSame1)) & ~0x007F007F007F007FL) != 0L) {
                            eightDigits = -1;
                        } else {
                            eightDigits = (int) (notSame1 * 281475406208040961L >>> 48) * 10000
                                    + (int) (notSame2 * 281475406208040961L >>> 48);
                        }
                        if (eightDigits < 0) {
                            break;
                        }
                        mantissa = mantissa * 100000000L + eightDigits;
                    }
                    dotPosition = intEnd;
                    // Setting intEnd to the last consumed block lets the loop's increment resume
                    // char-by-char scanning just after it.
                    intEnd = fast;
                    continue;
                }
                break;
            }
            // Accumulates base 10, where 48 is '0'. Long inputs may overflow here and are
            // rescanned below.
            mantissa = mantissa * 10L + ch - 48L;
        }
        
        int digitCount = intEnd - i;
        int exponent;
        if (dotPosition < 0) {
            dotPosition = intEnd;
            exponent = 0;
        } else {
            digitCount--;
            // Minus the count of digits after the dot. "12.345" gives mantissa 12345 and exponent
            // 2 - 6 + 1 = -3.
            exponent = dotPosition - intEnd + 1;
        }
        
        int declaredExponent;
        int expPosition;
        if (ch != 'e' && ch != 'E') {
            declaredExponent = 0;
            expPosition = intEnd;
        } else {
            expPosition = intEnd + 1;
            ch = expPosition < end ? cs.charAt(expPosition) : 0;
            final boolean expoNegative = ch == '-';
            if (expoNegative || ch == '+') {
                ch = ++expPosition < end ? cs.charAt(expPosition) : 0;
            }
            malformed |= !isDigit(ch);
            declaredExponent = 0;
            do {
                // the exponent stops growing once it is out of range
                if (declaredExponent < 1024) {
                    declaredExponent = declaredExponent * 10 + ch - '0';
                }
                ch = ++expPosition < end ? cs.charAt(expPosition) : 0;
            } while (isDigit(ch));
            if (expoNegative) {
                declaredExponent = -declaredExponent;
            }
            exponent += declaredExponent;
        }
        
        final int stop = skipWhitespace(cs, expPosition < end && (ch == 'd' || ch == 'D' || ch == 'f' || ch == 'F') ? expPosition + 1 : expPosition, end);
        // Rejects ".", "e5" and trailing junk, but accepts "0" and "0." through hasZero.
        if (malformed || stop < end || !hasZero && digitCount == 0) {
            return -1;
        }
        
        boolean sticky = false;
        int truncatedExponent = 0;
        // More than 19 digits may not fit in a long. The rescan keeps at most 19 significant
        // digits.
        if (digitCount > 19) {
            // too many digits: keep the leading ones and note the truncation
            int skippedDots = 0;
            mantissa = 0;
            for (; i < intEnd; i++) {
                final char digitChar = cs.charAt(i);
                if (digitChar == '.') {
                    skippedDots++;
                } else {
                    // stop before the unsigned mantissa reaches 10^18
                    if (Long.compare(mantissa ^ Long.MIN_VALUE, -8223372036854775808L) >= 0) {
                        break;
                    }
                    mantissa = mantissa * 10L + digitChar - 48L;
                }
            }
            sticky = i < intEnd;
            // Scales the kept digits back up. For 25 integer digits with no dot, 19 are kept and
            // the exponent is 25 - 19 = 6. skippedDots corrects for a dot passed before the cut.
            truncatedExponent = dotPosition - i + skippedDots + declaredExponent;
        }
        return fromDecimal(cs, end, negativeNumber, mantissa, exponent, sticky, truncatedExponent);
    }
    
    abstract long nanBits();
    
    abstract long negativeInfinityBits();
    
    abstract long positiveInfinityBits();
    
    /**
     * truncatedExponent carries meaning only when truncated is true. Otherwise exponent applies.
     */
    abstract long fromDecimal(CharSequence source, int limit, boolean mant_is_neg, long mantissa, int exponent, boolean truncated, int truncatedExponent);
    
    abstract long fromHex(CharSequence source, int limit, boolean mant_is_neg, long mantissa, int exponent, boolean truncated, int truncatedExponent);
}
