/*
 * Turns a ServiceStatus from the card SDK into one Handler message, with the branch chosen by the
 * mode fixed at construction. A serviceCode of 0 means success: obj gets descriptive text and, for
 * modes 0 to 3, what gets a distinct code (111, 11111, 1111111, 111111) that receivers can switch
 * on. On failure obj holds serviceInfo and what keeps its default. Modes 0 and 1 also copy parsed
 * data into the application-wide MyAPP.app holders and the manager's fields before reporting.
 * Every branch sends exactly one message.
 */
package app.etc

import android.os.Bundle
import android.util.Log
import g7.ServiceStatus
import card2.CardInfo
import card2.ResultCallback
import card2.SystemInfo
import cn.weldavik.e.config.MyAPP

class ResultHandler(private val manager: ObuManager, private val mode: Int) : ResultCallback {

    override fun onResult(result: ServiceStatus) {
        when (mode) {
            0 -> {
                val msg = manager.handler.obtainMessage()
                if (result.serviceCode == 0) {
                    // The cast throws ClassCastException if the SDK returns another type; it runs
                    // only on success.
                    val info = result.serviceObject as CardInfo
                    MyAPP.app.cardInfoHolder.cardId = info.cardId
                    MyAPP.app.cardInfoHolder.cardType = info.cardType
                    MyAPP.app.cardInfoHolder.cardVersion = info.cardVersion
                    MyAPP.app.cardInfoHolder.provider = info.provider
                    MyAPP.app.cardInfoHolder.signedDate = info.signedDate
                    MyAPP.app.cardInfoHolder.expiredDate = info.expiredDate
                    MyAPP.app.cardInfoHolder.vehicleNumber = info.vehicleNumber
                    MyAPP.app.cardInfoHolder.plateColor = info.plateColor
                    MyAPP.app.cardInfoHolder.vehicleModel = info.vehicleModel
                    // The card write (mode 2) reads the manager's copy.
                    manager.cardInfo = MyAPP.app.cardInfoHolder
                    msg.obj = result.serviceObject.toString()
                    msg.what = 111
                } else {
                    msg.obj = result.serviceInfo
                }
                msg.sendToTarget()
            }

            1 -> {
                val msg = manager.handler.obtainMessage()
                Log.e("xxx", "<it.serviceObject>" + result.serviceObject)
                Log.e("xxx", "<it>" + result)
                if (result.serviceCode == 0) {
                    // The SystemInfo fields are copied by the pairing written below: signedDate to
                    // pin, expiredDate to userId, serialNumber to obuId, identically into both
                    // targets.
                    val info = result.serviceObject as SystemInfo
                    manager.systemInfo.apply {
                        pin = info.signedDate
                        userId = info.expiredDate
                        obuId = info.serialNumber
                    }
                    MyAPP.app.obuInfo.obuId = info.serialNumber
                    MyAPP.app.obuInfo.pin = info.signedDate
                    MyAPP.app.obuInfo.userId = info.expiredDate
                    // what=11111 marks system info; failure leaves what at 0.
                    msg.what = 11111
                    msg.obj = "obu获取系统信息成功：\n" + result.serviceObject
                } else {
                    msg.obj = result.serviceInfo
                }
                msg.sendToTarget()
            }

            2 -> {
                // Mode 2 answers the activation command sent by ActivateCallback.
                val msg = manager.handler.obtainMessage()
                if (result.serviceCode == 0) {
                    msg.what = 1111111
                    msg.obj = "<obu激活成功>" + result.serviceObject
                } else {
                    msg.obj = "<obu激活失败>" + result.serviceInfo
                }
                msg.sendToTarget()
            }

            3 -> {
                val msg = manager.handler.obtainMessage()
                Log.e("xxx", "<//it.serviceInfo>" + result.serviceInfo + result.serviceCode)
                if (result.serviceCode == 0) {
                    msg.obj = "obu车辆信息" + result.serviceObject
                    msg.what = 111111
                    // The vehicle text is also placed in the Bundle under "obuVehicleInfo", so
                    // receivers can read it without parsing obj.
                    msg.data = Bundle().apply {
                        putString("obuVehicleInfo", result.serviceObject.toString())
                    }
                } else {
                    msg.obj = result.serviceInfo
                }
                msg.sendToTarget()
            }

            4 -> {
                val msg = manager.handler.obtainMessage()
                if (result.serviceCode == 0) {
                    // Mode 4 answers WriteEhCallback and sets no what, so success and failure
                    // differ only in the obj text.
                    msg.obj = "<写obu系统信息成功>" + result.serviceObject
                } else {
                    msg.obj = result.serviceInfo
                }
                msg.sendToTarget()
            }

            else -> {
                // Mode 5 from Write15Callback lands here, as does any mode number not matched
                // above.
                val msg = manager.handler.obtainMessage()
                if (result.serviceCode == 0) {
                    msg.obj = "<写卡15成功>" + result.serviceObject
                } else {
                    msg.obj = result.serviceInfo
                }
                msg.sendToTarget()
            }
        }
    }
}
