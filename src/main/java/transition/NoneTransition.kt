/*
 * Sets the result drawable on the target with no animation. A success result goes to onSuccess and
 * an error result to onError; any other ImageResult type is ignored.
 */
package transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition] that immediately sets the result drawable. */
object NoneTransition : Transition {

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        if (result is SuccessResult) {
            target.onSuccess(result.drawable)
        } else if (result is ErrorResult) {
            target.onError(result.drawable)
        }
    }

    override fun toString(): String = "coil.transition.NoneTransition"
}
