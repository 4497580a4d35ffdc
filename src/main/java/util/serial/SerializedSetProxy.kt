package util.serial

import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * What a read-only [SerializedSet] is written as: a tag byte (1 = set, 0 = list), the element
 * count and the elements. Reading it back gives a read-only set or list.
 */
class SerializedSetProxy(private var collection: Collection<*>, private var tag: Int) : Externalizable {

    /** A public parameterless constructor is necessary for the Externalizable interface. */
    constructor() : this(emptyList<Any?>(), 0)

    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(tag)
        output.writeInt(collection.size)
        for (element in collection) {
            output.writeObject(element)
        }
    }

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte().toInt()
        if (flags != 0 && flags != 1) throw InvalidObjectException("Unsupported flags value: $flags")
        val size = input.readInt()
        if (size < 0) throw InvalidObjectException("Illegal size value: $size.")
        tag = flags
        collection = if (flags == 1) {
            val set = SerializedSet<Any?>(size)
            for (i in 0 until size) set.add(input.readObject())
            set.table.isReadOnly = true
            set
        } else {
            List(size) { input.readObject() }
        }
    }

    private fun readResolve(): Any = collection

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
