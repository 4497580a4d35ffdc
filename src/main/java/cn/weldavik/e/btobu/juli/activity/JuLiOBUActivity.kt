/*
 * Drives a Bluetooth OBU screen through a GanSuSdk instance and eight buttons, each handing this
 * activity and its own index to a JuLiClickListener. activeObu forwards an ESAM command to the
 * SDK. onDestroy tears down shared Bluetooth and protocol objects reached through getInstance():
 * it turns off the adapter, shuts down an executor and empties the message queues of many
 * handlers. It also closes the GATT link and unregisters a receiver.
 */
package cn.weldavik.e.btobu.juli.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import app.ble.client.BleClient
import app.ble.connect.BleConfig
import app.ble.connect.BleConnectManager
import app.ble.connect.ServiceRegistry
import app.bluetooth.BluetoothSwitch
import app.bluetooth4.BluetoothHandler
import app.monitor.LogUtils
import app.obu.task.ApduResultCallback
import app.obu.task.JuLiClickListener
import pure33.protocol.Pure33Dispatcher
import pure33.protocol.Pure33Sender
import app.wx.FrameSender
import card2.GanSuSdk
import g7.ExecutorHolder
import cn.weldavik.e.R
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import protocol3.ProtocolReceiver
import protocol3.ProtocolSender
import protocol4.ProtocolDispatcher

class JuLiOBUActivity : AppCompatActivity() {


    companion object {
        const val MODE_FLAG = 0
    }


    /**
     * Assigned in onCreate, so calling activeObu before that throws on the unset lateinit.
     */
    lateinit var jlGanSuSDK: GanSuSdk
    @JvmField var cardInfoHolder = CardInfoHolder()
    @JvmField var obuInfo = ObuInfo()
    /**
     * The reply goes to an ApduResultCallback built from this activity, the same obuId and the
     * number 2; nothing is returned here.
     */
    fun activeObu(obuId: String) {
        Log.e("xxx", "<activeObu1>")
        jlGanSuSDK.esamCommand(obuId, ApduResultCallback(this, obuId, 2))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facility_info)
        jlGanSuSDK = GanSuSdk(this)
        // Each button gets a distinct JuLiClickListener index, 0 to 7. These indices follow their
        // own numbering, separate from LannovioOBUActivity's.
        findViewById<AppCompatButton>(R.id.btn_start_scan).setOnClickListener(
            JuLiClickListener(
                this,
                0
            )
        )
        findViewById<AppCompatButton>(R.id.btn_disconnect_device).setOnClickListener(
            JuLiClickListener(
                this,
                1
            )
        )
        findViewById<AppCompatButton>(R.id.btn_stop_scan).setOnClickListener(
            JuLiClickListener(
                this,
                2
            )
        )
        findViewById<AppCompatButton>(R.id.btn_cardinfo).setOnClickListener(
            JuLiClickListener(
                this,
                3
            )
        )
        findViewById<AppCompatButton>(R.id.btn_systeminfo).setOnClickListener(
            JuLiClickListener(
                this,
                4
            )
        )
        findViewById<AppCompatButton>(R.id.btn_write_card).setOnClickListener(
            JuLiClickListener(
                this,
                5
            )
        )
        findViewById<AppCompatButton>(R.id.btn_write_obu).setOnClickListener(
            JuLiClickListener(
                this,
                6
            )
        )
        findViewById<AppCompatButton>(R.id.btn_active_obu).setOnClickListener(
            JuLiClickListener(
                this,
                7
            )
        )

    }


    /**
     * These objects come from getInstance() rather than from this activity. Clearing them also
     * affects any other code still holding them.
     */
    override fun onDestroy() {
        super.onDestroy()
        jlGanSuSDK
        BluetoothHandler.getInstance().apply {
            // Turns the phone's Bluetooth off when the chain reaches an adapter; any null link
            // ends the chain quietly.
            BleConnectManager.getInstance().bluetoothManager?.bleBluetooth?.bluetoothAdapter?.disable()
        }
        BluetoothHandler.getInstance()
        // Inside these nested apply blocks, bare names such as handler, executor and
        // bluetoothManager bind to the innermost receiver that has them.
        BleConnectManager.getInstance().apply {
            ServiceRegistry.getInstance().apply {
                BleClient.getInstance().apply {
                    ExecutorHolder.INSTANCE.apply {
                        Log.e("BleWorker", "onDestroy: ")
                        try {
                            // Caught and printed so that a failing shutdown does not skip the rest
                            // of the teardown.
                            executor?.shutdown()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            BleConfig.getInstance().apply {
                Log.e("OutputDataSender", "onDestroy: ")
                // Passing null removes every pending callback and message on that Handler, so no
                // queued work runs after the screen is gone.
                handler?.removeCallbacksAndMessages(null)
            }
            ProtocolReceiver.getInstance().receiveState.apply { handler?.removeCallbacksAndMessages(null) }
            ProtocolSender.getInstance().apply { sendHandler?.removeCallbacksAndMessages(null) }
            FrameSender.getInstance().apply {
                handler?.removeCallbacksAndMessages(null)
                // Only this handler is also set to null; the others keep an emptied Handler.
                handler = null
            }

            Pure33Dispatcher.getInstance().apply { assembler.handler?.removeCallbacksAndMessages(null) }
            Pure33Sender.getInstance().apply { handler?.removeCallbacksAndMessages(null) }

            ProtocolDispatcher.getInstance().apply { holder.handler?.removeCallbacksAndMessages(null) }
            // The fully qualified names pick same-named classes from other packages, because the
            // short names belong to the imported ProtocolSender and ProtocolDispatcher.
            protocol4.ProtocolSender.getInstance().apply { handler?.removeCallbacksAndMessages(null) }

            app.protocol.frame.ProtocolDispatcher.getInstance().apply { receiveBuffer.handler?.removeCallbacksAndMessages(null) }
            app.protocol.frame.ProtocolSender.getInstance().apply { handler?.removeCallbacksAndMessages(null) }

            app.protocol2.FrameDispatcher.getInstance().apply { assembler.handler?.removeCallbacksAndMessages(null) }
            app.protocol2.ProtocolSender.getInstance().apply { handler?.removeCallbacksAndMessages(null) }

            LogUtils.debug(
                "OneKeyConnectBleService",
                StringBuilder("disconnectDevice()  ==   bluetoothManager  ==  ")
                    .append(bluetoothManager).toString()
            )
            if (bluetoothManager != null) {
                bluetoothManager?.bleBluetooth?.apply {
                    // The order is disconnect, then release only while a GATT object exists, then
                    // close. The try keeps a throw here from skipping the nulling of
                    // bluetoothManager below.
                    try {
                        bluetoothGatt?.disconnect()
                        if (bluetoothGatt != null) release()
                        bluetoothGatt?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                bluetoothManager = null
            }
        }
        BluetoothSwitch.getInstance().apply {
            // Unregistered only when set, then nulled. A second pass therefore does not call
            // unregisterReceiver on a receiver that is no longer registered, which throws.
            receiver?.let { context.unregisterReceiver(it) }
            receiver = null
        }
    }

}
