/*
 * Queries blacklist status for the record picked in a spinner. The record's plate number and
 * colour go into a JSON body, the view model posts it, and a BlacklistObserver handles the result
 * on the activity's lifecycle.
 */
package app.callbacks

import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import cn.weldavik.e.activity.BlacklistActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class BlacklistPlateListener(private val activity: BlacklistActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position indexes records directly, so spinner entries must follow its order.
        val plateNumber = activity.records[position].plateNumber
        val plateColor = activity.records[position].plateColor.toString()
        val cardId = activity.records[position].etcNo
        val jsonObject = JSONObject()
        jsonObject.put("plateNum", plateNumber)
        jsonObject.put("plateColor", plateColor)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonObject.toString())
        activity.viewModel.blackStatus(requestBody).observe(activity, BlacklistObserver(activity, 1))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
