package card;

/**
 * Appends a string and then a single character to a builder and returns its contents.
 */
public final class StringAppender {
    
    /**
     * Appends str and then append, so a builder holding "<" with "ab" and '>' gives "<ab>".
     */
    public static String appendToString(StringBuilder stringBuilder, String str, char append) {
        return stringBuilder.append(str).append(append).toString();
    }
}
