package transition

import u2.f_2
import u2.j_2
import u2.n_2

/** A [Transition] that immediately sets the result drawable. */
object NoneTransition : Transition {

    override suspend fun transition(target: TransitionTarget, result: j_2) {
        if (result is n_2) {
            target.j(result.a_5)
        } else if (result is f_2) {
            target.l(result.a())
        }
    }

    override fun toString(): String = "coil.transition.NoneTransition"
}
