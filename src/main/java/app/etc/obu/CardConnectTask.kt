package app.etc.obu

import app.ble.BleClient
import cn.weldavik.e.config.MyAPP

/**
 * Reads the lannovio OBU off the UI thread and reports to the manager's handler. Mode 1 reads the
 * card (file 0015) into macKey and posts 111; mode 0 reads the OBU system info into session and the
 * app's obuInfo (obuId = serial number, pin = signed date, userId = expiry date) and posts 11111.
 * A failure posts its text with what 0.
 */
class CardConnectTask(private val manager: EtcCardManager, private val mode: Int) : Runnable {

    override fun run() {
        val msg = manager.handler.obtainMessage()
        if (mode == 1) {
            val result = BleClient.instance.readCardInfo()
            val info = result.data
            if (result.code == 0 && info != null) {
                manager.macKey.apply {
                    cardId = info.cardId
                    cardType = info.cardType
                    cardVersion = info.cardVersion
                    provider = info.provider
                    signedDate = info.signedDate
                    expiredDate = info.expiredDate
                    vehicleNumber = info.vehicleNumber
                    plateColor = info.plateColor
                    vehicleModel = info.vehicleModel
                }
                MyAPP.app.cardInfoHolder = manager.macKey
                msg.what = 111
                msg.obj = "获取卡片信息成功：\n$info"
            } else {
                msg.obj = "获取卡片信息失败：errorCode：" + result.code + "  msg：" + result.message
            }
        } else {
            val result = BleClient.instance.readSystemInfo()
            val info = result.data
            if (result.code == 0 && info != null) {
                manager.session.apply {
                    obuId = info.serialNumber
                    pin = info.signedDate
                    userId = info.expiredDate
                }
                MyAPP.app.obuInfo = manager.session
                msg.what = 11111
                msg.obj = "obu获取系统信息成功：\n$info"
            } else {
                msg.obj = "获取系统信息失败：errorCode：" + result.code + "  msg：" + result.message
            }
        }
        msg.sendToTarget()
    }
}
