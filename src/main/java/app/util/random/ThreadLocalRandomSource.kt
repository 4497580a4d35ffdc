/*
 * Gives each thread its own java.util.Random, created on that thread's first use, so threads never
 * share generator state.
 */
package app.util.random

import java.util.Random

class ThreadLocalRandomSource: RandomBase() {
    val storage: ThreadLocal<Random> = PerThreadRandom()

    override val random: Random
        get() = storage.get()

    class PerThreadRandom : ThreadLocal<Random>() {
        public override fun initialValue(): Random = Random()
    }
}
