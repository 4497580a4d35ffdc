package app.bluetooth5;

import android.bluetooth.BluetoothDevice;

/**
 * flag is passed through as given; its values aren't defined here.
 */
public interface ConnectionListener {
    void onConnectionChanged(BluetoothDevice device, int flag);
    void onDisconnected();
}
