/*
 * Tells DiffUtil how two lists of Test differ. Items match whenever their runtime classes are
 * equal, and their contents match when sel is equal. For example, two items of the same class
 * whose sel flips count as one changed item.
 */
package cn.weldavik.e.model

import androidx.recyclerview.widget.DiffUtil

class BottomSheetDialogOnLineCustomerServiceDiffCallBack(
    private val oldList: MutableList<Test>, private val newList: MutableList<Test>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size;
    }

    override fun getNewListSize(): Int {
        return newList.size;
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].sel == newList[newItemPosition].sel
    }

    /**
     * Defers to the base class, which returns null, so a changed item gets a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
