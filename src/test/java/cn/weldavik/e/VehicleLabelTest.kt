package cn.weldavik.e

import android.widget.Spinner
import cn.weldavik.e.activity.VehicleBindingLabelSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Backend
import standin.ObuState
import standin.QfObuPeer

/** The label read for vehicle binding (VehicleBindingLabelSelectActivity, VehicleLabelSpinnerListener). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class VehicleLabelTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.start()
        ActivationRoute.login(backend)
    }

    @After
    fun stop() {
        BleGlue.reset()
        backend.stop()
    }

    /** QF (position 3): the card's vehicle file is read and shown; this branch ends in the toast (what 1111). */
    @Test
    fun qfLabelReadReadsTheCardsVehicleFile() {
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", ObuState())
        BleGlue.install(peer)
        val screen = Robolectric.buildActivity(VehicleBindingLabelSelectActivity::class.java).setup().get()
        screen.findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener!!.onItemSelected(null, null, 3, 3)
        screen.findViewById<android.view.View>(R.id.btn_read_label).performClick()
        assertTrue(BleGlue.idleUntil(20_000) { QfDiscovery.pump(peer); BleGlue.advertise(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("获取卡片车辆信息成功", ShadowToast.getTextOfLatestToast())
        assertTrue(peer.log.toString(), peer.log.contains("CARD 00B0910027"))
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
