package cn.weldavik.e

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.BlePeer
import standin.JuliObuPeer
import standin.ObuState
import standin.QfObuPeer

/** OBU activation (OBUActivationActivity) with the JuLi (status 1) and QF (status 3) OBUs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class ObuJuliQfTest : ObuTestBase() {
    private val obu = ObuState()

    /** A green plate (11), listed under its vehicle. */
    @Test
    fun qfObuIsActivatedAndTheRecordSaved() {
        obu.cardFiles["1001/15"]!![41] = 11
        backend.bindVehicle("13800000001", obu.plate, 11, "", 0)
        val peer = QfObuPeer("QF-OBU-01", "C0:11:22:33:44:01", obu)
        BleGlue.install(peer)
        val screen = activation(R.id.ll_qf)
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
        assertListed(obu.obuId)
    }

    @Test
    fun qfWithoutAnObuSaysNoDeviceFound() {
        BleGlue.install()
        val screen = activation(R.id.ll_qf)
        ActivationRoute.readLabel(screen)
        assertTrue(BleGlue.idleUntil(8_000) { QfDiscovery.pump(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("搜索失败未找到蓝牙设备!", ShadowToast.getTextOfLatestToast())
        assertFalse(obu.activated())
    }
}

/** JuLi (status 1). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerGatt::class])
class ObuJuliTest : ObuTestBase() {
    private val obu = ObuState()

    /** Scan, connect, AirSync auth/init, then the card and ESAM APDUs in protocol-33 frames, activation, save. */
    @Test
    fun juliObuIsActivatedAndTheRecordSaved() {
        val peer = JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu)
        BleGlue.install(peer)
        val screen = activation(R.id.ll_juli)
        ActivationRoute.readLabel(screen)
        // the SDK's scan ends by a delayed task: let the clock run
        assertTrue(BleGlue.idleUntil(15_000) { tick(); BleGlue.advertise(); peer.frames33.isNotEmpty() })
        assertEquals(listOf(20001, 20003, 30001), peer.log.take(3))
        val show = ActivationRoute.result(screen)
        assertNotNull(ShadowToast.getTextOfLatestToast(), show)
        assertTrue(obu.activated())
        assertEquals("JL-OBU-01", show!!.findViewById<TextView>(R.id.tv_device).text.toString())
        assertEquals(obu.obuId, show.findViewById<TextView>(R.id.tv_obuId).text.toString())
        assertEquals(obu.plate, show.findViewById<TextView>(R.id.tv_vehicleNum).text.toString())
        ActivationRoute.save(show, backend)
        assertEquals(obu.obuId, backend.activations.single().get("obuId").asString)
    }

    /** The card's select answers 6A82: the SDK's read stops at file 0015 and nothing is activated. */
    @Test
    fun juliObuWithoutACardSaysTheCardReadFailed() {
        obu.cardPresent = false
        BleGlue.install(JuliObuPeer("JL-OBU-01", "C0:11:22:33:44:02", obu))
        ActivationRoute.readLabel(activation(R.id.ll_juli))
        assertTrue(BleGlue.idleUntil(15_000) { tick(); BleGlue.advertise(); ShadowToast.getTextOfLatestToast() == "读卡片信息失败" })
        assertFalse(obu.activated())
    }

    @Test
    fun juliWithoutAnObuSaysNoDeviceFound() {
        BleGlue.install()
        ActivationRoute.readLabel(activation(R.id.ll_juli))
        assertTrue(BleGlue.idleUntil(8_000) { tick(); ShadowToast.getTextOfLatestToast() != null })
        assertEquals("没有扫描到任何设备", ShadowToast.getTextOfLatestToast())
    }
}

internal fun tick() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

/**
 * Classic discovery (the QF library's scanDevices, on [adapter]): once its receivers are registered
 * (they are after discovery starts), reports the peers, then the end of discovery, once a discovery
 * (a late second end would wake the LE scan that shares the library's lock).
 */
object QfDiscovery {
    private var reported = false

    fun pump(vararg peers: BlePeer, adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()) {
        val app = RuntimeEnvironment.getApplication()
        if (!adapter.isDiscovering) reported = false
        if (reported || !adapter.isDiscovering || !shadowOf(app).hasReceiverForIntent(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))) return
        reported = true
        for (peer in peers) {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(peer.address)))
        }
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
    }
}
