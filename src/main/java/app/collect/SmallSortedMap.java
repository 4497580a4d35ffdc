/*
 * Keeps a map sorted by key in two parts: an array list with at most maxSize of the smallest keys,
 * found by binary search, and a TreeMap with every larger key. put inserts into the list, and when
 * the list is full it pushes the list's last entry into the overflow. Removing from the list pulls
 * the first overflow entry back in, so every list key stays below every overflow key. Both parts
 * start as shared empty collections and are replaced by real ones on the first write. The entry
 * set, its iterator and Entry.setValue all write through to the map and obey the immutable flag.
 */
package app.collect;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Map that keeps up to {@code maxSize} entries in a sorted array list and puts the rest into a sorted overflow map.
 */
public class SmallSortedMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {

    /**
     * Sorted ascending by key and never longer than maxSize; stays Collections.emptyList() until
     * the first put that lands in the array part.
     */
    public List<app.collect.SmallSortedMap<K, V>.Entry> entries;
    /**
     * Holds only keys greater than every key in entries; stays Collections.emptyMap() until
     * getOverflowMap swaps in a TreeMap.
     */
    public Map<K, V> overflow;
    /**
     * Created on the first entrySet call and returned by every later call.
     */
    public volatile app.collect.SmallSortedMap<K, V>.EntrySet entrySetView;
    /**
     * When true, checkMutable makes put, remove, clear, Entry.setValue and iterator removal throw
     * UnsupportedOperationException.
     */
    public boolean immutable;
    /**
     * Capacity of the array part; a key whose insertion point is at or past it goes straight to
     * the overflow.
     */
    public final int maxSize;

