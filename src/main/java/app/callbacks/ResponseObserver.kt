/*
 * onChanged picks its branch by the screen the observer was built for and casts the reply to that
 * screen's model. Once ok() sees status 200, it hands the rows to show(). show() merges them into
 * the screen's list and sets the adapter's load-more state from the row count. The public
 * constructors are the only way in, so the screen is always one of the four handled.
 */
package app.callbacks

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.weldavik.e.R
import cn.weldavik.e.activity.ActivationRecordActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.MyVehicleListActivity
import cn.weldavik.e.activity.RechargeRecordActivity
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.model.ActivateRecord
import cn.weldavik.e.model.RechargeRecord
import cn.weldavik.e.model.VehicleList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The paging observer of the list screens (home banner, my vehicles, activation and recharge
 * records), built with the page it asked for: page 1 replaces the shown list, later pages are
 * appended. A page of fewer than 10 rows ends load-more, a full one completes it. A status other
 * than 200 shows the reply's reason phrase.
 */
class ResponseObserver private constructor(private val activity: BaseActivity, private val page: Int) : Observer<Any?> {

    /**
     * The public constructors fix which screens may be passed; the private one stores the screen
     * as BaseActivity for the when below.
     */
    constructor(activity: MainActivity, page: Int) : this(activity as BaseActivity, page)
    constructor(activity: MyVehicleListActivity, page: Int) : this(activity as BaseActivity, page)
    constructor(page: Int, activity: ActivationRecordActivity) : this(activity as BaseActivity, page)
    constructor(page: Int, activity: RechargeRecordActivity) : this(activity as BaseActivity, page)

    override fun onChanged(value: Any?) {
        when (activity) {
            is MainActivity -> {
                val vehicles = value as VehicleList
                if (ok(vehicles.status, vehicles.reasonPhrase)) {
                    show(activity.vehicleList, vehicles.data.records, activity.vehicleDataBannerAdapter)
                }
            }
            is MyVehicleListActivity -> {
                // The pull-to-refresh spinner stops before the status check, so it also stops on a
                // failed reply.
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                val vehicles = value as VehicleList
                if (ok(vehicles.status, vehicles.reasonPhrase)) {
                    show(activity.vehicleList, vehicles.data.records, activity.myVehicleListAdapter)
                }
            }
            is ActivationRecordActivity -> {
                val records = value as ActivateRecord
                if (ok(records.status, records.reasonPhrase)) {
                    show(activity.activateRecords, records.data.records, activity.activationRecordAdapter)
                }
            }
            is RechargeRecordActivity -> {
                val records = value as RechargeRecord
                if (ok(records.status, records.reasonPhrase)) {
                    // Page 1 starts from an empty list, while a later page copies the current
                    // records into a new mutable list. Either way the screen's records field is
                    // replaced before rows are added; for example, 10 shown plus 4 new gives 14.
                    val shown = if (page == 1) mutableListOf() else activity.records.toMutableList()
                    activity.records = shown
                    show(shown, records.data.records, activity.rechargeRecordAdapter)
                }
            }
        }
    }

    /** Status 200; any other shows [reasonPhrase]. */
    private fun ok(status: Int, reasonPhrase: String) =
        (status == 200).also { if (!it) Toast.makeText(activity, reasonPhrase, Toast.LENGTH_SHORT).show() }

    /**
     * shown is the screen's own list and is changed in place, so the screen and the adapter both
     * see the merged rows.
     */
    private fun <T : Any> show(shown: MutableList<T>, rows: List<T>, adapter: BaseQuickAdapter<Any, BaseViewHolder>) {
        if (page == 1) {
            shown.clear()
        }
        shown.addAll(rows)
        adapter.setList(shown)
        // The row count of this page, not the total, decides. 7 rows end load-more, while 10 rows
        // complete it so another page can be asked for. A last page of exactly 10 rows needs one
        // more request that returns fewer before load-more ends.
        if (rows.size < 10) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
