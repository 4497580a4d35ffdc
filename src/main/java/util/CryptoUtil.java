package util;

/**
 * String helpers of the card and hex code.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** first followed by the text of second ("null" for null), e.g. ("0", "A") gives "0A". */
    public static String concat(String first, Object second) {
        return first + second;
    }
}
