/*
 * Turns Bluetooth connection events into handler messages. Failures and disconnects post plain
 * text with the default what. A successful connect posts what 11 with a Bundle whose "device" key
 * carries deviceName.
 */
package app.etc.obu

import android.os.Bundle
import app.bluetooth5.ConnectionCallback
import result.ResultCode

class ConnectListener(val manager: EtcCardManager, val deviceName: String) : ConnectionCallback {

    override fun setCallback(result: ResultCode) {
        var msg = manager.handler.obtainMessage()
        msg.obj = "连接失败：${result.code} ${result.message}"
        msg.sendToTarget()
    }

    override fun disconnect() {
        var msg = manager.handler.obtainMessage()
        msg.obj = "断开连接"
        msg.sendToTarget()
    }

    override fun onConnected() {
        var msg = manager.handler.obtainMessage()
        msg.what = 11
        msg.obj = "连接成功"
        var str = Bundle()
        str.putString("device", deviceName)
        msg.data = str
        msg.sendToTarget()
    }
}
