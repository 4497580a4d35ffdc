/*
 * Runs vehicle OBU tag activation through one of four helpers, picked by the "status" extra, then
 * opens OBUActivationShowActivity with what it gathered. onCreate reads the extras, wires up the
 * read button and the banner, and builds only the helper that matches status, passing it the
 * matching Handler. Each Handler walks the same ladder of message codes: 11 stores the device name
 * and hands off to the helper, 111 connects on a worker thread, and 11111 sends APDU commands on a
 * worker thread and reports the result under code 111111. Code 111111 stores the vehicle info and
 * starts activation, and 1111111 launches the result screen. Every other code, including failures
 * left at what 0, dismisses loading and shows msg.obj as a toast.
 */
package cn.weldavik.e.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import apdu.ApduCommand

import cn.bingoogolapple.bgabanner.BGABanner
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

import app.callbacks.ActivityClickListener
import app.callbacks.ByteDigestHelper
import app.callbacks.ByteHexAppender
import app.callbacks.ByteHexLogHelper
import app.callbacks.ByteLogBuilder
import app.callbacks.IntLogHelper
import app.callbacks.ObuBannerLoader

import app.etc.obu.CardConnectTask
import app.etc.obu.EtcCardManager
import app.etc.CardReadTask
import app.etc.ObuManager
import app.qf.ObuActivator
import app.qf.ObuConnectTask
import obu2.EtcConnectTask
import obu2.ObuController

import hexutil.HexUtils as HexUtil

import app.launcher.ActivityLauncher

class OBUActivationActivity : BaseActivity() {

    companion object {
        /**
         * Equals the status of branch 0, and getInt also returns 0 for a missing key, so both
         * paths lead to the lannovio helper.
         */
        const val NO_STATUS = 0
    }

    /**
     * Chooses which helper and Handler onCreate builds, and is forwarded unchanged as the "status"
     * extra when the result screen opens.
     */
    @JvmField internal var status = NO_STATUS
    /**
     * Required intent extra; it and personImgId are not used here except for logging, and both are
     * passed on unchanged at code 1111111.
     */
    private var carImgId = ""
    private var personImgId = ""
    /**
     * Written by code 11 in whichever handler runs; it stays empty until that message arrives.
     */
    private var device = ""
    /**
     * Written by code 111111 from the bundle built on the worker thread. It is forwarded at
     * 1111111, so it must arrive before that code.
     */
    private var obuVehicleInfo = ""

    /**
     * Only the branch for status 0 assigns this. Reading it, or any of the three helpers below,
     * when it was not assigned throws UninitializedPropertyAccessException.
     */
    lateinit var lannovioHelper: EtcCardManager

    lateinit var juLiHelper: ObuManager

    lateinit var watchdataHelper: ObuController

