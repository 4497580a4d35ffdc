/*
 * Lists activation records for a chosen vehicle. onCreate sets up the toolbar, a spinner handled
 * by ActivationPlateListener and a vertical RecyclerView backed by RecordAdapter, then asks the
 * view model for the user's vehicles. ActivationRecordListener is used twice: with 0 it observes
 * that vehicle query, and with 1 it serves the adapter's load-more requests. loadRecords posts one
 * page of ten records for a plate number and color and hands the reply to ResponseObserver.
 * pageNum, plateNumber, plateColor and vehicles are @JvmField, so they are plain public fields.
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
import app.callbacks.ActivationPlateListener
import app.callbacks.ActivationRecordListener
import app.callbacks.DialogHelper
import app.callbacks.PreferenceHelper
import app.callbacks.ResponseObserver
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.ActivateRecord
import cn.weldavik.e.model.ActivateRecordDataRecords
import cn.weldavik.e.model.VehicleListDataRecords
import kotlin.jvm.internal.Ref
import net.ActivationRecordConsumer
import app.net.callback.ApiCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import decoration.SpaceItemDecoration

class ActivationRecordActivity : BaseActivity() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    @JvmField
    var pageNum = 1
    @JvmField
    var plateNumber = ""
    @JvmField
    var plateColor = ""
    /**
     * Assigned in onCreate before loadVehicles reaches its load-more module, so reading it earlier
     * throws.
     */
    lateinit var activationRecordAdapter: RecordAdapter
    @JvmField
    var vehicles: MutableList<VehicleListDataRecords> = mutableListOf()
    var activateRecords: MutableList<ActivateRecordDataRecords> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_record)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, findViewById(R.id.tv_title), "激活记录")
        val spinnerSource = findViewById<Spinner>(R.id.spinnerSource)
        val callback = ActivationPlateListener(this)
        spinnerSource.onItemSelectedListener = callback
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                ContextCompat.getColor(MyAPP.app, R.color.colorMain), 50, true
            )
        )
        activationRecordAdapter = RecordAdapter(0)
        recyclerView.adapter = activationRecordAdapter
        // A local function that is called once, right after it is defined: it starts the vehicle
        // query and only then turns on load-more.
        fun loadVehicles() {
            val json = JSONObject().apply {
                put("pageNum", 1)
                // With pageNum 1 and pageSize 1000, a single request returns up to 1000 vehicles,
                // with no further paging.
                put("pageSize", 1000)
                // The stored mobile number narrows the vehicle query to that account.
                put("mobile", PreferenceHelper.getPreference(MyAPP, MyAPP.app, 0, "mobile", ""))
            }
            // The JSON goes as a raw application/json body, not as form fields.
            val body = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
            // The activity is the lifecycle owner, so results reach the listener only while it is
            // started, and the observer is removed when it is destroyed.
            viewModel.fetchVehicles(body).observe(this@ActivationRecordActivity, ActivationRecordListener(this@ActivationRecordActivity, 0))
            val loadMore = activationRecordAdapter.loadMoreModule
            loadMore.setOnLoadMoreListener(ActivationRecordListener(this@ActivationRecordActivity, 1))
            loadMore.isEnableLoadMore = true
            // With auto load-more on, scrolling near the end triggers the load-more listener
            // without a tap.
            activationRecordAdapter.loadMoreModule.isAutoLoadMore = true
        }
        loadVehicles()
    }

    /**
     * page is sent as pageNum and also passed to ResponseObserver, so each reply reaches the
     * observer with the page that asked for it.
     */
    fun loadRecords(page: Int, plateNumber: String, plateColor: String) {
        val json = JSONObject().apply {
            put("pageNum", page)
            put("pageSize", 10)
            put("plateNumber", plateNumber)
            put("plateColor", plateColor)
        }
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())

        Log.e("xxx", "<requestBody>$json")

        // Inside run, api and dialog refer to the view model's RequestContext, so the activity has
        // to be named as this@ActivationRecordActivity.
        viewModel.requestContext.run {
            // The Ref from DialogHelper is filled with a new LiveData before the call is enqueued,
            // so the consumer always finds one when the reply arrives.
            val liveDataRef: Ref.ObjectRef<MutableLiveData<ActivateRecord>> = DialogHelper.showDialog(dialog)
            liveDataRef.element = MutableLiveData()
            api.queryActivationRecords(body)
                .enqueue(ApiCallback(this, ActivationRecordConsumer(liveDataRef)))
            // Observing after enqueue loses nothing, because a LiveData passes its current value
            // to a newly active observer.
            liveDataRef.element.observe(this@ActivationRecordActivity, ResponseObserver(page, this@ActivationRecordActivity))
        }
    }
}
