/*
 * Implements nextInt2 by drawing from a java.util.Random that each subclass supplies.
 */
package app.util.random

import java.util.Random

abstract class RandomBase : RandomSource() {

    abstract val random: Random

    override fun nextInt2(): Int = random.nextInt()
}
