/*
 * Reloads recharge records when a vehicle is picked in a spinner, filtering by that vehicle's
 * plate number, colour and card number.
 */
package app.callbacks

import android.view.View
import android.widget.AdapterView
import cn.weldavik.e.activity.RechargeRecordActivity

class RechargePlateListener(private val activity: RechargeRecordActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Copies plate number, colour and card number from the same vehicle, then reloads from
        // page 1.
        activity.plateNumber = activity.vehicles[position].plateNumber
        activity.plateColor = activity.vehicles[position].plateColor.toString()
        activity.cardId = activity.vehicles[position].etcNo
        activity.pageNum = 1
        // The request takes the fields just stored, so what the activity holds matches the query
        // being loaded.
        activity.loadRecords(activity.pageNum,activity.plateNumber,activity.plateColor,activity.cardId)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
