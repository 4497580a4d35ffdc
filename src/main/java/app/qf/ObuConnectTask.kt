package app.qf

import android.os.Bundle
import ble.ObuSysInfo
import com.alvebex.bdqf.etc.obulib.CardInformation
import obu.model.cardRead
import obu.model.obuRead

/**
 * Works the QF OBU off the UI thread and reports to the activator's handler. Mode 2 scans and
 * opens the first device found (what 11 with "device"); mode 0 reads the card into cardInfo, plate
 * colour and vehicle model turned from hex to decimal (what 111); mode 1 reads the OBU system info
 * into obuInfo (what 11111). A failure posts its text with what 0.
 */
class ObuConnectTask(private val activator: ObuActivator, private val mode: Int) : Runnable {

    override fun run() {
        val client = activator.obuClient
        val msg = activator.handler.obtainMessage()
        when (mode) {
            2 -> {
                val scan = client.scanDevices()
                val first = scan.devices?.entries?.firstOrNull()
                if (scan.status == 0 && first != null) {
                    val opened = client.openDevice(first.value, first.key)
                    if (opened.code == 0) {
                        msg.what = 11
                        msg.obj = "连接成功"
                        msg.data = Bundle().apply { putString("device", first.value) }
                    } else {
                        msg.obj = "连接失败" + opened.message
                    }
                } else {
                    msg.obj = "搜索失败" + scan.message
                }
            }
            0 -> {
                val info = CardInformation()
                val status = client.readCardInfo(info)
                msg.cardRead(status.code == 0, activator.cardInfo, "获取卡片信息成功" + status.message, "获取卡片信息失败" + status.message) {
                    cardId = info.cardNet + info.cardId
                    cardType = info.cardType
                    cardVersion = info.cardVersion
                    provider = info.provider
                    signedDate = info.signedDate
                    expiredDate = info.expiredDate
                    vehicleNumber = info.vehicleNumber
                    userType = info.userType
                    plateColor = Integer.parseInt(info.plateColor, 16).toString()
                    vehicleModel = Integer.parseInt(info.vehicleMode, 16).toString()
                }
            }
            else -> {
                val info = ObuSysInfo()
                val status = client.readObuInfo(info)
                msg.obuRead(status.code == 0, activator.obuInfo, "获取系统信息成功" + status.message, "获取系统信息失败" + status.message) {
                    obuId = info.serialNumber
                    pin = info.hardwareVersion
                    userId = info.softwareVersion
                }
            }
        }
        msg.sendToTarget()
    }
}
