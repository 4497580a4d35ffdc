package p8;

import java.util.List;

import k6.ColumnInfo;

/**
 * A table as CoroutineUtilsKt.hasSchemaMismatch checks it: its name and its declared columns.
 */
public class BleClient {
    public String tableName;
    public List<ColumnInfo> columns;
}
