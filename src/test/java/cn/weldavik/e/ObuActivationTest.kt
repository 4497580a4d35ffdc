package cn.weldavik.e

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.LannovioObu
import standin.ObuState
import standin.WatchdataObu
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class ObuActivationTest : ObuTestBase() {

    /**
     * Returns a fresh ObuState on each call, so a test's changes to card files or activation never
     * reach another test; its id and plate are the values the Lannovio assertions read back.
     */
    private fun obu() = ObuState("0102030405060708", "14010001000000012345", "京A12345", 10000)

    /** A green plate (11): byte 41 of file 0015, after the user type (00) at byte 40. */
    @Test
    fun lannovioObuIsActivatedAndTheRecordSaved() {
        val obu = obu()
        obu.cardFiles["1001/15"]!![41] = 11
        // Binds a vehicle with the same plate and colour code 11 as the card file, in status 0;
        // the returned object is kept so the later check can see its carStatus change to 1.
        val car = backend.bindVehicle("13800000001", "京A12345", 11, "", 0)
        BleGlue.install(LannovioObu("LN-OBU", "00:11:22:33:44:55", obu))
        // The tile id decides which vendor flow the screen runs; the Lannovio peer is paired with
        // ll_lannovio here, and the Watchdata peer with ll_watchdata below.
        val screen = activation(R.id.ll_lannovio)
        ActivationRoute.readLabel(screen)
        BleGlue.advertise()
        // result gives null when no result screen was started, so the !! fails the test at this
        // point.
        val show = ActivationRoute.result(screen)!!
        assertTrue(obu.activated())
        assertEquals("京A12345", show.findViewById<TextView>(R.id.tv_vehicleNum).text.toString())
        assertEquals("0102030405060708", show.findViewById<TextView>(R.id.tv_obuId).text.toString())
        assertEquals("绿色", show.findViewById<TextView>(R.id.tv_vehicleColor).text.toString())
        ActivationRoute.save(show, backend)
        // single() also checks that the save wrote exactly one activation record.
        val record = backend.activations.single()
        assertEquals("0102030405060708", record.get("obuId").asString)
        assertEquals("金溢", record.get("obuType").asString)
        assertEquals(1, car.get("carStatus").asInt) // the bound vehicle now shows as activated
        assertListed("0102030405060708")
    }

    /** A green plate (11) and an OBU id whose third byte is 0x80 or more (the connect must not take it for framing). */
    @Test
    fun watchdataObuIsActivatedAndTheRecordSaved() {
        // The id's bytes begin 99, AA, 88, so the third byte is 0x88.
        val obu = ObuState("99AA88BB77CC66DD", "14010001000000012345", "京A12345", 10000)
        obu.cardFiles["1001/15"]!![41] = 11
        backend.bindVehicle("13800000001", "京A12345", 11, "", 0)
        BleGlue.install(WatchdataObu("ETC-WQ01", "00:11:22:33:44:66", obu))
        val screen = activation(R.id.ll_watchdata)
        ActivationRoute.readLabel(screen)
        BleGlue.idleUntil { BleGlue.advertise() } // the scan starts on its own thread
        val show = ActivationRoute.result(screen)!!
        assertTrue(obu.activated())
        assertEquals("京A12345", show.findViewById<TextView>(R.id.tv_vehicleNum).text.toString())
        ActivationRoute.save(show, backend)
        assertEquals("握奇", backend.activations.single().get("obuType").asString)
        assertListed("99AA88BB77CC66DD")
    }

    @Test
    fun noObuInRangeEndsTheScanWithATimeout() {
        // With advertising off, the peer is installed but the scan never sees it.
        BleGlue.install(LannovioObu("LN-OBU", "00:11:22:33:44:55", obu()).apply { advertising = false })
        val screen = activation(R.id.ll_lannovio)
        ActivationRoute.readLabel(screen)
        BleGlue.advertise()
        // Runs the main looper's clock 25 seconds ahead so the scan's timeout callback fires and
        // shows its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        assertEquals("搜索蓝牙设备超时", ShadowToast.getTextOfLatestToast())
        // Started intents without a component are ignored, so only an explicit start of another
        // screen counts as moving on.
        assertNull(shadowOf(screen).nextStartedActivity?.takeIf { it.component != null })
    }

    @Test
    fun gatewayRefusalLeavesTheObuInactive() {
        val obu = ObuState("0000000000000000", "14010001000000012345", "京A12345", 10000)
        BleGlue.install(WatchdataObu("ETC-WQ02", "00:11:22:33:44:77", obu))
        val screen = activation(R.id.ll_watchdata)
        ActivationRoute.readLabel(screen)
        BleGlue.idleUntil { BleGlue.advertise() } // the scan starts on its own thread
        // Waits until the refusal toast with code 400 appears, which shows the gateway's answer
        // reached the screen.
        assertTrue(BleGlue.idleUntil { ShadowToast.getTextOfLatestToast() == "obu激活失败400" })
        // The bounded wait of 1000 shows that no result screen comes after the refusal.
        assertNull(ActivationRoute.result(screen, 1000))
        assertFalse(obu.activated())
        assertTrue(backend.activations.isEmpty())
    }
}