    /**
     * Shared iterable and iterator with no elements; getOverflowEntries returns the iterable when
     * the overflow is empty, so callers can loop without a null check.
     */
    public static class EmptyIterables {
        public static final Iterable<Object> EMPTY_ITERABLE = new Iterable<Object>() {
            public Iterator<Object> iterator() {
                // The field is read when iterator() is called, not when the class initialises, so
                // it is already set even though it is declared after this one.
                return EmptyIterables.EMPTY_ITERATOR;
            }
        };
        public static final Iterator<Object> EMPTY_ITERATOR = new Iterator<Object>() {
            public boolean hasNext() {
                return false;
            }

            public Object next() {
                throw new NoSuchElementException();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Array-part entry: ordering compares keys only, while equals and hashCode follow the
     * Map.Entry contract, so an Entry equals any Map.Entry with the same key and value.
     */
    public class Entry implements java.util.Map.Entry<K, V>, Comparable<app.collect.SmallSortedMap<K, V>.Entry> {
        public final K key;
        public V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public Entry(Map.Entry<K, V> copy) {
            this(copy.getKey(), copy.getValue());
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        public int compareTo(app.collect.SmallSortedMap<K, V>.Entry other) {
            return getKey().compareTo(other.getKey());
        }

        /**
         * Writes in place, so a value set through an iterator, getArrayEntry or the entry set
         * changes the map itself.
         */
        public V setValue(V newValue) {
            app.collect.SmallSortedMap.this.checkMutable();
            V oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }

        public boolean equals(Object o) {
            boolean z = true;
            if (o == this) {
                return true;
            }
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            java.util.Map.Entry<?, ?> other = (Map.Entry) o;
            // Null keys and values match only null; non-null ones are compared with equals.
            if (this.key != null ? !this.key.equals(other.getKey()) : other.getKey() != null) {
                return false;
            }
            if (this.value != null) {
                if (this.value.equals(other.getValue())) {
                    return z;
                }
            } else if (other.getValue() == null) {
                return z;
            }
            z = false;
            return z;
        }

        public int hashCode() {
            int i = 0;
            // Key hash XOR value hash with null counted as 0; for example key hash 6 and value
            // hash 3 give 5, the same as any Map.Entry would give.
            int hashCode = this.key == null ? 0 : this.key.hashCode();
            if (this.value != null) {
                i = this.value.hashCode();
            }
            return hashCode ^ i;
        }

        public String toString() {
            String value = String.valueOf(this.key);
            String valueOf = String.valueOf(this.value);
            // The builder is presized to the key text, "=" and the value text, giving for example
            // "3=x".
            return new StringBuilder(value.length() + 1 + valueOf.length()).append(value).append("=").append(valueOf).toString();
        }
    }

    /**
     * Live view: size, lookups, adds and removals all go through the enclosing map, so a change on
     * either side shows on the other.
     */
    public class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        public EntrySet(FixedSortedMap ignored) {
        }

        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator(null);
        }

        public int size() {
            return SmallSortedMap.this.size();
        }

        public boolean contains(Object o) {
            java.util.Map.Entry<?, ?> entry = (Map.Entry) o;
            Object existing = SmallSortedMap.this.get(entry.getKey());
            Object value = entry.getValue();
            if (existing == value || (existing != null && existing.equals(value))) {
                return true;
            }
            return false;
        }

        /**
         * Returns false without writing when an equal entry is already present; otherwise put adds
         * the key or replaces its value.
         */
        public boolean add(Map.Entry<K, V> entry) {
            if (contains(entry)) {
                return false;
            }
            SmallSortedMap.this.put(entry.getKey(), entry.getValue());
            return true;
        }

        public boolean remove(Object o) {
            java.util.Map.Entry<?, ?> entry = (Map.Entry) o;
            if (!contains(entry)) {
                return false;
            }
            SmallSortedMap.this.remove(entry.getKey());
            return true;
        }

        public void clear() {
            SmallSortedMap.this.clear();
        }
    }

    /**
     * Walks the array part by index and then the overflow TreeMap in its ascending order, so
     * entries come out in key order.
     */
    public class EntryIterator implements Iterator<Map.Entry<K, V>> {
        public boolean calledNext;
        public Iterator<Map.Entry<K, V>> overflowIterator;
        /**
         * Index of the last entry returned; -1 before the first next, and it keeps rising once the
         * overflow is reached.
         */
        public int position;

        public EntryIterator(FixedSortedMap ignored) {
            this.position = -1;
        }

        public boolean hasNext() {
            // True while array entries remain past position; after that it defers to the overflow
            // iterator.
            return this.position + 1 < SmallSortedMap.this.entries.size() || getOverflowIterator().hasNext();
        }

        public Map.Entry<K, V> next() {
            this.calledNext = true;
            this.position++;
            if (this.position < SmallSortedMap.this.entries.size()) {
                return (Map.Entry) SmallSortedMap.this.entries.get(this.position);
            }
            return (Map.Entry) getOverflowIterator().next();
        }

        public void remove() {
            if (this.calledNext) {
                this.calledNext = false;
                SmallSortedMap.this.checkMutable();
                if (this.position < SmallSortedMap.this.entries.size()) {
                    int i = this.position;
                    // Stepping back keeps the next call on the entry that shifts into the removed
                    // slot: after removing index 2, position is 1, and next returns the entry now
                    // at index 2.
                    this.position = i - 1;
                    SmallSortedMap.this.removeArrayEntryAt(i);
                    // removeArrayEntryAt may have moved the first overflow entry to the end of the
                    // array, so a new overflow iterator is made when needed rather than visiting
                    // that entry twice.
                    this.overflowIterator = null;
                    return;
                }
                // Here the last entry came from the overflow, so the TreeMap's own iterator
                // removes it.
                getOverflowIterator().remove();
                return;
            }
            throw new IllegalStateException("remove() was called before next()");
        }

        public final Iterator<Map.Entry<K, V>> getOverflowIterator() {
            if (this.overflowIterator == null) {
                // Made on demand because overflow may still be the empty map or may have been
                // replaced by a TreeMap since the iterator was created.
                this.overflowIterator = SmallSortedMap.this.overflow.entrySet().iterator();
            }
            return this.overflowIterator;
        }
    }

    /**
     * The second argument is unused; both parts start as shared empty collections.
     */
    public SmallSortedMap(int i, FixedSortedMap ignored) {
        this.maxSize = i;
        this.entries = Collections.emptyList();
        this.overflow = Collections.emptyMap();
    }

    public void clear() {
        checkMutable();
        // Empty parts are skipped, so the initial empty collections are left as they are.
        if (!this.entries.isEmpty()) {
            this.entries.clear();
        }
        if (!this.overflow.isEmpty()) {
            this.overflow.clear();
        }
    }

    public boolean containsKey(Object key) {
        K k = (K) key;
        // Checks the array part by binary search first, then the overflow.
        return binarySearch(k) >= 0 || this.overflow.containsKey(k);
    }

    public Set<Map.Entry<K, V>> entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySet(null);
        }
        return this.entrySetView;
    }

    public V get(Object key) {
        K k = (K) key;
        int index = binarySearch(k);
        if (index >= 0) {
            return ((Entry) this.entries.get(index)).getValue();
        }
        return this.overflow.get(k);
    }

