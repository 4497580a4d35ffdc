package cn.weldavik.e

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.bluetooth3.BluetoothConnectionManager
import cn.weldavik.e.activity.AgainRechargeResultActivity
import cn.weldavik.e.activity.AgainTerminalRechargeActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.TerminalQueryBalanceActivity
import cn.weldavik.e.activity.TerminalRechargeActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.CardTerminal
import standin.WeChatPay

/** The "YGK-OBU-1" card terminal: balance, recharge and card write, re-load (圈存). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class TerminalTest {

    /**
     * A fresh backend for each test; orders land in its recharges list.
     */
    @get:Rule
    val backend = BackendRule()
    /**
     * The card's counter of 7 is the source of the transaction number "0007" that orders carry.
     */
    private val card = CardTerminal.Card().apply { balance = 12345; counter = 7 }
    private val terminal = CardTerminal(card)
    private val phone = "13800000007"

    @Before
    fun start() {
        BleGlue.install(terminal)
        // Points the static manager at the default adapter, and the disconnect drops any link a
        // previous test left open.
        BluetoothConnectionManager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        BluetoothConnectionManager.getInstance().disconnect()
        logIn(phone)
    }

    @After
    fun stop() {
        // Drops the link and clears the installed peers, so the next test starts with no terminal
        // advertising.
        BluetoothConnectionManager.getInstance().disconnect()
        BleGlue.reset()
    }

    /** Home tile → ChoiceDialog(1) → the terminal screen behind [item]. */
    private fun <T : Activity> open(item: Int, screen: Class<T>): T =
        open(screen, open(MainActivity::class.java).choose(R.id.ll_terminal, item, screen))

    /** Clicks [button], lets the terminal be found and waits for [done]. */
    private fun read(a: Activity, button: Int, done: () -> Boolean): Boolean {
        // The button starts the scan, the terminal then advertises, and the result is false when
        // done has not become true within 20 seconds.
        a.findViewById<View>(button).performClick()
        BleGlue.advertise()
        return BleGlue.idleUntil(20_000, done)
    }

    /** The terminal menu stays the terminal's when the home screen is rebuilt (a rotation) while it is open. */
    @Test
    fun terminalMenuOutlivesARotation() {
        // Built through a controller so that the same home screen can be recreated below.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.ll_terminal).performClick()
        // Waits until the terminal menu, a dialog fragment tagged "main", has been added.
        BleGlue.idleUntil(2000) { home.get().supportFragmentManager.findFragmentByTag("main") != null }
        home.recreate()
        // After recreation the menu is found again under the same tag, and clicking it must start
        // the balance screen from the new home activity.
        val menu = home.get().supportFragmentManager.findFragmentByTag("main") as DialogFragment
        menu.requireView().findViewById<View>(R.id.tv_query_balance).performClick()
        home.get().assertStarted(TerminalQueryBalanceActivity::class.java)
    }

    @Test
    fun balanceShowsTheInsertedCard() {
        val screen = open(R.id.tv_query_balance, TerminalQueryBalanceActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) {
            screen.findViewById<View>(R.id.ll_show_card_info).visibility == View.VISIBLE
        })
        // Balance 12345 is shown as ￥123.45.
        assertEquals("￥123.45", screen.text(R.id.tv_balace))
        assertEquals("车牌号        甘A12345", screen.text(R.id.tv_licenseNo))
        assertEquals("车牌颜色    蓝色", screen.text(R.id.tv_licenseColor))
        assertTrue(screen.text(R.id.tv_cardId).startsWith("卡号            6201"))
    }

    /** Sets the latest order paid and lets WeChat deliver a paid PayResp (billing: tests only). */
    private fun payLatestOrder(): WXPayEntryActivity {
        // The newest order is marked paid, and a PayResp with errCode 0 and prepayId "prepay" plus
        // the order id is delivered; payResult returns the screen that opens.
        val order = backend.recharges.last()
        order.addProperty("paid", true)
        val resp = PayResp().apply { errCode = 0; prepayId = "prepay" + order.get("id").asString }
        return payResult { assertTrue(WeChatPay.deliver(MyAPP.app, resp)) }
    }

    @Test
    fun rechargeReadsOrdersPaysAndWritesTheCard() {
        val screen = open(R.id.tv_recharge, TerminalRechargeActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) {
            screen.findViewById<View>(R.id.ll_card_show).visibility == View.VISIBLE
        })
        assertEquals("¥123.45", screen.text(R.id.tv_balace))
        assertEquals("YGK202400001", MyAPP.app.startMap.devicesSn)
        // 50 entered becomes rechargeAmount 5000; the card keeps 12345 until payment has gone
        // through.
        screen.findViewById<EditText>(R.id.et_money).setText("50")
        screen.findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertTrue(BleGlue.idleUntil { backend.recharges.size == 1 })
        val order = backend.recharges[0]
        assertTrue(BleGlue.idleUntil { MyAPP.app.startMap.recordId == order.get("id").asString })
        assertEquals("0007", order.get("transNum").asString)
        assertEquals(5000, order.get("rechargeAmount").asInt)
        assertEquals("YGK202400001", order.get("deviceSn").asString)
        assertEquals(12345, card.balance)

        // After payment, the order moves to state 1 and the card is written: 12345 + 5000 = 17345,
        // and the counter goes from 7 to 8.
        val result = payLatestOrder()
        assertTrue(BleGlue.idleUntil { order.get("state").asInt == 1 })
        assertTrue(BleGlue.idleUntil { result.text(R.id.tv_result) == "充值成功" })
        assertEquals(17345, card.balance)
        assertEquals(8, card.counter)
        assertEquals("17345", order.get("rechargePostAmount").asString)
    }

    /** A paid order whose card write was lost: transaction number [transNum], 50 yuan on 123.45. */
    private fun lostWrite(transNum: String) = JsonObject().apply {
        // A paid order in state 0 for 5000 on a card that held 12345, added to the backend so that
        // the reload screen can find it.
        addProperty("id", "o1"); addProperty("cardId", card.number); addProperty("mobile", phone)
        addProperty("rechargeAmount", 5000); addProperty("rechargePreAmount", "12345")
        addProperty("transNum", transNum); addProperty("state", 0); addProperty("paid", true)
        addProperty("rechargeCreateTime", "2026-12-16 08:00:00")
        backend.recharges.add(this)
    }

    @Test
    fun reloadWritesAPaidOrderWhoseWriteWasLost() {
        val order = lostWrite("0007")
        val screen = open(R.id.tv_reload, AgainTerminalRechargeActivity::class.java)
        // The reload read finds the lost order and shows its 5000 as ¥ 50.00.
        assertTrue(read(screen, R.id.appcompatbuttonA) { screen.text(R.id.tv_rechargeAmount) == "¥ 50.00" })
        screen.findViewById<View>(R.id.appcompatbuttonB).performClick()
        val intent = screen.assertStarted(AgainRechargeResultActivity::class.java)
        val result = open(AgainRechargeResultActivity::class.java, intent)
        // The result screen shows the balance after the write: 123.45 + 50.00 = 173.45.
        assertEquals("￥173.45", result.text(R.id.tv_balace))
        assertTrue(BleGlue.idleUntil { result.findViewById<View>(R.id.ll_success).visibility == View.VISIBLE })
        assertEquals(1, order.get("state").asInt)
        assertEquals(17345, card.balance)
    }

    @Test
    fun reloadRefusesACardThatCountedAnotherTransaction() {
        // The order's number 0006 does not match the card's counter 7, so the reload stops with a
        // toast, starts no screen and leaves the card as it was.
        lostWrite("0006")
        val screen = open(R.id.tv_reload, AgainTerminalRechargeActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) { screen.text(R.id.tv_rechargeAmount) == "¥ 50.00" })
        screen.findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertEquals("交易序列号不一致", ShadowToast.getTextOfLatestToast())
        assertEquals(null, screen.started())
        assertEquals(12345, card.balance)
    }

    @Test
    fun onlyThisProvincesStoredValueCardsAreLoaded() {
        // With card type 0x17, the recharge screen answers with the 记账卡不允许充值 toast; the disconnect
        // then frees the link for the reload part.
        card.type = 0x17
        val screen = open(R.id.tv_recharge, TerminalRechargeActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) {
            screen.findViewById<View>(R.id.ll_card_show).visibility == View.VISIBLE
        })
        screen.findViewById<EditText>(R.id.et_money).setText("50")
        screen.findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertEquals("记账卡不允许充值", ShadowToast.getTextOfLatestToast())
        BluetoothConnectionManager.getInstance().disconnect()

        // Type 0x16 with network 3201 is refused on reload with 仅支持本省卡片, which leaves tradeCode
        // empty and the lost order as the only one.
        card.type = 0x16
        card.network = "3201"
        lostWrite("0007")
        val reload = open(R.id.tv_reload, AgainTerminalRechargeActivity::class.java)
        assertTrue(read(reload, R.id.appcompatbuttonA) { ShadowToast.getTextOfLatestToast() == "仅支持本省卡片" })
        assertEquals("", reload.tradeCode)
        assertEquals(1, backend.recharges.size)
    }

    @Test
    fun aTerminalThatNeverConnectsIsReported() {
        val device = BluetoothConnectionManager.bluetoothAdapter.getRemoteDevice(terminal.address)
        // Clearing the device's GATT connection interceptor means the installed terminal no longer
        // answers the connect.
        shadowOf(device).setGattConnectionInterceptor(null)
        val screen = open(R.id.tv_query_balance, TerminalQueryBalanceActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) { ShadowToast.getTextOfLatestToast() == "读取卡片信息错误!!" })
        // After the failed read, the read-card layout stays on screen.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_read_card).visibility)
    }

    @Test
    fun aGarbledReplyFrameDropsTheLink() {
        // With garbled reply frames, the link is dropped: the card layout stays hidden and the
        // manager holds no gatt.
        terminal.garble = true
        val screen = open(R.id.tv_recharge, TerminalRechargeActivity::class.java)
        assertTrue(read(screen, R.id.appcompatbuttonA) { ShadowToast.getTextOfLatestToast() == "设备链接失败" })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_card_show).visibility)
        assertEquals(null, BluetoothConnectionManager.getInstance().gatt)
    }
}
