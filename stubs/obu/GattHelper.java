// Stand-in for the vendor QF (alvebex) OBU library's GATT holder (not in the repo): the adapter, the address connected to and its gatt.
package obu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class GattHelper {

    public final Context context;
    public final BluetoothAdapter adapter;
    public BluetoothGatt gatt;
    public String address;
    public BluetoothGattCallback callback;

    public GattHelper(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
