package util.serial

import java.io.NotSerializableException
import java.io.Serializable

/**
 * Set kept as the keys of a HashBuilder; only a read-only set can be serialized.
 */
class SerializedSet<E> : AbstractMutableSet<E>, Serializable {

    @JvmField
    val table: HashBuilder<E, *>

    constructor() {
        this.table = HashBuilder<E, Any?>(INITIAL_CAPACITY)
    }

    constructor(expectedSize: Int) {
        this.table = HashBuilder<E, Any?>(expectedSize)
    }

    /*  Adds the specified element to this set if it is not already present.
     *
     * Returns true if is not already present.
     */
    override fun add(element: E) = table.addKey(element) >= 0

    override fun addAll(c: Collection<E>): Boolean {
        // The mutability check runs before delegating, so a read-only set fails before any element
        // of c is handled.
        table.checkIsMutable()
        return super.addAll(c)
    }

    override val size: Int get() = table.length

    override fun clear() {
        table.clear()
    }

    operator override fun contains(element: E) = table.findKey(element) >= 0

    override fun isEmpty() = table.isEmpty()

    operator override fun iterator(): MutableIterator<E> = HashBuilder.KeyIterator(table)

    override fun remove(element: E) = table.removeKey(element) >= 0

    override fun removeAll(c: Collection<E>): Boolean {
        table.checkIsMutable()
        return super.removeAll(c)
    }

    override fun retainAll(c: Collection<E>): Boolean {
        table.checkIsMutable()
        return super.retainAll(c)
    }

    /**
     * writeReplace is used just before the object is serialized; a set that is
     * still being built cannot be written.
     * @see Serializable
     */
    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any{
        // A set still being built is refused; once read-only, a SerializedSetProxy is written in
        // its place.
        if (!table.isReadOnly) throw NotSerializableException("The set cannot be serialized while it is being built.")
        return SerializedSetProxy(this, 1)
    }

    companion object {
        private const val INITIAL_CAPACITY = 8
    }
}
