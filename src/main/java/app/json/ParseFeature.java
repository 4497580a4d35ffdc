package app.json;

/**
 * Parse options a class can ask for in its JsonField annotation; mask is the option's bit.
 */
public enum ParseFeature {
    SupportArrayToBean;

    public final int mask = 1 << ordinal();
}
