package repository

import app.ble.BleClient

/** The lannovio test screen's hold on the OBU: scanning and connecting go through [manager]. */
class ObuRepository {
    @JvmField
    val manager = BleClient()
}
