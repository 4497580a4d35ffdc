package util.serial

import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

class SerializedMap : Externalizable {
    @JvmField
    var map: Map<*, *>

    /**
     * A public parameterless constructor is necessary for the Externalizable interface.
     */
    constructor() {
        map = emptyMap<Any?, Any?>()
    }

    constructor(map: Map<*, *>) {
        this.map = map
    }

    /**
     * readResolve is used just after Externalizable object is created.
     * @see Serializable
     */
    private fun readResolve(): Any {
        // Deserialization hands back the plain map that was read, not this wrapper.
        return map
    }

    /**
     * Reads a flags byte, the number of entries and then each key and value,
     * and keeps the result as a read-only map.
     */
    @Throws(IOException::class)
    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte().toInt()
        // Only flag value 0 is accepted, which is the only value writeExternal ever writes.
        if (flags != 0) {
            throw InvalidObjectException("Unsupported flags value: $flags")
        }

        val size = input.readInt()
        // A negative count is rejected before it is used as the builder capacity.
        if (size < 0) throw InvalidObjectException("Illegal size value: $size.")

        val result: HashBuilder<Any?, Any?> = HashBuilder<Any?, Any?>(size)
        for (i in 0 until size)
         {
            result.put(input.readObject(), input.readObject())
            }
        result.checkIsMutable()
        // Marked read-only only after every entry is put, so the map returned by readResolve is
        // not built further.
        result.isReadOnly = true
        map = result
    }

    /**
     * It is responsible for writing the contents of the Map (both key and value).
     * @see Externalizable.writeExternal
     */
    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        // Layout must match readExternal: a flags byte of 0, the entry count, then each key
        // followed by its value.
        output.writeByte(0)
        output.writeInt(map.size)
        for ((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
