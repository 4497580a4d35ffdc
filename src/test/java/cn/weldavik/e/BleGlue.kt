package cn.weldavik.e

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothGatt
import standin.BlePeer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Robolectric glue between the app's Bluetooth LE code and the device stand-ins (standin.BlePeer):
 * the adapter is on, each peer is a named remote device that [advertise] shows to the running
 * scans (LeScanCallback and BluetoothLeScanner), a connectGatt to it offers the peer's GATT table
 * and reports CONNECTED from the peer's own thread, and every characteristic write or read goes
 * to the peer, whose answers arrive as notifications on that thread (the app may block the main
 * thread meanwhile). Tests using it: @Config(shadows = [ShadowPeerGatt::class]), [install] in
 * @Before, [reset] in @After.
 */
object BleGlue {
    private val peers = ConcurrentHashMap<String, BlePeer>()
    private val gatts = ConcurrentHashMap<BluetoothGatt, BlePeer>()
    private val threads = ConcurrentHashMap<BlePeer, ExecutorService>()
    /** Adapters of earlier tests too: SDK singletons keep the adapter they were made with. */
    private val adapters = java.util.Collections.newSetFromMap(java.util.WeakHashMap<BluetoothAdapter, Boolean>())

    fun install(vararg list: BlePeer) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        adapters.add(adapter)
        for (peer in list) {
            peers[peer.address] = peer
            for (a in adapters.toList()) {
                val device = a.getRemoteDevice(peer.address)
                shadowOf(device).setName(peer.name)
                shadowOf(device).setGattConnectionInterceptor { gatt -> connect(peer, gatt) }
            }
        }
    }

    fun reset() {
        threads.values.forEach { it.shutdownNow() }
        threads.clear(); gatts.clear(); peers.clear()
    }

    /** Shows every advertising peer to the scans that are running now; whether a scan saw one. */
    fun advertise(): Boolean {
        var seen = false
        val adapter = BluetoothAdapter.getDefaultAdapter()
        for (peer in peers.values.filter { it.advertising }) {
            val device = adapter.getRemoteDevice(peer.address)
            val name = peer.name.toByteArray()
            val bytes = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name
            // its 16-bit service UUIDs too (the QF library takes only an OBU that advertises FEE7)
                .plus(peer.services.flatMap { val u = (it.uuid.mostSignificantBits ushr 32).toInt(); listOf<Byte>(3, 3, u.toByte(), (u shr 8).toByte()) })
            val result = ScanResult(device, ScanRecord.parseFromBytes(bytes), -50, System.nanoTime())
            for (a in adapters.toList()) {
                shadowOf(a).leScanCallbacks.toList().forEach { seen = true; it.onLeScan(device, -50, bytes) }
                val scanner = a.bluetoothLeScanner ?: continue
                shadowOf(scanner).scanCallbacks.toList().forEach {
                    seen = true
                    it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                }
            }
        }
        return seen
    }

    /** Runs the main looper's due tasks until [done] holds or [millis] of real time pass. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    private fun thread(peer: BlePeer) = threads.computeIfAbsent(peer) {
        Executors.newSingleThreadExecutor { r ->
            Thread({ try { r.run() } catch (e: InterruptedException) { } catch (e: Throwable) { e.printStackTrace() } },
                "peer-" + peer.name).apply { isDaemon = true }
        }
    }

    private fun connect(peer: BlePeer, gatt: BluetoothGatt) {
        gatts[gatt] = peer
        val shadow = shadowOf(gatt)
        for (s in peer.services) {
            val service = BluetoothGattService(s.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            for (c in s.characteristics) {
                val ch = BluetoothGattCharacteristic(
                    c.uuid, c.properties,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                )
                if (c.properties and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    ch.addDescriptor(BluetoothGattDescriptor(BlePeer.CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
                    shadow.allowCharacteristicNotification(ch)
                }
                service.addCharacteristic(ch)
            }
            shadow.addDiscoverableService(service)
        }
        thread(peer).execute {
            Thread.sleep(30)
            shadow.notifyConnection(peer.address)
            send(gatt, peer.onConnected())
        }
    }

    private fun characteristic(gatt: BluetoothGatt, uuid: java.util.UUID): BluetoothGattCharacteristic? =
        gatt.services.flatMap { it.characteristics }.firstOrNull { it.uuid == uuid }

    private fun send(gatt: BluetoothGatt, notifications: List<BlePeer.Notification>) {
        val callback = shadowOf(gatt).gattCallback ?: return
        for (n in notifications) {
            val ch = characteristic(gatt, n.characteristic) ?: continue
            ch.value = n.value
            callback.onCharacteristicChanged(gatt, ch, n.value)
        }
    }

    internal fun written(gatt: BluetoothGatt, uuid: java.util.UUID, value: ByteArray) {
        val peer = gatts[gatt] ?: return
        thread(peer).execute {
            val replies = peer.onWrite(uuid, value)
            if (replies.isNotEmpty()) Thread.sleep(peer.replyDelayMillis.toLong())
            send(gatt, replies)
        }
    }

}

/** BluetoothGatt whose writes and reads reach the BlePeer behind it (see BleGlue). */
@Implements(BluetoothGatt::class)
class ShadowPeerGatt : ShadowBluetoothGatt() {
    @RealObject
    private lateinit var gatt: BluetoothGatt

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val value = characteristic.value?.copyOf() ?: return false
        // handed on first: the write callback may already send the next packet
        BleGlue.written(gatt, characteristic.uuid, value)
        return super.writeCharacteristic(characteristic)
    }

    @Implementation(minSdk = 33)
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        BleGlue.written(gatt, characteristic.uuid, value.copyOf())
        return super.writeCharacteristic(characteristic, value, writeType)
    }

    private var disconnecting = false

    /** One DISCONNECTED callback, as on a phone: a disconnect() made from that callback (the
     *  terminal's manager does so) is not reported again, where Robolectric's would recurse. */
    @Implementation
    override fun disconnect() {
        if (disconnecting) return
        disconnecting = true
        try {
            super.disconnect()
        } finally {
            disconnecting = false
        }
    }
}
