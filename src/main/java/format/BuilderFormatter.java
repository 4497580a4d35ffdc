package format;

/**
 * Appends the last value with its closing character and the final brace, and returns the text.
 */
public final class BuilderFormatter {

    public static String format(StringBuilder builder, String value, char close, char end) {
        return builder.append(value).append(close).append(end).toString();
    }
}
