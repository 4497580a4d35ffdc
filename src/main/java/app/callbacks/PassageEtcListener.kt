package app.callbacks

import android.view.View
import android.widget.AdapterView

class PassageEtcListener(private val activity: cn.weldavik.e.activity.PassageActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // cardId stores the card number; the month listener passes it back when reloading with
        // a new range.
        activity.cardId = activity.vehicles[position].etcNo
        cn.weldavik.e.activity.PassageActivity.loadPassRecords(activity,activity.vehicles[position].etcNo, activity.startDate,activity.endDate)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
