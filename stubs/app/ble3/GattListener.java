// Stand-in for the vendor Watchdata OBU SDK's GATT listener marker (not in the repo): the object
// (app.nfc.ApduManager) that BleManager hands notifications and write completions to.
package app.ble3;

public interface GattListener {
}
