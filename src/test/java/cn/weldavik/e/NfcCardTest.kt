package cn.weldavik.e

import android.app.Application
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.weldavik.e.activity.AgainNFCRechargeActivity
import cn.weldavik.e.activity.AgainRechargeResultActivity
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.activity.NFCQueryBalanceActivity
import cn.weldavik.e.activity.NFCRechargeActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.NfcCard
import standin.WeChatPay

/**
 * ShadowCardIsoDep sends transceive to NfcField.cards, so setting card.present to false makes the
 * app's next card command throw TagLostException.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCardIsoDep::class])
class NfcCardTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * Amounts are in fen: a balance of 1000 shows as ¥10.00, and a 5-yuan recharge is ordered as
     * 500.
     */
    private val card = NfcCard().apply { balance = 1000; plate = "甘A12345"; colour = 1 }
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        logIn("13800000001")
        // NfcField.tap looks up this adapter and fails unless the screen has enabled foreground
        // dispatch on it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /** Reads the card on the recharge screen, enters the amount and asks for the recharge. */
    private fun orderRecharge(money: String, c: NfcCard = card): NFCRechargeActivity {
        // setup() brings the screen to the front before the tap, as NfcField.tap requires.
        val screen = Robolectric.buildActivity(NFCRechargeActivity::class.java).setup()
        val a = screen.get()
        NfcField.tap(screen, c)
        a.findViewById<View>(R.id.appcompatbuttonA).performClick()
        a.findViewById<EditText>(R.id.et_money).setText(money)
        a.findViewById<View>(R.id.appcompatbuttonB).performClick()
        return a
    }

    /** Orders 5 yuan and waits for the PayReq that the app sends to WeChat. */
    private fun orderAndPayRequest(): Pair<NFCRechargeActivity, JsonObject> {
        val a = orderRecharge("5")
        // Reading payRequest throws until the order reply sets it, so a successful read means the
        // PayReq exists.
        waitFor { runCatching { a.payRequest }.isSuccess }
        // single() also checks that exactly one order was made.
        return a to backend.recharges.single()
    }

    /**
     * errCode 0 and this order's prepayId make a successful WeChat answer for it.
     */
    private fun paid(a: NFCRechargeActivity) = PayResp().apply { errCode = 0; prepayId = a.payRequest.prepayId }

    @Test
    fun homeNfcTileOpensBalanceWhichShowsTheTappedCard() {
        val intent = open(MainActivity::class.java).choose(R.id.ll_nfc, R.id.tv_query_balance, NFCQueryBalanceActivity::class.java)
        val screen = Robolectric.buildActivity(NFCQueryBalanceActivity::class.java, intent).setup()
        NfcField.tap(screen, card)
        val a = screen.get()
        a.findViewById<View>(R.id.appcompatbuttonA).performClick()
        val number = a.text(R.id.tv_cardId)
        // The card number is shown masked, with its first four and last four digits kept.
        assertTrue(number, number.startsWith("6201") && number.endsWith("5678") && number.contains("*"))
        assertEquals("甘A12345", a.text(R.id.tv_licenseNo))
        assertEquals("黄色", a.text(R.id.tv_licenseColor))
        assertEquals("¥10.00", a.text(R.id.tv_balace))
    }

    @Test
    fun rechargeOrdersAndAsksWeChatButAnUnpaidAnswerLeavesTheCardUnwritten() {
        val (a, order) = orderAndPayRequest()
        assertEquals(card.number, order["cardId"].asString)
        // 5 yuan typed becomes 500 in the order.
        assertEquals(500, order["rechargeAmount"].asInt)
        assertEquals("prepay" + order["id"].asString, a.payRequest.prepayId)
        assertEquals("nfc读取联机交易序号", backend.logs.single()["operationSteps"].asString)

        // The order was never flagged "paid", so the result screen reports failure, the card keeps
        // 1000 and the order stays at state 0.
        val result = payResult { WeChatPay.answer(a, a.payRequest) }
        assertEquals("支付失败", result.text(R.id.tv_result))
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.ll_fail).visibility)
        assertEquals(1000, card.balance)
        assertEquals(0, order["state"].asInt)
    }

    @Test
    fun paidRechargeCreditsTheCardAndEndsTheOrder() {
        val (a, order) = orderAndPayRequest()
        // Flags the backend's copy of the order as paid before the success answer arrives.
        order.addProperty("paid", true)
        val result = payResult { WeChatPay.deliver(a, paid(a)) }
        waitFor { result.text(R.id.tv_result) == "充值成功" }
        // 1000 + 500 = 1500, and the counter stands at 1 after the one write.
        assertEquals(1500, card.balance)
        assertEquals(1, card.counter)
        assertEquals(1, order["state"].asInt)
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.ll_success).visibility)
    }

    @Test
    fun reloadWritesAPaidRechargeWhoseFirstWriteFailed() {
        val (a, order) = orderAndPayRequest()
        order.addProperty("paid", true)
        // With the card gone at write time the load fails, the result says 写卡失败 and the paid order
        // stays at state 0 for the re-load.
        card.present = false
        val result = payResult { WeChatPay.deliver(a, paid(a)) }
        waitFor { result.text(R.id.tv_result) == "写卡失败" }
        assertEquals("卡片移位", ShadowToast.getTextOfLatestToast())
        assertEquals(0, order["state"].asInt)

        card.present = true
        val again = reloadRead()
        // The re-load screen finds the paid, unloaded order and shows its 500 as ¥ 5.00.
        waitFor { again.text(R.id.tv_rechargeAmount) == "¥ 5.00" }
        again.findViewById<View>(R.id.appcompatbuttonB).performClick()
        val next = again.assertStarted(AgainRechargeResultActivity::class.java)
        val done = open(AgainRechargeResultActivity::class.java, next)
        // The order reaches state 1 only once the re-load writes the card.
        waitFor { order["state"].asInt == 1 }
        assertEquals(1500, card.balance)
        assertEquals("￥15.00", done.text(R.id.tv_balace))
    }

    /** A paid order of 5 yuan for the card, as the backend keeps it (state 1 = loaded). */
    private fun paidOrder(state: Int) = backend.recharges.add(JsonObject().apply {
        addProperty("id", "r$state"); addProperty("cardId", card.number); addProperty("rechargeAmount", 500)
        addProperty("rechargePreAmount", "1000"); addProperty("transNum", "0002")
        addProperty("state", state); addProperty("paid", true)
    })

    /** Taps the card on the re-load screen and reads it, which asks the backend for the paid order. */
    private fun reloadRead(): AgainNFCRechargeActivity {
        val screen = Robolectric.buildActivity(AgainNFCRechargeActivity::class.java).setup()
        NfcField.tap(screen, card)
        screen.get().findViewById<View>(R.id.appcompatbuttonA).performClick()
        return screen.get()
    }

    @Test
    fun reloadClosesWhenThereIsNothingToLoad() {
        // With no order the screen closes with 暂无圈存记录. With only an already loaded order (state 1)
        // it closes with 已圈存.
        val none = reloadRead()
        waitFor { none.isFinishing }
        assertEquals("暂无圈存记录", ShadowToast.getTextOfLatestToast())
        paidOrder(1)
        val loaded = reloadRead()
        waitFor { loaded.isFinishing }
        assertEquals("已圈存", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reloadRefusesACardWhoseTransactionCounterMovedOn() {
        // Counter 3 does not match the order's transNum 0002, so the load is refused before any
        // write or next screen.
        card.counter = 3
        paidOrder(0)
        val again = reloadRead()
        waitFor { again.deviceSn == "0002" }
        again.findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertEquals("交易序列号不一致", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(again).nextStartedActivity)
        assertEquals(1000, card.balance)
    }

    /** The card is taken away after the read: the recharge (and the re-load) says so and orders nothing. */
    @Test
    fun aCardTakenAwayBeforeTheRechargeIsTold() {
        val screen = Robolectric.buildActivity(NFCRechargeActivity::class.java).setup()
        NfcField.tap(screen, card)
        screen.get().findViewById<View>(R.id.appcompatbuttonA).performClick()
        // Removed after the read but before the order, so the recharge fails without ordering.
        card.present = false
        screen.get().findViewById<EditText>(R.id.et_money).setText("5")
        screen.get().findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertEquals("连接失败，请重试！", ShadowToast.getTextOfLatestToast())
        card.present = true
        paidOrder(0)
        val again = reloadRead()
        waitFor { again.deviceSn == "0002" }
        card.present = false
        again.findViewById<View>(R.id.appcompatbuttonB).performClick()
        assertEquals("连接失败，请重试！", ShadowToast.getTextOfLatestToast())
        // Runs any queued main-thread work first, so a late order or state change would show up in
        // the check below.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the order added by paidOrder exists, still at 0: the recharge ordered nothing and
        // the re-load wrote nothing.
        assertEquals(listOf(0), backend.recharges.map { it["state"].asInt })
        assertEquals(1000, card.balance)
    }

    @Test
    fun cardsOfAnotherNetworkOrTypeAreRefused() {
        // A card of network 6101 is refused; this screen accepts the 6201 network of the default
        // card.
        orderRecharge("5", NfcCard().apply { number = "6101000000000001"; network = "6101" })
        assertEquals("仅支持本省卡片", ShadowToast.getTextOfLatestToast())
        orderRecharge("5", NfcCard().apply { number = "6201000000000002"; type = 0x17 })
        assertEquals("记账卡不允许充值", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        // Neither refused card led to an order.
        assertTrue(backend.recharges.isEmpty())
    }

    @Test
    fun anAmountOfZeroIsRefused() {
        orderRecharge("0")
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.recharges.isEmpty())
        // Without an order there is no "nfc" step log, unlike the one the 5-yuan order writes.
        assertFalse(backend.logs.any { it["operationSteps"].asString.startsWith("nfc") })
    }
}
