package text;

/**
 * Appends a value, a closing character and the next label, as the models' toString methods do.
 */
public final class BuilderAppender {

    public static StringBuilder append(StringBuilder builder, String value, char close, String next) {
        return builder.append(value).append(close).append(next);
    }
}
