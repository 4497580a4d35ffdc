package transition

import ui.target.b_2

/** A target that a [Transition] runs on. */
interface TransitionTarget : b_2
