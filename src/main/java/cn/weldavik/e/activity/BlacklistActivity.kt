/*
 * Shows the vehicle blacklist query screen. It sets the toolbar title, wires the plate spinner to
 * a BlacklistPlateListener and sets up a vertical list with spacing decoration. It then posts one
 * JSON paging request and attaches a BlacklistNewsPassAdapter. The response arrives as LiveData
 * from viewModel.fetchVehicles and is handled by a BlacklistObserver that receives this activity.
 * The @JvmField lists are exposed as plain Java fields to callers that hold the activity.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BlacklistObserver
import app.callbacks.BlacklistPlateListener
import app.callbacks.PreferenceHelper
import app.ui.adapter.BlacklistNewsPassAdapter
import decoration.SpaceItemDecoration
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.VehicleBlackData
import cn.weldavik.e.model.VehicleListDataRecords
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class BlacklistActivity : BaseActivity() {

    lateinit var blacklistCardAdapter: BlacklistNewsPassAdapter
    @JvmField
    var records: List<VehicleListDataRecords> = ArrayList()//表格数据
    @JvmField
    var blackDataList: List<VehicleBlackData> = ArrayList()//表格数据

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist)

        // 1️⃣ 找到 Toolbar 和 TextView
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle: TextView = findViewById<TextView>(R.id.tv_title)

        // 2️⃣ 调用封装好的设置方法
        setupToolbar(toolbar, toolbarTitle, "黑名单查询")

        // 黑名单查询
        val plateNumSpinnerBlacklist = findViewById<Spinner>(R.id.spinnerSource)
        plateNumSpinnerBlacklist.onItemSelectedListener = BlacklistPlateListener(this)
        val recyclerViewBlacklist = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerViewBlacklist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewBlacklist.addItemDecoration(SpaceItemDecoration(ContextCompat.getColor(MyAPP.app, R.color.bg_hui), 50, true))

        /**
         * 查询车牌黑名单
         */
        fun loadVehicles() {
            val pageNum: Int = 1
            // Only page 1 with up to 1000 entries is requested, and nothing here asks for further
            // pages.
            val pageSize: Int = 1000
            val jsonObject = JSONObject()
            jsonObject.put("pageNum", pageNum)
            jsonObject.put("pageSize", pageSize)
            // The request is scoped to the mobile number stored in preferences under the key
            // "mobile".
            jsonObject.put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.app, 0, "mobile", ""))
            val requestBody = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                jsonObject.toString()
            )
            viewModel.fetchVehicles(requestBody).observe(this, BlacklistObserver(this, 0))
        }

        // The request starts before blacklistCardAdapter is assigned below. LiveData only delivers
        // to an observer once its lifecycle owner is at least started, which happens after
        // onCreate returns. So by the time BlacklistObserver runs, the lateinit adapter is already
        // set.
        loadVehicles()

        blacklistCardAdapter = BlacklistNewsPassAdapter(0)
        recyclerViewBlacklist.adapter = blacklistCardAdapter
    }
}
