package app.callbacks

import android.view.View
import android.widget.AdapterView
import cn.weldavik.e.activity.ActivationRecordActivity

class ActivationPlateListener(private val activity: ActivationRecordActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position indexes records directly, so spinner entries must keep its order; the reload
        // starts again from page 1.
        val vehicle = activity.vehicles[position]
        activity.plateNumber = vehicle.plateNumber
        activity.plateColor = vehicle.plateColor.toString()
        activity.pageNum = 1
        activity.loadRecords(activity.pageNum,activity.plateNumber,activity.plateColor)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
