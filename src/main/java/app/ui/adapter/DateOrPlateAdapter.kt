/*
 * Feeds a classic Android list widget with either dates or vehicle plates, each shown as one line
 * of text in the same row layout. With viewType 0 the list is read as Date objects and rendered as
 * year and month. Any other value reads the list as vehicle records and renders the plate number
 * plus a color label. Count, item and id ignore the type and come straight from the list, with the
 * position used as the id.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.weldavik.e.R
import cn.weldavik.e.model.Date
import cn.weldavik.e.model.VehicleListDataRecords

class DateOrPlateAdapter(var context: Context, var items: List<*>, viewType: Int) : BaseAdapter() {
    val viewType: Int

    init {
        this.viewType = viewType
    }

    override fun getCount(): Int {
        if (viewType == 0) {
            return items!!.size
        } else {
            return items!!.size
        }
    }

    override fun getItem(position: Int): Any? {
        if (viewType == 0) {
            return items!![position]
        } else {
            return items!![position]
        }
    }

    override fun getItemId(position: Int): Long {
        if (viewType == 0) {
            return position.toLong()
        } else {
            return position.toLong()
        }
    }

    /**
     * A fresh row is inflated with no parent on every call, and the recycled view passed in is
     * replaced, so each call returns a new view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (viewType == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_date, null)
            val textView: TextView = convertView!!.findViewById(R.id.one)
            // Year and month are read from the same Date twice and joined with fixed suffixes and
            // padding spaces, printed as stored.
            textView.text = "${(items!![position] as Date).year}年    ${(items!![position] as Date).month}月"
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_date, null)
            val textView: TextView = convertView!!.findViewById(R.id.one)
            // Any viewType other than 0 expects vehicle records in the list
            textView.text =
                (items!![position] as VehicleListDataRecords).plateNumber + "  " + when ((items!![position] as VehicleListDataRecords).plateColor) {
                    // The color code picks a label appended after two spaces; for example, code 3
                    // gives the plate number, two spaces, then the code-3 label. Codes 8 and 10
                    // are not listed, so they, like any unknown code, fall to the else label.
                    0 -> "蓝色"
                    1 -> "黄色"
                    2 -> "黑色"
                    3 -> "白色"
                    4 -> "渐变绿色"
                    5 -> "黄绿双拼色"
                    6 -> "蓝白渐变色"
                    7 -> "临时牌照"
                    9 -> "未确定"
                    11 -> "绿色"
                    12 -> "红色"
                    else -> "不确定"
                }

        }
        return convertView
    }
}
