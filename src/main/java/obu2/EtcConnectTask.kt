package obu2

import card.CardInfoResult
import card.SystemInfoResult
import obu.model.cardRead
import obu.model.obuRead

/**
 * Reads the watchdata OBU off the UI thread and reports to the controller's handler. Mode 0 reads
 * the card into session and posts 111; mode 1 reads the OBU system info into obuInfo (pin = signed
 * date, userId = expiry date) and posts 11111. A failure posts its text with what 0.
 */
class EtcConnectTask(private val controller: ObuController, private val mode: Int) : Runnable {

    override fun run() {
        val msg = controller.handler.obtainMessage()
        if (mode == 0) {
            val info = CardInfoResult()
            val ret = controller.reader.readCardInfo(info)
            msg.cardRead(ret == 0, controller.session, "获取卡片信息成功：" + info.cardID, "获取卡片信息失败：$ret") {
                cardId = info.cardID
                cardType = info.cardType
                cardVersion = info.cardVersion
                provider = info.issuerId
                signedDate = info.startDate
                expiredDate = info.expireDate
                vehicleNumber = info.plateNumber
                userType = info.userType
                plateColor = info.plateColor
                vehicleModel = info.vehicleModel
            }
        } else {
            val info = SystemInfoResult()
            val ret = controller.reader.readSystemInfo(info)
            msg.obuRead(ret == 0, controller.obuInfo, "obu获取系统信息成功：" + info.obuId, "获取系统信息失败：$ret") {
                obuId = info.obuId
                pin = info.signedDate
                userId = info.expireDate
            }
        }
        msg.sendToTarget()
    }
}
