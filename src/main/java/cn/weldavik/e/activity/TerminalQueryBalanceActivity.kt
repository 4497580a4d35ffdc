/*
 * Reads a card through a Bluetooth LE terminal and shows its number, plate, plate colour and
 * balance. A message with what == 1 and a device address starts a worker thread. That thread opens
 * GATT, waits for the link and descriptor setup, sends one fixed command in 40-character chunks,
 * waits for GattDataParser.complete, and hands the hex reply to the main thread for parsing. Any
 * other message only dismisses loading and toasts its text. Link state lives in static fields of
 * BluetoothConnectionManager, which the send loop, the waits and onDestroy all read and write.
 */
package cn.weldavik.e.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.callbacks.ActivityClickListener
import app.bluetooth3.BluetoothConnectionManager
import app.bluetooth3.GattDataParser
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import coil.load
import coil.transform.CircleCropTransformation
import com.blankj.utilcode.util.StringUtils
import hexutil.HexUtils

class TerminalQueryBalanceActivity : BaseActivity() {

    /**
     * msg.what selects the path: 1 means msg.obj is a device address to query, and any other value
     * means msg.obj is text to toast after loading is dismissed.
     */
    @SuppressLint("NewApi")
    inner class BalanceQueryHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val address = msg.obj.toString()
                // The Bluetooth exchange runs on a worker thread; the reply is parsed and shown on
                // the main thread.
                Thread {
                // autoConnect is false; if devices holds no entry for the address, gatt is set to
                // null.
                val bleConnector = BluetoothConnectionManager.getInstance()
                //直连
                bleConnector.gatt = BluetoothConnectionManager.devices[address]?.connectGatt(
                    this@TerminalQueryBalanceActivity, false, bleConnector.gattCallback
                )

                //设备初始化
                (fun() {
                    val time = System.currentTimeMillis()
                    // Polls every 50 ms for up to 5 s. After the timeout it carries on even if
                    // connected is still false.
                    while (!BluetoothConnectionManager.connected && System.currentTimeMillis() - time <= 1000 * 5) {
                        Thread.sleep(50)
                    }
                }).invoke()

                // The value of the try or the catch, which is the contents of receivedData after
                // the waits, becomes getReceviceData.
                val getReceviceData = try {
                    // Both are cleared first so that a reply or frame left from an earlier query
                    // is not taken for this one.
                    BluetoothConnectionManager.receivedData = null
                    BluetoothConnectionManager.pendingData = null
                    (fun() {
                        val time = System.currentTimeMillis()
                        // The wait ends as soon as either descriptorWritten or descriptorRead is set, or after
                        // 5 s.
                        while (!BluetoothConnectionManager.descriptorWritten && !BluetoothConnectionManager.descriptorRead && System.currentTimeMillis() - time <= 1000 * 5) {
                            Thread.sleep(10)
                        }
                    }).invoke()

                    // TerminalRechargeActivity sends this same fixed command to read card info.
                    val lineByte = "82101A008017010700A40000023F00020700A400000210010305805C000204"
                    Log.e("-----------传入指令", lineByte)
                    // The result of buildFrame, not lineByte, is what gets split and written
                    // below.
                    BluetoothConnectionManager.pendingData = GattDataParser.buildFrame(true, lineByte, 1)
                    Log.e("-----------传入指令组装后", lineByte)

                    val data_bt: String = BluetoothConnectionManager.pendingData
                    // Counts the full 40-character (20-byte) chunks. For a 90-character frame this
                    // is 2, so the loop runs for i = 0, 1 and 2: characters 0–40 and 40–80 go
                    // through the first branch, and the last 10 characters go through the else
                    // branch, which then breaks.
                    val data_bt_len: Int = data_bt.length / 40
                    var data_bt_st: String

                    Log.i("蓝牙设备", "等待执行: " + BluetoothConnectionManager.pendingData + "包" + data_bt_len)
                    for (i in 0..data_bt_len) {
                        if (BluetoothConnectionManager.pendingData.length >= 40) {
                            // Chunks come from the unchanged copy data_bt by offset. pendingData is
                            // trimmed in step, so its length tells how much is still unsent.
                            data_bt_st = data_bt.substring(i * 40, i * 40 + 40)
                            BluetoothConnectionManager.pendingData = BluetoothConnectionManager.pendingData.substring(40, BluetoothConnectionManager.pendingData.length)
                            Thread.sleep(10)
                            Log.i("蓝牙设备", "sendData:  st$data_bt_st")
                            // Each chunk is turned into bytes, placed on the write characteristic
                            // and sent with writeWhenReady; the 10 ms sleeps space the writes
                            // apart.
                            BluetoothConnectionManager.writeCharacteristic.value = HexUtils.hexToBytes(data_bt_st)
                            BluetoothConnectionManager.writeWhenReady(bleConnector.gatt)
                            Log.i("蓝牙设备", "截取长度: " + BluetoothConnectionManager.pendingData.length)
                        } else {
                            data_bt_st = BluetoothConnectionManager.pendingData.substring(0, BluetoothConnectionManager.pendingData.length)
                            Log.i("蓝牙设备", "sendData: $data_bt_st")
                            Thread.sleep(10)
                            BluetoothConnectionManager.writeCharacteristic.value = HexUtils.hexToBytes(data_bt_st)
                            BluetoothConnectionManager.writeWhenReady(bleConnector.gatt)
                            break
                        }
                    }




                    (fun() {
                        val time = System.currentTimeMillis()
                        // Waits up to 5 s. Whatever receivedData holds afterwards, possibly null,
                        // becomes the result.
                        while (!GattDataParser.complete && System.currentTimeMillis() - time <= 1000 * 5) {
                            Thread.sleep(50)
                        }
                    }).invoke()

                     BluetoothConnectionManager.receivedData

                } catch (e: Exception) {
                    // The error text goes to BluetoothConnectionManager.handler with what set to
                    // ZERO_CODE, not to balanceHandler.
                    Log.e("蓝牙设备", e.message)
                    val toast_msg = BluetoothConnectionManager.handler.obtainMessage()
                    toast_msg.obj = "读取卡片信息错误!!"
                    toast_msg.what = ZERO_CODE
                    BluetoothConnectionManager.handler.sendMessage(toast_msg)
                    // The catch also yields receivedData, so a response that arrived before the
                    // failure is still parsed.
                    BluetoothConnectionManager.receivedData
                }

                // On an empty or null response the parsing below is skipped; the loading indicator is
                // dismissed and an error is shown.
                runOnUiThread {
                if (!StringUtils.isEmpty(getReceviceData)) {

                    // Loading is dismissed before parsing, so the parse-failure toast below
                    // appears with no indicator left on screen.
                    dismissLoading()

                    //指令解析结果
                    var dataList_t: Array<String?>? = null
                    // The expected reply is "92", then a two-character status that must be "00",
                    // then the body; any other prefix or status leaves dataList_t null.
                    if (!getReceviceData.substring(0, 2).equals("92")) {
                        println("-----------指令解析不是以92开头")
                    } else if (getReceviceData.substring(2, 4).equals("00")) {
                        //指令实体
                        var str = getReceviceData.substring(4)
                        //指令实体截取info数据
                        var info_len = str.substring(2, 4)
                        // The second byte of the body is a hex byte count. For example, "20" gives
                        // 32, so data becomes str.substring(4, 70).
                        info_len = CardUtil.getInstance().parseHexInt(info_len).toString()
                        var data = str.substring(4, 6 + info_len.toInt() * 2)

                        //指令实体截取bit数据
                        if (info_len.toInt() <= 128) {
                            // For counts up to 128, data is cut again to the block whose hex
                            // length sits at data[4, 6). For example, "10" keeps the 32 characters
                            // that start at index 6.
                            var bit_len = data.substring(4, 6)
                            bit_len = CardUtil.getInstance().parseHexInt(bit_len).toString()
                            data = data.substring(6, 6 + bit_len.toInt() * 2)
                        }

                        dataList_t = arrayOfNulls<String>(3)
                        var top: Int
                        // Each pass reads a hex length at data[2, 4), doubles it into top, stores
                        // data[4, top) and drops the first 4 + top characters. For example, "0A"
                        // gives top 20: the pass stores characters 4–19, and the next pass starts
                        // at old index 24.
                        repeat(3) { i ->
                            top = CardUtil.getInstance().parseHexInt(data.substring(2, 4)) * 2
                            dataList_t!![i] = data.substring(4, top)
                            data = data.substring(4 + top)
                        }
                    } else {
                        println("-----------指令解析返回状态不是 00 ")
                    }

                    //指令解析
                    val dataList: Array<String?>? = dataList_t
                    // dataList is null when the prefix or status check failed.
                    if (dataList == null) {
                        Toast.makeText(this@TerminalQueryBalanceActivity, "读取卡片信息错误!!", Toast.LENGTH_SHORT).show()
                        return@runOnUiThread
                    }

                    //card_data为指令解析后3段数据中的第二段
                    var card_data: String? = dataList!![1]
                    // The fields below sit at fixed offsets within the last 100 characters of the
                    // second segment, so that segment must hold at least 100 characters.
                    card_data = card_data!!.substring(card_data!!.length - 100)
                    var cardType = card_data.substring(16, 18)
                    var cardId = card_data.substring(20, 40)
                    // The plate number is GBK text carried as hex and decoded here.
                    var licenseNo = CardUtil.getInstance().gbkHexToString(card_data.substring(56, 80)) //车牌号
                    // The colour byte is parsed as hex. For example, "0B" gives 11, which the
                    // mapping below shows as 绿色.
                    var licenseColor = CardUtil.hexToLong(card_data.substring(82, 84)).toString().toByte() //车牌颜色
                    // The whole third segment is read as one hex number. For example, "000003E8"
                    // gives 1000, which fenToYuan later formats.
                    var balace = CardUtil.hexToLong(dataList[2]) // 字符串余额
                    Log.e("xxx", "<balace>" + balace)
                    // The map holds values only for display; each one is read back through
                    // toString, so licenseColor and balace are turned back into numbers there.
                    var queryinfo = HashMap<String, Any>()
                    queryinfo["cardType"] = cardType
                    queryinfo["cardId"] = cardId
                    queryinfo["licenseNo"] = licenseNo
                    queryinfo["balace"] = balace
                    queryinfo["licenseColor"] = licenseColor
                    println("-----------指令解析" + cardId + "---" + licenseNo + "---" + licenseColor + "---" + cardType + "---" + balace)

                    // On success the read-card panel and button are hidden and the info panel is
                    // shown; nothing in this activity shows them again.
                    findViewById<LinearLayout>(R.id.ll_read_card).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.appcompatbuttonA).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_show_card_info).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cardId).text = "卡号            " +
                            CardUtil.maskMiddle(queryinfo["cardId"].toString(), 4, 4)
                    findViewById<TextView>(R.id.tv_licenseNo).text = "车牌号        " + queryinfo["licenseNo"]
                    findViewById<TextView>(R.id.tv_licenseColor).text = "车牌颜色    " +
                            when (queryinfo["licenseColor"].toString().toInt()) {
                                0 -> "蓝色"
                                1 -> "黄色"
                                2 -> "黑色"
                                3 -> "白色"
                                4 -> "渐变绿色"
                                5 -> "黄绿双拼色"
                                6 -> "蓝白渐变色"
                                7 -> "临时牌照"
                                9 -> "未确定"
                                11 -> "绿色"
                                12 -> "红色"
                                else -> "不确定"
                            }
                    findViewById<TextView>(R.id.tv_balace).text = "￥" +
                            CardUtil.getInstance().fenToYuan(queryinfo["balace"].toString().toLong())
                } else {
                    dismissLoading()
                    Toast.makeText(this@TerminalQueryBalanceActivity, "读取卡片信息错误!!", Toast.LENGTH_SHORT).show()
                }
                }
                }.start()
            } else {
                // Messages other than 1, including the ZERO_CODE error message, carry toast text
                // in obj.
                dismissLoading()
                Toast.makeText(this@TerminalQueryBalanceActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This is created while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and handleMessage runs there.
     */
    val balanceHandler = BalanceQueryHandler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_query_balance)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val tv_title: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, tv_title, "设备查询余额")

        // Coil loads the same hint drawable, circle-cropped, into all three hint images.
        findViewById<ImageView>(R.id.iv_hit1).load(R.drawable.tips_one) { transformations(CircleCropTransformation()) }
        findViewById<ImageView>(R.id.iv_hit2).load(R.drawable.tips_one) { transformations(CircleCropTransformation()) }
        findViewById<ImageView>(R.id.iv_hit3).load(R.drawable.tips_one) { transformations(CircleCropTransformation()) }

        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setText(getResources().getString(R.string.bt_find_card))
        // Taps go to ActivityClickListener, which receives this activity.
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(ActivityClickListener(this@TerminalQueryBalanceActivity))
    }


    /**
     * BluetoothConnectionManager state is static and shared. Resetting it makes the next screen start from
     * not-ready with no open GATT.
     */
    override fun onDestroy() {
        super.onDestroy()
        var bleConnector: BluetoothConnectionManager = BluetoothConnectionManager.getInstance()
        // receivedData and pendingData are not reset here; each query clears them itself before
        // sending.
        if (bleConnector.gatt != null) {
            bleConnector.gatt.disconnect()
            bleConnector.gatt.close()
        }
        bleConnector.gatt = null
        BluetoothConnectionManager.notifyCharacteristic = null
        BluetoothConnectionManager.writeCharacteristic = null
        BluetoothConnectionManager.servicesReady = false
        BluetoothConnectionManager.connected = false
        BluetoothConnectionManager.descriptorWritten = false
        BluetoothConnectionManager.descriptorRead = false
    }

    companion object {
        /**
         * BalanceQueryHandler treats any what other than 1 as error text.
         */
        const val ZERO_CODE = 0
    }
}
