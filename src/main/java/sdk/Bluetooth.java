package sdk;

import app.ble.BleClient;
import app.bluetooth5.ConnectionCallback;
import app.bluetooth5.ConnectionListener;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import result.Result;

/**
 * The app's one handle on the lannovio OBU: scanning and connecting through BleClient, and the APDU
 * channels of its BleApi (OBU/ESAM and card). Each send returns the Result of the whole batch, with
 * the responses in data (String[]).
 */
public final class Bluetooth {
    private static Bluetooth instance;

    public final BleClient client = new BleClient();

    public static synchronized Bluetooth getInstance() {
        if (instance == null) {
            instance = new Bluetooth();
        }
        return instance;
    }

    public void scan(ConnectionListener listener) {
        client.startScan(listener);
    }

    public void stopScan() {
        client.stopScan();
    }

    public void connect(String macAddress, ConnectionCallback callback) {
        client.connect(macAddress, callback);
    }

    /** Closes the GATT link of the connected device. */
    public void disconnect() {
        BleWorker.disconnectGatt();
        BleWorker.closeGatt();
    }

    /** APDUs to the OBU's ESAM. */
    public Result<String[]> sendObuCommands(String... apdus) {
        return BleClient.instance.transmitApdus(apdus);
    }

    /** APDUs to the card in the OBU. */
    public Result<String[]> sendCardCommands(String... apdus) {
        return BleClient.instance.sendApdus(apdus);
    }
}
