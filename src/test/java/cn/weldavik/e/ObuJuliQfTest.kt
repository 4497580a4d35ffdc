package cn.weldavik.e

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.weldavik.e.activity.OBUActivationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Backend
import standin.BlePeer
import standin.JuliObuPeer
import standin.ObuState
import standin.QfObuPeer

/** OBU activation (OBUActivationActivity) with the JuLi (status 1) and QF (status 3) OBUs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class ObuJuliQfTest {

    private val backend = Backend()
    private val obu = ObuState()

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

    /** The screen as InstallActivationPicturesActivity opens it, with both photos uploaded. */
    private fun open(status: Int): OBUActivationActivity {
        backend.uploads.add(byteArrayOf(1)); backend.uploads.add(byteArrayOf(2))
        return ActivationRoute.open(Intent(RuntimeEnvironment.getApplication(), OBUActivationActivity::class.java)
            .putExtra("status", status).putExtra("carImgId", "1").putExtra("personImgId", "2"))
    }

    @Test
    fun qfObuIsActivatedAndTheRecordSaved() {
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", obu)
        BleGlue.install(peer)
        val screen = open(3)
        ActivationRoute.readLabel(screen)
        // classic discovery finds it, the LE scan (FEE7) opens it, the handshake follows
        assertTrue(BleGlue.idleUntil(15_000) { QfDiscovery.pump(peer); BleGlue.advertise(); peer.log.isNotEmpty() })
        val show = ActivationRoute.result(screen)
        assertNotNull(ShadowToast.getTextOfLatestToast(), show)
        assertTrue(obu.activated())
        assertEquals("QF-OBU-01", show!!.findViewById<TextView>(R.id.tv_device).text.toString())
        assertEquals(obu.obuId, show.findViewById<TextView>(R.id.tv_obuId).text.toString())
        assertEquals(obu.plate, show.findViewById<TextView>(R.id.tv_vehicleNum).text.toString())
        ActivationRoute.save(show, backend)
        val record = backend.activations.single()
        assertEquals(obu.obuId, record.get("obuId").asString)
        assertEquals("千方", record.get("obuType").asString)
    }

    @Test
    fun qfWithoutAnObuSaysNoDeviceFound() {
        BleGlue.install()
        val screen = open(3)
        ActivationRoute.readLabel(screen)
        assertTrue(BleGlue.idleUntil(8_000) { QfDiscovery.pump(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("搜索失败未找到蓝牙设备!", ShadowToast.getTextOfLatestToast())
        assertFalse(obu.activated())
    }
}

/** JuLi (status 1). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class ObuJuliTest {
    private val backend = Backend()
    private val obu = ObuState()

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

    private fun open(): OBUActivationActivity = ActivationRoute.open(Intent(RuntimeEnvironment.getApplication(),
        OBUActivationActivity::class.java).putExtra("status", 1).putExtra("carImgId", "1").putExtra("personImgId", "2"))

    /** Scan, connect, AirSync auth/init, then the card read's first APDU in a 33 frame (the 33 replies are not served yet). */
    @Test
    fun juliObuConnectsOverAirSyncAndTheCardReadStarts() {
        val peer = JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu)
        BleGlue.install(peer)
        ActivationRoute.readLabel(open())
        // the SDK's scan ends by a delayed task: let the clock run
        assertTrue(BleGlue.idleUntil(15_000) { tick(); BleGlue.advertise(); peer.frames33.isNotEmpty() })
        assertTrue(peer.sessionOpen)
        assertEquals(listOf(20001, 20003, 30001), peer.log.take(3))
        assertTrue(peer.frames33[0], peer.frames33[0].startsWith("3300") && peer.frames33[0].contains("00A40000021001"))
    }

    @Test
    fun juliWithoutAnObuSaysNoDeviceFound() {
        BleGlue.install()
        ActivationRoute.readLabel(open())
        assertTrue(BleGlue.idleUntil(8_000) { tick(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("没有扫描到任何设备", ShadowToast.getTextOfLatestToast())
    }
}

internal fun tick() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

/** Classic discovery (the QF library's scanDevices): reports the peers, then the end of discovery. */
object QfDiscovery {
    fun pump(vararg peers: BlePeer) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isDiscovering) return
        val app = RuntimeEnvironment.getApplication()
        for (peer in peers) {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(peer.address)))
        }
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
    }
}
