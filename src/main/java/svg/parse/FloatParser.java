/*
 * Parses a decimal number from a slice of s into a float without allocating, with optional sign,
 * fraction and exponent, and returns NaN for anything it cannot read. Significant digits go into a
 * long while zeroes are counted apart. The point's position and any exponent become a power of
 * ten, and the long is scaled by it using the two tables. offset is instance state written by
 * every call, so a caller reads it right after parsing, and one instance cannot serve two parses
 * at once.
 */
package svg.parse;

public class FloatParser {
    /**
     * Set to start on each call and moved past every character used. After a successful parse it
     * marks where the number ended; on a NaN return it marks where parsing stopped.
     */
    public int offset;
    /**
     * Entry n is 10^n for n from 0 to 38, the largest power of ten a float can hold.
     */
    public static final float[] powersOfTen = {
        1e-00f, 1e+01f, 1e+02f, 1e+03f, 1e+04f, 1e+05f, 1e+06f, 1e+07f, 1e+08f, 1e+09f,
        1e+10f, 1e+11f, 1e+12f, 1e+13f, 1e+14f, 1e+15f, 1e+16f, 1e+17f, 1e+18f, 1e+19f,
        1e+20f, 1e+21f, 1e+22f, 1e+23f, 1e+24f, 1e+25f, 1e+26f, 1e+27f, 1e+28f, 1e+29f,
        1e+30f, 1e+31f, 1e+32f, 1e+33f, 1e+34f, 1e+35f, 1e+36f, 1e+37f, 1e+38f
    };
    /**
     * Entry n is 10^-n, down to 1e-38.
     */
    public static final float[] inversePowersOfTen = {
        1e-00f, 1e-01f, 1e-02f, 1e-03f, 1e-04f, 1e-05f, 1e-06f, 1e-07f, 1e-08f, 1e-09f,
        1e-10f, 1e-11f, 1e-12f, 1e-13f, 1e-14f, 1e-15f, 1e-16f, 1e-17f, 1e-18f, 1e-19f,
        1e-20f, 1e-21f, 1e-22f, 1e-23f, 1e-24f, 1e-25f, 1e-26f, 1e-27f, 1e-28f, 1e-29f,
        1e-30f, 1e-31f, 1e-32f, 1e-33f, 1e-34f, 1e-35f, 1e-36f, 1e-37f, 1e-38f
    };

