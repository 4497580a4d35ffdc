/*
 * Holds a type, a subtype, a name and an index that defaults to -1; toString returns the name.
 */
package app.model;

public class NamedCode {
    public byte type;
    public byte subtype;
    public String name;
    public int index = -1;

    @Override
    public String toString() {
        return name;
    }
}
