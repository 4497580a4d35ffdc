/*
 * A view target that adds an onClear hook to the start, error and success callbacks it inherits.
 */
package ui.target

import android.view.View

interface ClearableViewTarget<T : View> : ViewTarget<T> {

    fun onClear()
}