    /**
     * Reads s from start up to but not including last. For example, "-1.5e2" gives -150.0 with
     * offset at the end of the text.
     */
    public float parseFloat(String s, int start, int last) {
        boolean isNegative = false;
        offset = start;
        if (offset >= last) return Float.NaN;

        char ch = s.charAt(offset);
        if (ch == '-') {
            isNegative = true;
            offset++;
        } else if (ch == '+') {
            offset++;
        }

        // Parse the digits of the number.
        int decimalLocation = -1;
        // Position just after any sign; decimalLocation is counted from here.
        int progressBeforeFractionalPart = offset;
        long digitsLong = 0;
        int digitsCount = 0;
        // Zeroes after the first non-zero digit that are not yet multiplied into digitsLong. They
        // are folded in only when a later non-zero digit arrives, so "1000" ends with digitsLong 1
        // and pendingZeroes 3 rather than growing the long.
        int pendingZeroes = 0;
        // Zeroes before the first non-zero digit, on either side of the point. They add nothing to
        // digitsLong but still take places before the point.
        int initialZeroesCount = 0;
        outer:
        while (offset < last)
        {
            ch = s.charAt(offset);
            switch (ch)
            {
                case '0':   // Digit zero.
                    if (digitsCount == 0)
                        initialZeroesCount += 1;
                    else
                        pendingZeroes += 1;
                    break;
                case '.':   // Decimal separator.
                    // A second point ends the number, so "1.2.3" reads as 1.2 with offset on the
                    // second point.
                    if (decimalLocation != -1)
                        break outer;
                    // Number of characters, zeroes included, ahead of the point.
                    decimalLocation = offset - progressBeforeFractionalPart;
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // For "101", the zero waits in pendingZeroes. The second 1 first makes
                    // digitsLong 10 and digitsCount 2, then 101 and 3.
                    digitsCount += pendingZeroes;
                    for (; pendingZeroes > 0; --pendingZeroes)
                    {
                        // If the digits would overflow the long, this isn't a usable number.
                        if (digitsLong > 922337203685477580L) // digitsLong > Long.MAX_VALUE / 10
                            return Float.NaN;

                        digitsLong *= 10;
                    }

                    if (digitsLong > 922337203685477580L) // digitsLong > Long.MAX_VALUE / 10
                        return Float.NaN;

                    digitsLong = digitsLong * 10 + (ch - '0');
                    digitsCount += 1;

                    if (digitsLong < 0)
                        // digitsLong wrapped around - overflow.
                        return Float.NaN;
                    break;
                default:
                    break outer;
            }
            offset++;
        }

        if (decimalLocation != -1 && offset == decimalLocation + 1) {
            // There were no digits at all past the decimal point.
            return Float.NaN;
        }

        // All-zero input such as "0" or "0.00" counts as one digit so the range check passes.
        // digitsLong stays 0, so the result is zero.
        if (digitsCount == 0) {
            if (initialZeroesCount != 0) {
                digitsCount = 1;
            } else {
                // No digits and no zeroes? Just an isolated '.'? This isn't a number.
                return Float.NaN;
            }
        }

        // Replaces the trailing-zero count with the power of ten the point implies: places before
        // the point, minus leading zeroes, minus kept digits. "12.5" gives 2 - 0 - 3 = -1, so 125
        // × 10^-1, and "0.05" gives 1 - 2 - 1 = -2, so 5 × 10^-2. Zeroes after the last non-zero
        // fractional digit drop out, so "1.50" becomes 15 × 10^-1.
        if (decimalLocation != -1) {
            pendingZeroes = (decimalLocation - initialZeroesCount - digitsCount);
        }

        // Parse away the exponent part.
        if (offset < last && (s.charAt(offset) == 'e' || s.charAt(offset) == 'E'))
        {
            boolean tagValueIsNegative = false;
            boolean tagIsNumber = true;

            offset++;
            if (offset == last) return Float.NaN;
            char tagSignChar = s.charAt(offset);
            switch (tagSignChar)
            {
                case '-':
                    tagValueIsNegative = true;
                    offset++;
                    break;
                case '+':
                    offset++;
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                default:
                    // Not an exponent: step back to the 'e' and leave it unparsed.
                    offset--;
                    tagIsNumber = false;
                    break;
            }

            if (tagIsNumber)
            {
                int tagProgressBefore = offset;
                int tagValue = 0;
                tagLoop:
                while (offset < last) 
                {
                	char c = s.charAt(offset);
                    switch (c)
                    {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            if (tagValue > Integer.MAX_VALUE / 10)
                            // Overflow in the E tag. Escape out.
                                return Float.NaN;
                            tagValue = tagValue * 10 + (c - '0');
                            if (tagValue < 0)
                                // tagValue wrapped around - overflow.
                                return Float.NaN;
                            break;
                        default:
                            break tagLoop;
                    }
                    offset++;
                }

                if (offset == tagProgressBefore) return Float.NaN;    // No digits in the tag?

                if (tagValueIsNegative) pendingZeroes -= tagValue;
                else pendingZeroes += tagValue;
            }
        }

        // Raise the number to the appropriate power of 10.
        int exponent = digitsCount + pendingZeroes;

        // Magnitudes outside these bounds return NaN rather than infinity or zero. Because
        // digitsCount is at least 1, passing the check keeps pendingZeroes at 38 or below, inside
        // powersOfTen.
        if (exponent > 39 || exponent < -44) return Float.NaN;

        // The cast can round once digitsLong needs more than 24 bits. A zero value skips scaling,
        // so "-0" gives -0.0f.
        float ret = (float)digitsLong;
        if (ret != 0)
        {
            if (pendingZeroes > 0)
            {
                float multiplier;
                multiplier = powersOfTen[pendingZeroes];
                ret *= multiplier;
            }
            else if (pendingZeroes < 0)
            {
                // inversePowersOfTen stops at 1e-38, so deeper scales are applied 1e-20 at a time
                // first. For example, pendingZeroes -50 becomes -30 after one pass, then entry 30
                // is used.
                while (pendingZeroes < -38)
                {
                    ret *= 1e-20;
                    pendingZeroes += 20;
                }
                float multiplier = inversePowersOfTen[-pendingZeroes];
                ret *= multiplier;
            }
        }

        // The sign is applied last, so all scaling works on a non-negative magnitude.
        return (isNegative) ? -ret : ret;
    }

}
