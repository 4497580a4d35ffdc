package app.callbacks;

public final class DigestHelper {

    /**
     * Appends to the caller's builder, so earlier contents are included in the text passed to
     * trimIndent.
     */
    public static final String appendAndDigest(StringBuilder tag, String panNo, String userId) {
        tag.append(panNo);
        tag.append(userId);
        return kotlin.text.StringsKt.trimIndent(tag.toString());
    }
}