    lateinit var qfHelper: ObuActivator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obu_activation)
        setupToolbar(
            findViewById<Toolbar>(R.id.toolbar),
            findViewById<TextView>(R.id.tv_title),
            "标签激活"
        )
        // extras!! throws a NullPointerException when the intent carries no extras at all. That
        // check runs before the missing-key default can apply.
        status = intent.extras!!.getInt("status")
        // Both image ids are mandatory: a missing extra makes getStringExtra return null, and the
        // !! throws.
        carImgId = intent.getStringExtra("carImgId")!!
        personImgId = intent.getStringExtra("personImgId")!!
        Log.e("xxx", "<//>${status}<carImgId>$carImgId<personImgId>$personImgId")

        findViewById<Button>(R.id.btn_read_label).setOnClickListener(ActivityClickListener(this))
        findViewById<BGABanner>(R.id.bgabanner).setAdapter(ObuBannerLoader(this))
        findViewById<BGABanner>(R.id.bgabanner).setData(listOf(
            "https://images.example/etc1.jpg",
            "https://images.example/etc2.jpg",
            "https://images.example/etc3.jpg",
            "https://images.example/etc4.jpg",
            "https://images.example/etc5.jpg",
            "https://images.example/etc6.jpg"
        ), listOf("", ""))

        // A status outside 0 to 3 matches no branch, so no helper is built.
        when (status) {
            0 -> {
                // Each helper gets this activity and its own Handler, so the codes those helpers
                // send land in the matching handler below.
                lannovioHelper = EtcCardManager(this, lannovioHandler)
            }
            1 -> {
                juLiHelper = ObuManager(this, juLiHandler)
            }
            2 -> {
                watchdataHelper = ObuController(this, watchdataHandler)
            }
            3 -> {
                qfHelper = ObuActivator(this, qfHandler)
            }
        }
    }

    /**
     * The no-arg Handler binds to the Looper of the constructing thread, so every branch starts on
     * that thread; the blocking card commands in 11111 run on a worker thread.
     */
    private val lannovioHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            // The codes form a ladder, where each success step moves to the next longer code. Code
            // 1 is ignored.
            when (msg.what) {
                1 -> {
                    // no action for this state
                }
                11 -> {
                    // getString returns null for a missing key, and Kotlin's toString on null
                    // yields the text "null", so device never becomes null.
                    device = bundle.getString("device").toString()
                    lannovioHelper.readCardInfo()
                }
                111 -> {
                    // Connecting runs on a new thread so the blocking Bluetooth work stays off the
                    // Looper thread.
                    Thread(CardConnectTask(lannovioHelper, 0)).start()
                }
                11111 -> Thread {
                    // Three fixed APDU hex strings are sent in one batch. The third response is
                    // reused to build the follow-up command.
                    val instructions =
                        arrayOf("00A40000023F00", "00A4000002DF01", "0084000008")
                    val transmitApdu = lannovioHelper.bluetooth.sendObuCommands(*instructions)
                    // The reply goes through the helper's own handler, not through this one
                    // directly.
                    val msg1 = lannovioHelper.handler.obtainMessage()
                    // Code 0 counts as success. Any other code sends msg1 with a failure text and
                    // leaves what at the 0 that obtainMessage gives.
                    if (transmitApdu.code == 0) {
                        // The result array is read at indexes 0 to 2, so it must hold at least
                        // three entries.
                        with(transmitApdu.data as Array<String>) {
                            msg1.obj = "obu通道指令执行成功：\n                    \"<进入ETC目录>\"" + this[0] +
                                    "\n                    \"<选择目录>\"" + this[1] +
                                    "\n                    \"<取8位随机数>\"" + this[2] +
                                    "\n                    "
                            Log.e("xxx", "<进入ETC目录>${this[0]}")
                            Log.e("xxx", "<选择目录>${this[1]}")
                            Log.e("xxx", "<取8位随机数>${this[2]}")
                            // The third entry is spliced unchanged between a fixed prefix and
                            // suffix. For example, "0123456789ABCDEF" gives
                            // "00B400000A0123456789ABCDEF3B00".
                            val str = "00B400000A" + this[2] + "3B00"
                            Log.e("xxx", "《str》$str")
                            val arrays = arrayOf(str)
                            val transmitApdu2 = lannovioHelper.bluetooth.sendObuCommands(*arrays)
                            val msg2 = lannovioHelper.handler.obtainMessage()
                            // Only success sets what to 111111 and attaches the bundle. On failure
                            // what stays 0, so a handler shaped like this one takes its else
                            // branch and toasts the text.
                            if (transmitApdu2.code == 0) {
                                with(transmitApdu2.data as Array<String>) {
                                    Log.e("xxx", "<obu车辆信息>${this[0]}")
                                    msg2.obj = "obu通道指令执行成功：\n                    \"<obu车辆信息>\"" + this[0] +
                                            "\n                    "
                                    msg2.what = 111111
                                    val bundle2 = Bundle()
                                    bundle2.putString("obuVehicleInfo", this[0])
                                    msg2.data = bundle2
                                }
                            } else {
                                msg2.obj = "obu2通道指令执行失败：errorCode：" + transmitApdu2.code +
                                        "  msg：" + transmitApdu2
                            }
                            // msg2 is sent on both outcomes of the second command. msg1 is sent
                            // only when the first batch fails.
                            msg2.sendToTarget()
                        }
                    } else {
                        msg1.obj = "Obu1通道指令执行失败：errorCode：" + transmitApdu.code +
                                "  msg：" + transmitApdu
                        msg1.sendToTarget()
                    }
                }.start()
                111111 -> {
                    // Stores the vehicle info before starting activation, so that code 1111111 can
                    // forward it later.
                    obuVehicleInfo = bundle.getString("obuVehicleInfo").toString()
                    lannovioHelper.activateObu()
                }
                1111111 -> {
                    dismissLoading()
                    // The pairs are spread into ActivityLauncher.start as varargs. status goes as
                    // an Int and the other four go as Strings.
                    val hs = arrayOf(
                        "device" to device,
                        "obuVehicleInfo" to obuVehicleInfo,
                        "carImgId" to carImgId,
                        "personImgId" to personImgId,
                        "status" to status
                    )
                    ActivityLauncher.start((this@OBUActivationActivity), OBUActivationShowActivity::class.java, *hs)
                }
                else -> {
                    // Catches every unlisted code, including failure messages whose what stayed 0.
                    // msg.obj.toString() turns a null obj into "null" rather than throwing.
                    dismissLoading()
                    Toast.makeText(this@OBUActivationActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val juLiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Logs msg.obj for every message this handler receives, before any branch runs.
            Log.e("xxx", "//handlerJuLi/" + msg.obj)
            val bundle = msg.data
            when (msg.what) {
                1 -> {
                    // no action for this state
                }
                11 -> {
                    device = bundle.getString("device").toString()
                    juLiHelper.readCardInfo()
                }
                111 -> {
                    // The 0 passed here differs from the 1 that the watchdata and qf branches pass
                    // to their tasks.
                    Thread(CardReadTask(juLiHelper, 0)).start()
                }
                11111 -> {
                    // 选择根目录
                    Thread { juLiHelper.readVehicleInfo("00A40000023F00") }.start()
                }
                111111 -> {
                    obuVehicleInfo = bundle.getString("obuVehicleInfo").toString()
                    // Activation also takes a fixed command string, in contrast to the no-argument
                    // activate calls of the other helpers.
                    juLiHelper.activateObu("00A4000002DF01")
                }
                1111111 -> {
                    // Only this branch disconnects its helper before leaving for the result
                    // screen.
                    juLiHelper.disconnect()
                    dismissLoading()
                    val hs = arrayOf(
                        "device" to device,
                        "obuVehicleInfo" to obuVehicleInfo,
                        "carImgId" to carImgId,
                        "personImgId" to personImgId,
                        "status" to status
                    )
                    ActivityLauncher.start((this@OBUActivationActivity), OBUActivationShowActivity::class.java, *hs)
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@OBUActivationActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val watchdataHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            when (msg.what) {
                1 -> {
                    // no action for this state
                }
                11 -> {
                    device = bundle.getString("device").toString()
                    // This helper uses connect() at code 11 where the others call readCardInfo().
                    watchdataHelper.connect()
                }
                111 -> {
                    Thread(EtcConnectTask(watchdataHelper, 1)).start()
                }
                11111 -> Thread {
                    // Each hex string becomes an ApduCommand. After transmit, the status and
                    // response fields of each command are read back below.
                    val commands = arrayOf(
                        ApduCommand(HexUtil.hexToBytes("00A40000023F00"), true),
                        ApduCommand(HexUtil.hexToBytes("00A4000002DF01"), true),
                        ApduCommand(HexUtil.hexToBytes("0084000008"), true)
                    )
                    // transmit returns one flag for the whole batch, and 0 counts as success
                    // further down.
                    val flg = watchdataHelper.reader.transmit(1, commands)
                    IntLogHelper.logFormatted(flg, "<ret>", "xxx")
                    val msg1 = watchdataHelper.handler.obtainMessage()

                    // Builds the toast text from each command's status, its command bytes and its
                    // response, in send order. The value that digestAndAppend returns becomes
                    // msg1.obj.
                    val bytesToLogAndCompare =
                        StringBuilder("obu通道指令执行成功：\n                        \"<选择目录>\"")
                    bytesToLogAndCompare.append(commands[0].status)
                    bytesToLogAndCompare.append("+\"<???>\"+")
                    ByteHexAppender.appendBytesToHexString(
                        commands[0].command,
                        bytesToLogAndCompare,
                        " +\"<///>\"+ "
                    )
                    ByteHexAppender.appendBytesToHexString(
                        commands[0].response,
                        bytesToLogAndCompare,
                        "\n                        \"<进入ETC目录>\""
                    )
                    bytesToLogAndCompare.append(commands[1].status)
                    bytesToLogAndCompare.append("\"+\"<???>\"+\"")
                    ByteHexAppender.appendBytesToHexString(
                        commands[1].command,
                        bytesToLogAndCompare,
                        " +\"<///>\"+ "
                    )
                    ByteHexAppender.appendBytesToHexString(
                        commands[1].response,
                        bytesToLogAndCompare,
                        "\n                        \"<取8位随机数>\""
                    )
                    bytesToLogAndCompare.append(commands[2].status)
                    bytesToLogAndCompare.append("\"+\"<???>\"+\"")
                    ByteHexAppender.appendBytesToHexString(
                        commands[2].command,
                        bytesToLogAndCompare,
                        " +\"<///>\"+ "
                    )
                    msg1.obj = ByteDigestHelper.digestAndAppend(
                        commands[2].response,
                        bytesToLogAndCompare,
                        "\n                        "
                    )

                    // A second, log-only trace of the same three commands. appendLogAndNext
                    // returns the builder that the next steps extend, so the calls must stay in
                    // this order.
                    val logExtractedBytes = StringBuilder("<选择目录>")
                    logExtractedBytes.append(commands[0].status)
                    logExtractedBytes.append("<???>")
                    ByteHexAppender.appendBytesToHexString(
                        commands[0].command,
                        logExtractedBytes,
                        "<///>"
                    )
                    val logEtcDirectory = ByteLogBuilder.appendLogAndNext(
                        commands[0].response,
                        logExtractedBytes,
                        "xxx",
                        "<进入ETC目录>"
                    )
                    logEtcDirectory.append(commands[1].status)
                    logEtcDirectory.append("<???>")
                    ByteHexAppender.appendBytesToHexString(
                        commands[1].command,
                        logEtcDirectory,
                        "<///>"
                    )
                    val logRandom = ByteLogBuilder.appendLogAndNext(
                        commands[1].response,
                        logEtcDirectory,
                        "xxx",
                        "<取8位随机数>"
                    )
                    logRandom.append(commands[2].status)
                    logRandom.append("<???>")
                    ByteHexAppender.appendBytesToHexString(
                        commands[2].command,
                        logRandom,
                        "<///>"
                    )
                    ByteHexLogHelper.appendHexAndLog(
                        commands[2].response,
                        logRandom,
                        "xxx"
                    )
                    // Both traces above are built before this check, so they are built even when
                    // the batch failed.
                    if (flg == 0) {
                        // The third response is hex-encoded and spliced in. An 8-byte response
                        // gives 16 hex characters, making a 30-character command (10 + 16 + 4).
                        val s3 = "00B400000A${HexUtil.bytesToHex(commands[2].response)}3B00"
                        val commands2 = arrayOf(
                            ApduCommand(
                                HexUtil.hexToBytes(s3),
                                true
                            )
                        )
                        Log.e("xxx", "《str》$s3")
                        val flg2 = watchdataHelper.reader.transmit(1, commands2)
                        IntLogHelper.logFormatted(flg2, "<ret>", "xxx")
                        // As in the lannovio branch, the reply goes through the helper's handler.
                        // what defaults to 0 unless success sets it.
                        val msg2 = watchdataHelper.handler.obtainMessage()

                        val vehicleInfoText =
                            StringBuilder("obu通道指令执行成功：\n                        \"<obu车辆信息>\"")
                        vehicleInfoText.append(commands2[0].status)
                        vehicleInfoText.append("+\"<???>\"+")
                        ByteHexAppender.appendBytesToHexString(
                            commands2[0].command,
                            vehicleInfoText,
                            " +\"<///>\"+ "
                        )
                        msg2.obj = ByteDigestHelper.digestAndAppend(
                            commands2[0].response,
                            vehicleInfoText,
                            "\n               \n                        "
                        )

                        val vehicleInfoLog = StringBuilder("<obu车辆信息>")
                        vehicleInfoLog.append(commands2[0].status)
                        vehicleInfoLog.append("<???>")
                        ByteHexAppender.appendBytesToHexString(
                            commands2[0].command,
                            vehicleInfoLog,
                            "<///>"
                        )
                        ByteHexLogHelper.appendHexAndLog(
                            commands2[0].response,
                            vehicleInfoLog,
                            "xxx"
                        )

                        // A nonzero flg2 overwrites the digest text in msg2.obj with a plain
                        // failure message and leaves what at 0.
                        if (flg2 == 0) {
                            msg2.what = 111111
                            val bundle2 = Bundle()
                            // The forwarded vehicle info is the hex form of the raw response
                            // bytes.
                            bundle2.putString("obuVehicleInfo", HexUtil.bytesToHex(commands2[0].response))
                            msg2.data = bundle2
                        } else {
                            msg2.obj = "卡片通道指令执行失败"
                        }
                        msg2.sendToTarget()
                    } else {
                        // The digest text built above is replaced here, so the toast shows only
                        // the generic failure message.
                        msg1.obj = "卡片通道指令执行失败"
                        msg1.sendToTarget()
                    }
                }.start()
                111111 -> {
                    obuVehicleInfo = bundle.getString("obuVehicleInfo").toString()
                    watchdataHelper.runCardCommands()
                }
                1111111 -> {
                    dismissLoading()
                    val hs = arrayOf(
                        "device" to device,
                        "obuVehicleInfo" to obuVehicleInfo,
                        "carImgId" to carImgId,
                        "personImgId" to personImgId,
                        "status" to status
                    )
                    ActivityLauncher.start((this@OBUActivationActivity), OBUActivationShowActivity::class.java, *hs)
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@OBUActivationActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val qfHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Like the juLi handler, this one logs msg.obj of every incoming message first.
            Log.e("xxx", "//handlerQF/" + msg.obj)
            val bundle = msg.data
            when (msg.what) {
                1 -> {
                    // no action for this state
                }
                11 -> {
                    device = bundle.getString("device").toString()
                    qfHelper.readCardInfo()
                }
                111 -> {
                    // The 1 passed here matches the watchdata branch and differs from the 0 used
                    // by the first two.
                    Thread(ObuConnectTask(qfHelper, 1)).start()
                }
                11111 -> Thread {
                    val activator = qfHelper
                    val msg1 = activator.handler.obtainMessage()
                    // Each call returns a String, and an empty string counts as failure. The three
                    // commands run one after another, and each runs only if the one before it
                    // returned something.
                    val obuetcroot = activator.obuClient.transmitApdu("00A40000023F00")
                    Log.e("xxx", "<obuetcroot>$obuetcroot")
                    // Any empty reply in the chain ends with the same failure text and what left
                    // at 0, so the receiver toasts it.
                    if (obuetcroot.isNotEmpty()) {
                        val obucdroot = activator.obuClient.transmitApdu("00A4000002DF01")
                        Log.e("xxx", "<obucdroot>$obucdroot")
                        if (obucdroot.isNotEmpty()) {
                            val oburandom8 = activator.obuClient.transmitApdu("0084000008")
                            Log.e("xxx", "<oburandom8>$oburandom8")
                            if (oburandom8.length >= 8) {
                                // substring(0, 8) needs at least 8 characters. A shorter response
                                // takes the failure branch below.
                                val str4 = oburandom8.substring(0, 8)
                                val str5 = str4.padEnd(16, '0')
                                val str6 = oburandom8.substring(0, oburandom8.length - 4)
                                Log.e("xxx", "<oburandom8 11>${str6}")
                                Log.e("xxx", "<str>00B400000A${oburandom8}3B00")
                                // The follow-up command drops the last 4 characters of the
                                // random-number reply. For example, a 20-character reply keeps 16
                                // characters, giving "00B400000A" + those 16 + "3B00".
                                val it1 = activator.obuClient.transmitApdu("00B400000A".plus(oburandom8.substring(0, oburandom8.length - 4)).plus("3B00"))
                                // Whatever this command returns, an empty string included, is
                                // forwarded under code 111111.
                                msg1.obj = "<obu车辆信息>${it1}"
                                msg1.what = 111111
                                val bundle2 = Bundle()
                                bundle2.putString("obuVehicleInfo", it1)
                                msg1.data = bundle2
                            } else {
                                msg1.obj = "obu发行异常"
                            }
                        } else {
                            msg1.obj = "obu发行异常"
                        }
                    } else {
                        msg1.obj = "obu发行异常"
                    }
                    // One send covers every branch, so exactly one message leaves this thread.
                    msg1.sendToTarget()
                }.start()
                111111 -> {
                    obuVehicleInfo = bundle.getString("obuVehicleInfo").toString()
                    // Activation starts only after obuVehicleInfo has been stored.
                    qfHelper.activate()
                }
                1111111 -> {
                    dismissLoading()
                    val hs = arrayOf(
                        "device" to device,
                        "obuVehicleInfo" to obuVehicleInfo,
                        "carImgId" to carImgId,
                        "personImgId" to personImgId,
                        "status" to status
                    )
                    ActivityLauncher.start((this@OBUActivationActivity), OBUActivationShowActivity::class.java, *hs)
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@OBUActivationActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacksAndMessages(null) drops every pending message and callback of each
        // handler, so steps still queued do not run after the activity is gone. A worker thread
        // that is already running can still post later.
        lannovioHandler.removeCallbacksAndMessages(null)
        juLiHandler.removeCallbacksAndMessages(null)
        watchdataHandler.removeCallbacksAndMessages(null)
        qfHandler.removeCallbacksAndMessages(null)
    }

}
