/*
 * Runs the home screen: a consent dialog shown while no privacy value is stored, the side
 * navigation, the feature tiles, and a horizontal snapping banner of vehicles paged through
 * loadVehicles. onCreate connects each view to listener objects that receive this activity plus an
 * integer code, sets up the banner adapter with load-more enabled, and starts an update check, but
 * it requests no vehicles itself. onResume uses the stored token to choose between the logged-in
 * and logged-out layouts, and when logged in it requests the first page. vehicleList, pageNum and
 * the adapter are public, so those listener and observer objects can reach them.
 */
package cn.weldavik.e.activity

import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.VehicleListDataRecords
import com.google.android.material.navigation.NavigationView
import app.update.UpdateHandler
import app.update.UpdateInfo
import app.update.UpdateRequest
import app.callbacks.DialogClickListener
import app.callbacks.ExitDialogClickListener
import app.callbacks.MainClickListener
import app.callbacks.PreferenceHelper
import callbacks.MainListener
import callbacks.ModuleClickHelper
import app.callbacks.ResponseObserver
import net.DefaultCallback
import app.reader.BleConnector
import app.reader.PermissionRequester
import app.ui.adapter.RecordAdapter
import widget.CenterDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var vehicleDataBannerAdapter: RecordAdapter
    @JvmField
    var vehicleList = mutableListOf<VehicleListDataRecords>()
    /**
     * The next page to request starts at 1; onResume starts again from page 1.
     */
    @JvmField
    var pageNum = 1
    var pageSize = 10

    /**
     * Parser handed to checkNewApp; it delegates unchanged to UpdateHandler, so a differently
     * shaped update reply would be mapped by overriding parseUpdateInfo here.
     */
    class VersionUpdateHandler : UpdateHandler() {
        //自定义更新接口
        override fun parseUpdateInfo(json: String?): UpdateInfo? {
            return super.parseUpdateInfo(json)
        }
    }

    /**
     * Looks up this app's own package through the application context; if the lookup fails, it
     * logs the error and returns 0, and that 0 is then sent as the version.
     */
    private fun getVersionCode(): Int {
        return try {
            MyAPP.session.app.packageManager.getPackageInfo(MyAPP.session.app.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * The update URL carries the current version code as its query parameter; the request is
     * tinted with a fixed theme color and parsed by VersionUpdateHandler.
     */
    private fun checkUpdate() {
        val params: MutableMap<String, String> = HashMap()
        params["versionNumber"] = getVersionCode().toString()
        UpdateRequest.Builder()
            .setActivity(this)
            .setHttpManager(DefaultCallback())
            .setUpdateUrl("https://update.vendor.example/busi/app/version/data?versionNumber=" + getVersionCode())
            .setThemeColor(Color.parseColor("#28A1FF"))
            .build()
            .checkNewApp(VersionUpdateHandler())
    }

    /**
     * Posts one page as a JSON body; for example, page 2 gives
     * {"pageNum":2,"pageSize":10,"mobile":<stored value>}. The result is observed with this
     * activity as lifecycle owner, so delivery stops once it is destroyed, and ResponseObserver
     * receives both this activity and the page number.
     */
    fun loadVehicles(pageNum: Int) {
        val requestBody = JSONObject()
        requestBody.put("pageNum", pageNum)
        requestBody.put("pageSize", 10)
        // With no mobile stored, an empty string is sent.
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
        setContentView(R.layout.activity_main)
        // The check runs on every onCreate, so the dialog keeps appearing on each launch until
        // some code stores a privacy value.
        if (PreferenceHelper.getPreference(MyAPP.session, MyAPP.session.app, 0, "privacy", "").isEmpty()) {

            val customDialog = layoutInflater.inflate(R.layout.dialog_welcome, null)
            // The dialog is kept in a Ref.ObjectRef, and both button listeners receive that holder
            // rather than the dialog itself.
            val dialog = Ref.ObjectRef<Dialog>()
            dialog.element = CenterDialog(this, customDialog, Gravity.CENTER)
            dialog.element.show()
            customDialog.findViewById<AppCompatButton>(R.id.btn_no).setOnClickListener(
                ExitDialogClickListener(dialog, this, 0)
            )
            customDialog.findViewById<AppCompatButton>(R.id.btn_yes).setOnClickListener(
                DialogClickListener(dialog, 0)
            )
            customDialog.findViewById<TextView>(R.id.tv_clause)
                .setOnClickListener(MainClickListener(this, 0))

            customDialog.findViewById<TextView>(R.id.tv_privacy)
                .setOnClickListener(MainClickListener(this, 1))
        }

        // The permission request and the Bluetooth-enable prompt run on every onCreate, before the
        // rest of the UI is wired.
        val permissionRequester: PermissionRequester =
            PermissionRequester(3)
        permissionRequester.requestPermissions(this@MainActivity)
        BleConnector.requestBluetoothEnable(this@MainActivity)


        //侧边栏的相关设置
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.toolbar_bg)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            MainClickListener(
                this, 2
            )
        )
        // This horizontal layout manager, together with the PagerSnapHelper attached below, makes
        // the banner settle on one card per swipe.
        findViewById<RecyclerView>(R.id.banner_vehicle).setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        )


        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener(
            MainListener(this, 1)
        )
        //车辆绑定
        findViewById<Button>(R.id.btn_vehicle_binding).setOnClickListener(
            MainClickListener(
                this,
                6
            )
        )
        // ModuleClickHelper receives codes 3, 4 and 7 to 14, while MainClickListener receives 0,
        // 1, 2, 5 and 6, so the codes given to these two classes do not overlap.
        ModuleClickHelper.bindModule(
            this, 7, findViewById(R.id.rl_info)
        )
        ModuleClickHelper.bindModule(
            this, 8, findViewById(R.id.ll_lannovio)
        )
        ModuleClickHelper.bindModule(
            this, 9, findViewById(R.id.ll_juli)
        )
        ModuleClickHelper.bindModule(
            this, 10, findViewById(R.id.ll_watchdata)
        )
        ModuleClickHelper.bindModule(
            this, 11, findViewById(R.id.ll_qf)
        )
        //激活查询
        ModuleClickHelper.bindModule(
            this, 12, findViewById(R.id.ll_activation_query)
        )
        ModuleClickHelper.bindModule(
            this, 13, findViewById(R.id.ll_blacklist_query)
        )
        ModuleClickHelper.bindModule(
            this, 14, findViewById(R.id.ll_passage)
        )
        ModuleClickHelper.bindModule(
            this, 3, findViewById(R.id.ll_recharge_record)
        )
        ModuleClickHelper.bindModule(
            this, 4, findViewById(R.id.ll_terminal)
        )
        //NFC查询余额
        findViewById<LinearLayout>(R.id.ll_nfc).setOnClickListener(MainClickListener(this, 5))
        vehicleDataBannerAdapter = RecordAdapter(3)
        findViewById<RecyclerView>(R.id.banner_vehicle).setAdapter(vehicleDataBannerAdapter)
        // 创建SnapHelper实例
        val snapHelper = PagerSnapHelper()
        // 将SnapHelper绑定到RecyclerView上
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.banner_vehicle))
        // Banner item clicks go to MainListener code 2 and load-more requests to MainListener code
        // 0; with auto load-more on, reaching the end of the banner triggers the next request.
        vehicleDataBannerAdapter.setOnItemClickListener(MainListener(this, 2))
        vehicleDataBannerAdapter.loadMoreModule.setOnLoadMoreListener(MainListener(this, 0))
        vehicleDataBannerAdapter.loadMoreModule.isEnableLoadMore = true
        // 设置是否自动加载更多
        vehicleDataBannerAdapter.loadMoreModule.isAutoLoadMore = true
        // The update check runs last, after all views are wired.
        checkUpdate()


    }

    override fun onResume() {
        super.onResume()
        Log.e("xxx","<mobile>"+PreferenceHelper.getPreference(MyAPP.session,MyAPP.session.app,0,"mobile",""))
        // Without a token, the drawer header is cleared, the no-vehicle panel is shown, the banner
        // is hidden, and no request is made.
        if (PreferenceHelper.getPreference(MyAPP.session,MyAPP.session.app,0,"token","").isNotEmpty()){
            findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).findViewById<TextView>(R.id.tv_phone).setText(PreferenceHelper.getPreference(MyAPP.session,MyAPP.session.app,0,"mobile",""))
            findViewById<LinearLayout>(R.id.ll_no_vehicle_binding).visibility = View.GONE
            findViewById<RecyclerView>(R.id.banner_vehicle).visibility = View.VISIBLE
            // Every resume reloads the vehicles from page 1, so returning from another screen
            // shows each vehicle once.
            pageNum = 1
            loadVehicles(pageNum)
        }else{
            findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).findViewById<TextView>(R.id.tv_phone).setText("")
            findViewById<LinearLayout>(R.id.ll_no_vehicle_binding).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.banner_vehicle).visibility = View.GONE

        }
    }

    companion object {
        const val defaultIndex = 0

    }
}
