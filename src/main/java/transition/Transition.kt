package transition

import coil.request.ImageResult

/** Animates the change from one [Drawable] to another. */
interface Transition {

    /** Perform the transition on the target with the given [result]. */
    suspend fun transition(target: TransitionTarget, result: ImageResult)

    companion object {
        const val a = 0
    }
}
