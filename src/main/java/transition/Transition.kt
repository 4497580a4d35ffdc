package transition

import u2.j_2

/** Animates the change from one [Drawable] to another. */
interface Transition {

    /** Perform the transition on the target with the given [result]. */
    suspend fun transition(target: TransitionTarget, result: j_2)

    companion object {
        const val a = 0
    }
}
