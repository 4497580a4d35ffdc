/*
 * Puts four int values, autoboxed to Integer, into the raw map under their keys in order, so a
 * repeated key keeps the later value.
 */
package svg.parse;

import java.util.HashMap;

public final class MapUtils {
    public static void putFourEntries(int value1, HashMap map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }
}
