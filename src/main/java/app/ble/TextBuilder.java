package app.ble;

public final class TextBuilder {

    /**
     * Returns a new builder already holding str, ready for more append calls.
     */
    public static StringBuilder create(String str) {
        return new StringBuilder().append(str);
    }
    
}
