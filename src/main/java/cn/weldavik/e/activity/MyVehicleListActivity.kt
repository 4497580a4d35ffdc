/*
 * Shows the user's vehicles as a vertical, paged list with pull-to-refresh. onCreate wires the
 * list and requests page 1 once. Later pages come from the adapter's load-more callback
 * (VehicleUnbindCallback code 1), and a swipe refresh sets pageNum back to 1 and requests again.
 * Each row's confirm button goes to VehicleUnbindCallback code 0, and the binding button goes to
 * ActivityClickListener.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.VehicleListDataRecords
import app.callbacks.ActivityClickListener
import app.callbacks.PreferenceHelper
import app.callbacks.ResponseObserver
import app.callbacks.VehicleUnbindCallback
import app.ui.adapter.RecordAdapter
import decoration.SpaceItemDecoration
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class MyVehicleListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    @JvmField
    var vehicleList = mutableListOf<VehicleListDataRecords>()
    lateinit var myVehicleListAdapter: RecordAdapter
    /**
     * Starts at 1; within this class only onRefresh sets it, and only back to 1.
     */
    @JvmField
    var pageNum = 1

    /**
     * Same request shape as MainActivity.loadVehicles: the page number, a fixed page size of 10
     * and the stored mobile, sent as JSON and observed for this activity's lifetime.
     */
    fun loadVehicles(pageNum: Int) {
        val requestBody = JSONObject()
        requestBody.put("pageNum", pageNum)
        requestBody.put("pageSize", 10)
        requestBody.put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.session.app, 0, "mobile", ""))
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            requestBody.toString()
        )
        viewModel.fetchVehicles(body).observe(
            this, ResponseObserver(
                this, pageNum
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myvehiclelist)
        setupToolbar(
            findViewById(R.id.toolbar),
            findViewById(R.id.tv_title),
            "我的车辆"
        )
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        )
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(
                ContextCompat.getColor(MyAPP.session.app, R.color.gray01), 50, true
            )
        )
        //车辆绑定
        findViewById<Button>(R.id.btn_vehicle_binding).setOnClickListener(ActivityClickListener(this))
        myVehicleListAdapter = RecordAdapter(1)
        // Lets the adapter show its empty view when there are no rows.
        myVehicleListAdapter.isUseEmpty = true

        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(myVehicleListAdapter)

        // Child clicks are reported only for registered view ids, so without this line the confirm
        // button never reaches the listener below.
        myVehicleListAdapter.addChildClickViewIds(R.id.btn_confirm)
        myVehicleListAdapter.setOnItemChildClickListener(
            VehicleUnbindCallback(this, 0)
        )

        // The first page is requested before the load-more listener is attached.
        loadVehicles(pageNum)
        myVehicleListAdapter.loadMoreModule.setOnLoadMoreListener(
            VehicleUnbindCallback(this, 1)
        )
        myVehicleListAdapter.loadMoreModule.isEnableLoadMore = true
        // 设置是否自动加载更多
        myVehicleListAdapter.loadMoreModule.isAutoLoadMore = true

    }

    /**
     * Pull-to-refresh restarts paging at page 1.
     */
    override fun onRefresh() {
        pageNum=1
        loadVehicles(pageNum)
    }

    companion object {
        const val defaultIndex = 0
    }
}
