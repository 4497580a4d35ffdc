package util.serial

/**
 * A hash map that is filled and then frozen: once [isReadOnly] is set, every change throws
 * UnsupportedOperationException. Keys keep their insertion order.
 */
class HashBuilder<K, V>(initialCapacity: Int) : AbstractMutableMap<K, V>() {
    private val backing = LinkedHashMap<K, V>(maxOf(initialCapacity, 1))

    var isReadOnly: Boolean = false

    /** Number of keys. */
    val length: Int get() = backing.size

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    override val size: Int get() = backing.size

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = if (isReadOnly) java.util.Collections.unmodifiableMap(backing).entries else backing.entries

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun containsKey(key: K): Boolean = backing.containsKey(key)

    override fun get(key: K): V? = backing[key]

    override fun put(key: K, value: V): V? {
        checkIsMutable()
        return backing.put(key, value)
    }

    override fun remove(key: K): V? {
        checkIsMutable()
        return backing.remove(key)
    }

    override fun clear() {
        checkIsMutable()
        backing.clear()
    }

    /** Adds key with no value; returns its position (>= 0) when new, -1 when it was there. */
    fun addKey(key: K): Int {
        checkIsMutable()
        if (backing.containsKey(key)) return -1
        @Suppress("UNCHECKED_CAST")
        backing[key] = null as V
        return backing.size - 1
    }

    /** >= 0 when key is present, -1 when not. */
    fun findKey(key: K): Int = if (backing.containsKey(key)) 0 else -1

    /** >= 0 when key was present and is removed, -1 when it was not there. */
    fun removeKey(key: K): Int {
        checkIsMutable()
        if (!backing.containsKey(key)) return -1
        backing.remove(key)
        return 0
    }

    /** Iterates the keys; remove() is refused once the map is read-only. */
    class KeyIterator<K>(private val map: HashBuilder<K, *>) : MutableIterator<K> {
        private val keys = map.backing.keys.iterator()

        override fun hasNext(): Boolean = keys.hasNext()

        override fun next(): K = keys.next()

        override fun remove() {
            map.checkIsMutable()
            keys.remove()
        }
    }
}
