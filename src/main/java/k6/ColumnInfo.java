package k6;

/**
 * One declared column of a table (see p8.BleClient): its name.
 */
public class ColumnInfo {
    public String name;
}
