/*
 * Adds equal gaps between list rows and fills them with one colour. getItemOffsets reserves the
 * space and onDraw paints it, both with the same space and includeEdge rule, so the painted bars
 * match the reserved gaps.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The record lists' item decoration: a gap of [space] px under every item (and above the first one
 * when [includeEdge]), painted in [color].
 */
class SpaceItemDecoration(color: Int, private val space: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the item at adapter position 0 gets the top gap, and only when includeEdge is set.
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
        outRect.bottom = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bar starts below the child's bottom margin; with child.bottom 200, no margin and
            // space 8 it spans 200 to 208.
            val bottom = (child.bottom + params.bottomMargin).toFloat()
            c.drawRect(left, bottom, right, bottom + space, paint)
            if (includeEdge && parent.getChildAdapterPosition(child) == 0) {
                val top = (child.top - params.topMargin).toFloat()
                c.drawRect(left, top - space, right, top, paint)
            }
        }
    }
}
