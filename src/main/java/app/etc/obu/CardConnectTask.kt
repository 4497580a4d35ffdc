package app.etc.obu

import app.ble.BleClient
import obu.model.cardRead
import obu.model.obuRead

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
            msg.cardRead(result.code == 0 && info != null, manager.macKey, "获取卡片信息成功：\n$info",
                "获取卡片信息失败：errorCode：" + result.code + "  msg：" + result.message) {
                cardId = info!!.cardId
                cardType = info.cardType
                cardVersion = info.cardVersion
                provider = info.provider
                signedDate = info.signedDate
                expiredDate = info.expiredDate
                vehicleNumber = info.vehicleNumber
                plateColor = info.plateColor
                vehicleModel = info.vehicleModel
            }
        } else {
            val result = BleClient.instance.readSystemInfo()
            val info = result.data
            msg.obuRead(result.code == 0 && info != null, manager.systemInfo, "obu获取系统信息成功：\n$info",
                "获取系统信息失败：errorCode：" + result.code + "  msg：" + result.message) {
                obuId = info!!.serialNumber
                pin = info.signedDate
                userId = info.expiredDate
            }
        }
        msg.sendToTarget()
    }
}
