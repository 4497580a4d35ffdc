package card;

/**
 * Creates a string builder starting with a leading character.
 */
public final class CharBuilder {
    
    /**
     * Starts the text that appendToString completes, as toString does for type 13.
     */
    public static StringBuilder startBuilder(char start) {
        return new StringBuilder().append(start);
    }
}
