/*
 * Drives the vehicle-binding label read through each vendor position of the spinner against an OBU
 * peer installed through BleGlue, and checks where each read ends. readLabel is the shared path:
 * install the peer, open the select screen, fire the spinner listener with a position, click read,
 * then run the looper until the screen starts another activity, and open that activity with the
 * captured intent. Positions 0 to 2 end in VehicleBindingActivity showing the device name, plate
 * and card number from the ObuState. Position 3 ends on a toast and starts nothing, and a scan
 * that finds no OBU ends on an error toast.
 */
package cn.weldavik.e

import android.widget.Spinner
import cn.weldavik.e.activity.VehicleBindingLabelSelectActivity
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
import cn.weldavik.e.activity.VehicleBindingActivity
import standin.BlePeer
import standin.JuliObuPeer
import standin.LannovioObu
import standin.ObuState
import standin.WatchdataObu
import standin.QfObuPeer

/** The label read for vehicle binding (VehicleBindingLabelSelectActivity, VehicleLabelSpinnerListener). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class VehicleLabelTest : ObuTestBase() {
    // an OBU id whose third byte is 0x80 or more: the Watchdata connect must not take it for framing
    private val obu = ObuState("9E04B3C7A1D25F80", "1101230000012345", "京A12345", 10000)

    /** Vendor [position] chosen, "read label" clicked, the OBU found: the VehicleBindingActivity it opens. */
    private fun readLabel(position: Int, peer: BlePeer): VehicleBindingActivity {
        BleGlue.install(peer)
        val screen = open(VehicleBindingLabelSelectActivity::class.java)
        // Calling the listener directly applies the position at once; the tests pair 0 with
        // Lannovio, 1 with Juli, 2 with Watchdata and 3 with QF.
        screen.findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener!!.onItemSelected(null, null, position, 0)
        screen.findViewById<android.view.View>(R.id.btn_read_label).performClick()
        var next: android.content.Intent? = null
        // Each round ticks, advertises the peer again so a running scan can find it, and checks
        // for a started screen; started() skips intents without a component, such as permission
        // requests.
        BleGlue.idleUntil(20_000) { tick(); BleGlue.advertise(); next = screen.started(); next != null }
        // The latest toast is the assertion message, so a failed read reports its reason instead
        // of only a null class name.
        assertEquals(ShadowToast.getTextOfLatestToast(), VehicleBindingActivity::class.java.name, next?.component?.className)
        return open(VehicleBindingActivity::class.java, next)
    }

    /**
     * All three texts come from the same ObuState the peer was built on, so the binding screen
     * must show what the OBU holds.
     */
    private fun assertShows(binding: VehicleBindingActivity, device: String) {
        assertEquals(device, binding.text(R.id.tv_device))
        assertEquals(obu.plate, binding.text(R.id.tv_vehicleNum))
        assertEquals(obu.cardNumber(), binding.text(R.id.tv_cardId))
    }

    @Test
    fun lannovioLabelReadOpensTheBindingWithTheCard() =
        assertShows(readLabel(0, LannovioObu("LN-OBU", "00:11:22:33:44:55", obu)), "LN-OBU")

    @Test
    fun juliLabelReadOpensTheBindingWithTheCard() =
        assertShows(readLabel(1, JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu)), "JL-OBU-01")

    @Test
    fun watchdataLabelReadOpensTheBindingWithTheCard() =
        assertShows(readLabel(2, WatchdataObu("ETC-WQ01", "00:11:22:33:44:66", obu)), "ETC-WQ01")

    /** Watchdata with no OBU in range: the scan ends after its timeout, the loading dialog closes with its code. */
    @Test
    fun watchdataWithoutAnObuEndsTheRead() {
        // No peer is installed, so nothing ever advertises and the scan can only time out.
        BleGlue.install()
        val screen = open(VehicleBindingLabelSelectActivity::class.java)
        screen.findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener!!.onItemSelected(null, null, 2, 2)
        // Set before the click so the read's scan ends after 1 s, well inside the 5 s wait below.
        app.ble3.BleManager.getInstance().scanTimeoutSec = 1
        screen.findViewById<android.view.View>(R.id.btn_read_label).performClick()
        assertTrue(BleGlue.idleUntil(5_000) { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("-1", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.loadingDialog.isShowing)
    }

    /** QF (position 3): the card's vehicle file is read and shown; this branch ends in the toast (what 1111). */
    @Test
    fun qfLabelReadReadsTheCardsVehicleFile() {
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", ObuState())
        BleGlue.install(peer)
        val screen = open(VehicleBindingLabelSelectActivity::class.java)
        screen.findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener!!.onItemSelected(null, null, 3, 3)
        screen.findViewById<android.view.View>(R.id.btn_read_label).performClick()
        // QF needs QfDiscovery.pump as well as advertising each round; the wait ends on any toast
        // and the text is checked next.
        assertTrue(BleGlue.idleUntil(20_000) { QfDiscovery.pump(peer); BleGlue.advertise(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("获取卡片车辆信息成功", ShadowToast.getTextOfLatestToast())
        // The whole peer log is the failure message, so a missing command shows what was sent
        // instead.
        assertTrue(peer.log.toString(), peer.log.contains("CARD 00B0910027"))
        // Unlike positions 0 to 2, this branch starts no screen.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
