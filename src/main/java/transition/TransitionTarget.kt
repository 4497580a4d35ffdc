package transition

import ui.target.DrawableTarget

/** A target that a [Transition] runs on. */
interface TransitionTarget : DrawableTarget
