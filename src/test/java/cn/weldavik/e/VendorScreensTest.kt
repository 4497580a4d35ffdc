package cn.weldavik.e

import android.app.Activity
import android.widget.Spinner
import android.widget.TextView
import app.nfc.ApduManager
import cn.weldavik.e.activity.TestActivity
import cn.weldavik.e.activity.WXPayActivity
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity
import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity
import cn.weldavik.e.btobu.qf.QFActivity
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import request.ApduRequest
import standin.JuliObuPeer
import standin.LannovioObu
import standin.ObuState
import standin.QfObuPeer
import standin.WatchdataObu
import standin.WeChatPay

private fun show(a: Activity) = a.findViewById<TextView>(R.id.tv_show).text.toString()

private fun show(a: Activity, text: String) { a.findViewById<TextView>(R.id.tv_show).text = text }

private fun click(a: Activity, id: Int) = a.findViewById<android.view.View>(id).performClick()

/** Runs the looper (and [pump]) until tv_show satisfies [done]; returns the text. */
private fun waitShow(a: Activity, millis: Long = 10_000, pump: () -> Unit = {}, done: (String) -> Boolean): String {
    val ok = BleGlue.idleUntil(millis) { pump(); done(show(a)) }
    assertTrue("tv_show: " + show(a) + " / toast: " + ShadowToast.getTextOfLatestToast(), ok)
    return show(a)
}

/** "Write OBU": the system info's dates go back to the ESAM with the gateway's MAC; tv_show reports it. */
private fun writeObu(a: Activity) {
    click(a, R.id.btn_write_obu)
    waitShow(a, pump = { tick() }) { it.contains("<写obu系统信息成功>") }
}

/** "Write card": file 0015 of the card in the OBU takes the issuer's record (written under the gateway's MAC), same card number. */
private fun writeCard(a: Activity, obu: standin.ObuState) {
    val card = obu.cardNumber()
    click(a, R.id.btn_write_card)
    waitShow(a, pump = { tick() }) { ObuState.hex(obu.cardFiles["1001/15"]!!, 0, 8) == "B8CACBE062010001" }
    assertEquals(card, obu.cardNumber())
}

