/*
 * Pairs a NamedCode with text parts; toString gives the name, then the prefix, then the suffix.
 */
package app.model;

public class CompositeCode {
    public NamedCode entry;
    public String prefix = "";
    public String suffix = "";
    public int flags = 0;
    public int position = -1;

    @Override
    public String toString() {
        return entry.name + prefix + suffix;
    }
}
