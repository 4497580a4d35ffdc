/*
 * Each constructor stores a fixed type code, and run() switches on it to cast owner and device
 * back to what that constructor stored. Type 0 connects through the ObuManager's BLE client with
 * an ApduCallback, type 1 through the EtcCardManager's bluetooth with a ConnectListener, and type
 * 2 opens the device through the QF activity's client and then hands the result to the UI thread.
 */
package app.etc.obu;

import android.bluetooth.BluetoothDevice;

import app.etc.ApduCallback;
import app.etc.ObuManager;
import app.qf.StatusTextUpdater;
import ble.ResultStatus;
import cn.weldavik.e.btobu.qf.QFActivity;
import kotlin.jvm.internal.Ref;

/**
 * Connects to the OBU found by a scan, off the UI thread. The juli and lannovio forms report the
 * outcome to their helper's handler (what 11 with "device" on success); the QF test screen's form
 * shows it in tv_show.
 */
public final class BluetoothConnector implements Runnable {
    /**
     * Set only by the constructors (0, 1 or 2), so the casts in run() always match the stored
     * objects.
     */
    private final int type;
    private final Object owner;
    /**
     * A BluetoothDevice for type 0, an address or MAC string for types 1 and 2.
     */
    private final Object device;
    private final String name;

    public BluetoothConnector(ObuManager manager, BluetoothDevice device, String name) {
        this.type = 0;
        this.owner = manager;
        this.device = device;
        this.name = name;
    }

    public BluetoothConnector(EtcCardManager manager, String address, String name) {
        this.type = 1;
        this.owner = manager;
        this.device = address;
        this.name = name;
    }

    public BluetoothConnector(QFActivity activity, String name, String mac) {
        this.type = 2;
        this.owner = activity;
        this.device = mac;
        this.name = name;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ObuManager manager = (ObuManager) owner;
                manager.bleClient.connectDevice((BluetoothDevice) device, 3000L, new ApduCallback(manager, name, 4));
                break;
            }
            case 1: {
                EtcCardManager manager = (EtcCardManager) owner;
                manager.bluetooth.connect((String) device, new ConnectListener(manager, name));
                break;
            }
            default: {
                QFActivity activity = (QFActivity) owner;
                // The result is held in an ObjectRef so StatusTextUpdater receives the same holder
                // that openDevice's return value was written into.
                Ref.ObjectRef<ResultStatus> status = new Ref.ObjectRef<>();
                status.element = activity.qiLuImpl.openDevice(name, (String) device);
                // Views may only be touched on the UI thread, so the update is posted there;
                // status code 0 selects mode 2, any other code mode 3.
                activity.runOnUiThread(new StatusTextUpdater(activity, status, status.element.code == 0 ? 2 : 3));
                break;
            }
        }
    }
}