/** The four vendor OBU demo screens (package btobu), each started by its intent, on the OBU stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class VendorScreensTest : ObuTestBase() {

    private val obu = ObuState("1122334455667788", "1601221001573681", "京A12345", 10000)

    @Test
    fun lannovioScreenReadsTheObuAndActivatesIt() {
        BleGlue.install(LannovioObu("LN-OBU", "00:11:22:33:44:55", obu))
        val a = open(LannovioOBUActivity::class.java)
        click(a, R.id.btn_start_scan)
        waitShow(a, pump = { BleGlue.advertise() }) { it == "连接成功" }
        click(a, R.id.btn_get_sn)
        assertEquals("获取SN号成功：" + obu.obuId, waitShow(a) { it != "连接成功" })
        click(a, R.id.btn_cardinfo)
        assertTrue(waitShow(a) { !it.startsWith("获取SN") }, show(a).contains(obu.cardNumber()))
        click(a, R.id.btn_systeminfo) // gives the OBU id that the gateway request names
        assertTrue(waitShow(a) { it.startsWith("获取系统信息") }, show(a).contains(obu.obuId))
        writeObu(a)
        click(a, R.id.btn_active_obu)
        waitShow(a) { it.contains("<obu激活成功>") } // the activation's last write has answered
        assertTrue(obu.activated())
        writeCard(a, obu)
    }

    @Test
    fun watchdataScreenReadsTheObuAndActivatesIt() {
        BleGlue.install(WatchdataObu("ETC-WQ01", "00:11:22:33:44:66", obu))
        val a = open(WatchdataOBUActivity::class.java)
        click(a, R.id.btn_start_scan)
        assertEquals("蓝牙连接成功ETC-WQ01", waitShow(a, pump = { BleGlue.advertise() }) { it.startsWith("蓝牙连接") })
        click(a, R.id.btn_cardinfo)
        assertEquals(obu.cardNumber(), waitShow(a) { !it.startsWith("蓝牙连接") })
        click(a, R.id.btn_systeminfo)
        waitShow(a) { it != obu.cardNumber() }
        writeObu(a)
        click(a, R.id.btn_active_obu)
        assertEquals("激活成功0", waitShow(a) { it.contains("激活") })
        assertTrue(obu.activated())
        writeCard(a, obu)
    }

    /** An OBU not personalised (id of zeros): the gateway refuses the MAC and the OBU stays inactive. */
    @Test
    fun watchdataScreenShowsTheGatewayRefusal() {
        val blank = ObuState("0000000000000000", "1101230000012345", "京A12345", 10000)
        BleGlue.install(WatchdataObu("ETC-WQ02", "00:11:22:33:44:77", blank))
        val a = open(WatchdataOBUActivity::class.java)
        click(a, R.id.btn_start_scan)
        waitShow(a, pump = { BleGlue.advertise() }) { it.startsWith("蓝牙连接成功") }
        click(a, R.id.btn_systeminfo)
        waitShow(a) { !it.startsWith("蓝牙连接") }
        click(a, R.id.btn_active_obu)
        assertEquals("obu激活失败400", waitShow(a) { it.contains("激活") })
        assertFalse(blank.activated())
    }

    /** Leaving the screen lets the OBU go; a frame write that gets no answer is told as a send failure. */
    @Test
    fun watchdataScreenLetsTheObuGoWhenClosed() {
        BleGlue.install(WatchdataObu("ETC-WQ01", "00:11:22:33:44:66", obu))
        val screen = Robolectric.buildActivity(WatchdataOBUActivity::class.java).setup()
        click(screen.get(), R.id.btn_start_scan)
        waitShow(screen.get(), pump = { BleGlue.advertise() }) { it.startsWith("蓝牙连接成功") }
        screen.pause().stop().destroy()
        assertFalse(app.ble3.BleManager.getInstance().connected)

        app.ble3.BleManager.getInstance().connected = true // no link under it: the write goes nowhere
        val apdu = ApduRequest()
        assertEquals(-1, ApduManager.getInstance().transceive("00A40000023F00", apdu))
        assertEquals(-6, apdu.result)
    }

    @Test
    fun qfScreenReadsTheObuAndActivatesIt() {
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", obu)
        BleGlue.install(peer)
        val a = open(QFActivity::class.java)
        click(a, R.id.btn_start_scan)
        // classic discovery on the screen's own adapter, then the LE scan that opens the OBU
        waitShow(a, 15_000, pump = { QfDiscovery.pump(peer, adapter = a.qiLuImpl.adapter); BleGlue.advertise() }) { it.startsWith("连接成功") }
        click(a, R.id.btn_cardinfo)
        assertEquals("获取卡片信息成功获取卡数据成功", waitShow(a) { it != "连接成功成功" })
        click(a, R.id.btn_systeminfo)
        assertEquals("获取系统信息成功获取OBU系统信息成功", waitShow(a) { !it.startsWith("获取卡片") })
        peer.replyDelayMillis = 500 // a slow OBU: the click comes back before its three answers
        val clicked = System.currentTimeMillis()
        click(a, R.id.btn_write_obu)
        assertTrue(System.currentTimeMillis() - clicked < 500)
        waitShow(a, pump = { tick() }) { it.contains("<写obu系统信息成功>") }
        peer.replyDelayMillis = 10
        click(a, R.id.btn_active_obu)
        assertEquals("<obu激活成功>9000", waitShow(a) { it.contains("激活") })
        assertTrue(obu.activated())
        writeCard(a, obu)
    }

    @Test
    fun juliScreenReadsTheObuAndActivatesIt() {
        val peer = object : JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu) {
            // a Device Information service without the firmware revision: setup goes on without it
            init { service(java.util.UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")) }
        }
        BleGlue.install(peer)
        val a = open(JuLiOBUActivity::class.java)
        click(a, R.id.btn_start_scan)
        waitShow(a, 15_000, pump = { tick(); BleGlue.advertise() }) { it == "连接成功" }
        click(a, R.id.btn_systeminfo)
        assertTrue(waitShow(a, pump = { tick() }) { it != "连接成功" }, show(a).contains("serialNumber='" + obu.obuId))
        click(a, R.id.btn_cardinfo)
        assertTrue(waitShow(a, pump = { tick() }) { !it.startsWith("SystemInfo") }, show(a).contains("cardId='" + obu.cardNumber()))
        writeObu(a)
        click(a, R.id.btn_active_obu)
        waitShow(a, pump = { tick() }) { it.contains("<obu激活成功>") }
        assertTrue(obu.activated())
        writeCard(a, obu)
    }
}

