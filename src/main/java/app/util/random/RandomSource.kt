/*
 * Abstract int source whose process-wide default comes from PlatformRandom. SerializableRandom
 * forwards every call to that default at call time and serializes as SerialHolder. On
 * deserialization SerialHolder resolves back to the single SERIALIZABLE instance, so no second
 * copy is created.
 */
package app.util.random

import platform.PlatformRandom
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt2(): Int

    class SerializableRandom() : RandomSource(), Serializable {

        override fun nextInt2(): Int = GLOBAL_INSTANCE.nextInt2()

        private fun writeReplace(): Any = SerialHolder

        object SerialHolder : Serializable {
            @Suppress("unused")
            private fun readResolve(): Any = SERIALIZABLE

            private const val serialVersionUID: Long = 0L
        }
    }

    public companion object {
        val SERIALIZABLE: SerializableRandom = SerializableRandom()

        val GLOBAL_INSTANCE: RandomSource = PlatformRandom.instance.defaultSource()
    }
}
