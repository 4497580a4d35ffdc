/*
 * Shows a paged list of recharge records for a selected vehicle. onCreate attaches the plate
 * spinner listener and sets up the list with an item click handler. It fetches the user's
 * vehicles, whose reply goes to RechargeRecordListener with kind 2, and turns on automatic
 * load-more driven by kind 1 of the same listener. loadRecords posts one page of 10 records for
 * the given plate and card, and ResponseObserver receives both the page number and the activity.
 * The public @JvmField fields hold the paging position and the current plate and card for that
 * outside code.
 */
package cn.weldavik.e.activity

import app.ui.adapter.RecordAdapter
import android.os.Bundle
import android.util.Log
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DialogHelper
import app.callbacks.PreferenceHelper
import app.callbacks.RechargePlateListener
import app.callbacks.RechargeRecordListener
import app.callbacks.ResponseObserver
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.RechargeRecord
import cn.weldavik.e.model.RechargeRecordDataRecords
import cn.weldavik.e.model.VehicleListDataRecords
import decoration.SpaceItemDecoration
import app.net.callback.ApiCallback
import app.net.callback.RechargeRecordConsumer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class RechargeRecordActivity : BaseActivity() {

    companion object {
        const val defaultCode = 0
    }

    lateinit var rechargeRecordAdapter: RecordAdapter
    @JvmField
    var vehicles: List<VehicleListDataRecords> = arrayListOf()
    @JvmField
    var records: List<RechargeRecordDataRecords> = arrayListOf()
    @JvmField
    var pageNum = 1
    @JvmField
    var plateNumber = ""
    @JvmField
    var plateColor = ""
    @JvmField
    var cardId = ""

    /**
     * Any null plate, colour or card argument is dropped from the JSON, because JSONObject.put
     * with a null value removes the key.
     */
    fun loadRecords(page: Int, plateNumber: String?, plateColor: String?, cardId: String?) {
        val json = JSONObject().apply {
            put("pageNum", page)
            // Pages hold 10 records, unlike the vehicle request in onCreate, which asks for 1000
            // in one page.
            put("pageSize", 10)
            put("plateNumber", plateNumber)
            put("plateColor", plateColor)
            put("cardId", cardId)
        }
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            json.toString()
        )
        Log.e("xxx", "<pageNum>$page")

        val requestContext = viewModel.requestContext
        // Holder for the live data the callback fills in
        val result = DialogHelper.showDialog<RechargeRecord>(requestContext.dialog)
        result.element = MutableLiveData()
        requestContext.api.queryRechargeRecords(body)
            .enqueue(
                ApiCallback(requestContext, RechargeRecordConsumer(result))
            )
        // The page number is passed on so the observer can tell which page a reply belongs to.
        result.element.observe(this, ResponseObserver(page, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "充值记录查询")

        findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener =
            RechargePlateListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(
                ContextCompat.getColor(MyAPP.app, R.color.c_EEEEEE), 50, true
            )
        )

        rechargeRecordAdapter = RecordAdapter(2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = rechargeRecordAdapter
        // RechargeRecordListener is used for three roles, chosen by its second argument: 0 for
        // item clicks, 1 for load-more and 2 for the vehicle reply.
        rechargeRecordAdapter.setOnItemClickListener(RechargeRecordListener(this, 0))
        val json = JSONObject().apply {
            put("pageNum", 1)
            put("pageSize", 1000)
            put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.app, 0, "mobile", ""))
        }
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            json.toString()
        )
        // The vehicle list is requested in one page for the signed-in mobile number, and the reply
        // is observed for this activity's lifecycle.
        viewModel.fetchVehicles(body)
            .observe(
                this, RechargeRecordListener(
                    this, 2
                )
            )

        // Load-more is enabled and set to automatic, with kind 1 of RechargeRecordListener as its
        // listener.
        val loadMore = rechargeRecordAdapter.loadMoreModule
        loadMore.setOnLoadMoreListener(RechargeRecordListener(this, 1))
        loadMore.isEnableLoadMore = true
        rechargeRecordAdapter.loadMoreModule.isAutoLoadMore = true
    }
}
