/*
 * Keeps process-wide reading state on the Application object: card info, reader config, OBU info,
 * start map and ISO-DEP data. It also keeps a static handle to itself. onCreate publishes the
 * instance to the companion and AppHolder first, then sets up WorkManager, AutoSize screen scaling
 * and analytics. Code that reaches MyAPP.app or AppHolder after startup gets this same object.
 */
package cn.weldavik.e.config

import android.app.Application
import cn.weldavik.e.model.IsoDepData
import cn.weldavik.e.model.StartMap
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import holder.AppHolder
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import obu.model.ReaderConfig
import kotlin.properties.Delegates

class MyAPP : Application() {

    /**
     * Mutable shared state: every reader of MyAPP.app sees the same objects until one is replaced.
     */
    @JvmField var cardInfoHolder = CardInfoHolder()
    @JvmField var config = ReaderConfig()

    @JvmField var obuInfo = ObuInfo()
    @JvmField var startMap: StartMap = StartMap()

    @JvmField var isoDepData = IsoDepData()

    override fun onCreate() {
        super.onCreate()
        // Reading app before this line throws IllegalStateException (Delegates.notNull).
        app = this
        AppHolder.Holder.instance.app = this
        // Library manifests are not merged, so WorkManager (it runs the lannovio BleWorker) starts here.
        if (!androidx.work.WorkManager.isInitialized()) androidx.work.WorkManager.initialize(this, androidx.work.Configuration.Builder().build())
        // Layouts scale against screen width, with dp and sp adaptation turned off and millimetre
        // subunits as the scaled unit.
        AutoSizeConfig.getInstance()
            .setBaseOnWidth(true)
            .getUnitsManager()
            .setSupportDP(false)
            .setSupportSP(false)
            .setSupportSubunits(Subunits.MM)
        UMConfigure.init(
            this, "YOUR_UMENG_APPKEY"
            , "Umeng", UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APPKEY", "Umeng")
    }


    companion object AppSession {
        var app: MyAPP by Delegates.notNull()

        /** The companion itself, as callers name it (MyAPP.session.app). */
        @JvmField
        val session: AppSession = this
    }
}