/** TestActivity: the spinner picks the vendor, CardActionListener's buttons drive its helper. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class VendorTestScreenTest : ObuTestBase() {

    private val obu = ObuState()

    private fun open(vendor: Int): TestActivity {
        val a = open(TestActivity::class.java)
        a.findViewById<Spinner>(R.id.spinnerSource).setSelection(vendor)
        BleGlue.idleUntil(1000) { a.currentStatus == vendor }
        return a
    }

    /** The progress dialog of the last click closes (2 s after the helper's message). */
    private fun dialogCloses() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(BleGlue.idleUntil(5_000) { tick(); !dialog.isShowing })
    }

    /** Scan (until tv_show says [connected]), read the OBU's system info, activate; each click's dialog closes. */
    private fun run(vendor: Int, connected: (String) -> Boolean, pump: () -> Unit) {
        val a = open(vendor)
        click(a, R.id.btn_start_scan)
        waitShow(a, 15_000, pump) { connected(it) }
        dialogCloses()
        click(a, R.id.btn_systeminfo)
        waitShow(a, pump = { tick() }) { it.contains("获取系统信息成功") }
        dialogCloses()
        writeObu(a)
        click(a, R.id.btn_active_obu)
        waitShow(a, pump = { tick() }) { obu.activated() }
        dialogCloses()
        show(a, "")
        click(a, R.id.btn_cardinfo) // the card read ends (what it shows) before the write starts
        waitShow(a, pump = { tick() }) { it.isNotEmpty() }
        dialogCloses()
        writeCard(a, obu)
        dialogCloses()
        if (vendor == 0) {
            click(a, R.id.btn_read11)
            assertEquals("卡片通道指令执行成功", waitShow(a, pump = { tick() }) { it.startsWith("卡片通道") })
        }
    }

    /** Stop-scan and disconnect, for each vendor: the dialog each click opens closes again. */
    @Test
    fun stopAndDisconnectCloseTheDialogForEveryVendor() {
        BleGlue.install()
        for (vendor in 0..3) {
            val a = open(vendor)
            click(a, R.id.btn_stop_scan)
            dialogCloses()
            assertEquals("停止扫描状态", show(a))
            click(a, R.id.btn_disconnect_device)
            dialogCloses()
            assertTrue(show(a), show(a).contains("断开"))
            if (vendor != 0) click(a, R.id.btn_read11) // the card file read is the Lannovio helper's alone
        }
    }

    @Test
    fun lannovioIsScannedReadAndActivated() {
        BleGlue.install(LannovioObu("LN-OBU", "00:11:22:33:44:55", obu))
        run(0, { it == "连接成功" }) { BleGlue.advertise() }
    }

    @Test
    fun watchdataIsScannedReadAndActivated() {
        BleGlue.install(WatchdataObu("ETC-WQ01", "00:11:22:33:44:66", obu))
        run(2, { it.startsWith("蓝牙连接成功") }) { BleGlue.advertise() }
    }

    @Test
    fun qfIsScannedReadAndActivated() {
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", obu)
        BleGlue.install(peer)
        run(3, { it.startsWith("连接") }) { QfDiscovery.pump(peer); BleGlue.advertise() }
    }

    @Test
    fun juliIsScannedReadAndActivated() {
        BleGlue.install(JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu))
        run(1, { it == "连接成功" }) { tick(); BleGlue.advertise() }
    }
}

/** WXPayActivity, the WeChat pay demo: its button sends the PayReq it built; WeChat (billing stand-in) answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class WXPayDemoTest {
    @Test
    fun payButtonSendsTheRequestAndTheAnswerIsUnpaid() {
        val a = open(WXPayActivity::class.java)
        a.findViewById<android.view.View>(R.id.btn_pay).performClick()
        assertEquals("YOUR_WECHAT_APP_ID", a.getRequest().appId)
        val result = payResult { WeChatPay.answer(a, a.getRequest()) }
        assertEquals("支付失败", result.findViewById<TextView>(R.id.tv_result).text.toString())
    }
}
