package app.obu.task

import android.widget.TextView
import cn.weldavik.e.R
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity
import card2.CardInfo
import card2.SystemInfo
import g7.ServiceStatus

/**
 * Shows a ServiceStatus in tv_show. For case 3 and 5 it also copies the
 * SystemInfo / CardInfo fields into the activity's holders.
 */
class UiUpdateTask(
    val activity: JuLiOBUActivity,
    val info: ServiceStatus,
    val caseId: Int
) : Runnable {

    /**
     * This only runs the code; the caller picks the thread. It changes TextViews, so it must be
     * posted to the Android main thread.
     */
    override fun run() {
        when (caseId) {
            3 -> {
                activity.findViewById<TextView>(R.id.tv_show).setText(info.serviceObject.toString())
                // The text is already set before this cast. If serviceObject is not a SystemInfo,
                // it throws and the obuInfo fields stay unchanged.
                val data = info.serviceObject as SystemInfo
                activity.obuInfo.pin = data.signedDate
                activity.obuInfo.obuId = data.serialNumber
                activity.obuInfo.userId = data.expiredDate
            }
            5 -> {
                activity.findViewById<TextView>(R.id.tv_show).setText(info.serviceObject.toString())
                // As with case 3, a non-CardInfo object throws after the text is shown, and no
                // cardInfoHolder field changes.
                val data = info.serviceObject as CardInfo
                activity.cardInfoHolder.cardId = data.cardId
                activity.cardInfoHolder.cardType = data.cardType
                activity.cardInfoHolder.cardVersion = data.cardVersion
                activity.cardInfoHolder.provider = data.provider
                activity.cardInfoHolder.signedDate = data.signedDate
                activity.cardInfoHolder.expiredDate = data.expiredDate
                activity.cardInfoHolder.vehicleNumber = data.vehicleNumber
                activity.cardInfoHolder.plateColor = data.plateColor
                activity.cardInfoHolder.vehicleModel = data.vehicleModel
            }
            // Cases 8, 10 and 12 put a fixed label before serviceObject. Any other id shows
            // serviceInfo instead.
            8 -> activity.findViewById<TextView>(R.id.tv_show).setText("<写卡15成功>" + info.serviceObject)
            10 -> activity.findViewById<TextView>(R.id.tv_show).setText("<写obu系统信息成功>" + info.serviceObject)
            12 -> activity.findViewById<TextView>(R.id.tv_show).setText("<obu激活成功>" + info.serviceObject)
            else -> activity.findViewById<TextView>(R.id.tv_show).setText(info.serviceInfo)
        }
    }
}