    public V put(K key,V value) {
        checkMutable();
        // A key found in the array has its value replaced in place, and the old value is returned.
        int index = binarySearch(key);
        if (index >= 0) {
            return ((Entry) this.entries.get(index)).setValue(value);
        }
        checkMutable();
        // The first insertion into the array part replaces the shared empty list with an ArrayList
        // presized to maxSize.
        if (this.entries.isEmpty() && !(this.entries instanceof ArrayList)) {
            this.entries = new ArrayList(this.maxSize);
        }
        // Turns binarySearch's negative result back into an insertion point; for example -3 gives
        // 2.
        int i = (-index) - 1;
        if (i >= this.maxSize) {
            // The key sorts after all maxSize slots, so it belongs in the overflow. For example,
            // with maxSize 2 and keys [1,3], key 5 gets insertion point 2 and goes to the
            // overflow.
            return getOverflowMap().put(key, value);
        }
        if (this.entries.size() == this.maxSize) {
            // When the array is full, its largest entry moves to the overflow to make room. For
            // example, with maxSize 2 and [1,3], put 2 leaves [1,2] and overflow {3}.
            Entry lastEntry = (Entry) this.entries.remove(this.maxSize - 1);
            getOverflowMap().put(lastEntry.getKey(), lastEntry.getValue());
        }
        this.entries.add(i, new Entry(key, value));
        return null;
    }

    public V remove(Object key) {
        checkMutable();
        K k = (K) key;
        int i = binarySearch(k);
        if (i >= 0) {
            return removeArrayEntryAt(i);
        }
        // Avoids calling remove on the empty map when there is nothing to remove.
        if (this.overflow.isEmpty()) {
            return null;
        }
        return this.overflow.remove(k);
    }

    public int size() {
        return this.entries.size() + this.overflow.size();
    }

    /**
     * Returns the index of the key in the array part, or {@code -(insertionPoint + 1)} when it is absent.
     */
    public final int binarySearch(K key) {
        int low = 0;
        int high = this.entries.size() - 1;
        // Comparing with the last key first makes ascending inserts, and lookups of the largest
        // key, cost one comparison. A larger key returns -(size+1), meaning insertion point size;
        // for example, 3 entries give -4.
        if (high >= 0) {
            int cmp = key.compareTo(((Entry) this.entries.get(high)).getKey());
            if (cmp > 0) {
                return -(high + 2);
            }
            if (cmp == 0) {
                return high;
            }
        }
        // Binary search over [low, high]; when the key is absent, low ends at its insertion point.
        // For example, with keys [1,3,5], key 4 ends with low 2 and returns -3.
        while (low <= high) {
            int mid = (low + high) / 2;
            int cmp2 = key.compareTo(((Entry) this.entries.get(mid)).getKey());
            if (cmp2 < 0) {
                high = mid - 1;
            } else if (cmp2 <= 0) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        return -(low + 1);
    }

    public final void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Removes the array entry at i and returns its value. If the overflow has entries, its
     * smallest one moves to the end of the array, which stays sorted because every overflow key is
     * above every array key.
     */
    public final V removeArrayEntryAt(int i) {
        checkMutable();
        V value = ((Entry) this.entries.remove(i)).getValue();
        if (!this.overflow.isEmpty()) {
            Iterator<java.util.Map.Entry<K, V>> iterator = getOverflowMap().entrySet().iterator();
            this.entries.add(new Entry(iterator.next()));
            iterator.remove();
        }
        return value;
    }

    public final SortedMap<K, V> getOverflowMap() {
        checkMutable();
        // The shared empty map is swapped for a TreeMap only once, on the first write that needs
        // the overflow.
        if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
            this.overflow = new TreeMap();
        }
        // Throws when the map is immutable, so read-only paths such as get and getOverflowEntries
        // use the overflow field directly.
        return (SortedMap) this.overflow;
    }

    public int getArraySize() {
        return this.entries.size();
    }

    public Map.Entry<K, V> getArrayEntry(int index) {
        // Returns the live Entry, so setValue on it writes into the map.
        return (Map.Entry) this.entries.get(index);
    }

    public Iterable<java.util.Map.Entry<K, V>> getOverflowEntries() {
        // An empty overflow yields the shared empty iterable; otherwise the TreeMap's live entry
        // set is returned in key order.
        return this.overflow.isEmpty() ? (Iterable<java.util.Map.Entry<K, V>>) (Iterable) EmptyIterables.EMPTY_ITERABLE : this.overflow.entrySet();
    }
}
