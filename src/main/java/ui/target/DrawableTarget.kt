/*
 * Receives a load's drawables: a nullable placeholder at start, a nullable error drawable, or a
 * non-null result.
 */
package ui.target

import android.graphics.drawable.Drawable

interface DrawableTarget {

    fun onStart(placeholder: Drawable?)

    fun onError(error: Drawable?)

    fun onSuccess(result: Drawable)
}
