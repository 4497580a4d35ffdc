/*
 * A drawable target that also exposes the view of type T it is bound to.
 */
package ui.target

import android.view.View

interface ViewTarget<T : View> : DrawableTarget {

    fun getView(): T
}
