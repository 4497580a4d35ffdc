/*
 * Orders Map.Entry objects by their String keys in natural order; a non-entry element or a null
 * key makes compare throw.
 */
package app.reader;

import java.util.Comparator;
import java.util.Map;

public  class EntryKeyComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry<String,Object> p1 = (Map.Entry<String, Object>)o1;
        Map.Entry<String,Object> p2 = (Map.Entry<String, Object>)o2;
        return p1.getKey().compareTo(p2.getKey());
    }
}
