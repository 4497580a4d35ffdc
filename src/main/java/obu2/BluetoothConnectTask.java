/*
 * Connects to a Bluetooth device through the activity's OBU SDK and reports the outcome in the
 * tv_show text view. One Runnable class covers three steps, chosen by an int. Type 0 makes the
 * connect call on whatever thread runs it. It then posts a new instance of type 1 or 2 with
 * runOnUiThread, so only the UI thread touches the view.
 */
package obu2;

import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import cn.weldavik.e.R;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import ui.shape.corner.CornerTreatment;

public final class BluetoothConnectTask implements Runnable { // 蓝牙连接设备---------------------------------
    public final int type;
    public final WatchdataOBUActivity activity;
    public final BluetoothDevice device;

    /**
     * The type is only stored here. Every branch of the switch assigns the same two fields, so any
     * int is accepted.
     */
    public BluetoothConnectTask(WatchdataOBUActivity activity, BluetoothDevice bluetoothDevice, int i) {
        this.type = i;
        switch (i) {
            case 0:
            case 1:
            case 2:
                this.activity = activity;
                this.device = bluetoothDevice;
                return;
            default:
                this.activity = activity;
                this.device = bluetoothDevice;
                return;
        }
    }

    @Override
    public void run() { // 蓝牙连接设备---------------------------------
        switch (this.type) {
            case 0:
                WatchdataOBUActivity activity = this.activity;
                BluetoothDevice bluetoothDevice = this.device;
                int i = WatchdataOBUActivity.REQUEST_DEFAULT;
                // A return of 0 posts the success step (type 1). Any other code posts type 2. Both
                // posted tasks reuse the same activity and device.
                if (activity.obuSdk.connect(bluetoothDevice.getAddress()) == 0) {
                    activity.runOnUiThread(new BluetoothConnectTask(activity, bluetoothDevice, 1));
                    return;
                } else {
                    activity.runOnUiThread(new BluetoothConnectTask(activity, bluetoothDevice, 2));
                    return;
                }
            case 1:
                WatchdataOBUActivity activity2 = this.activity;
                BluetoothDevice bluetoothDevice2 = this.device;
                int i2 = WatchdataOBUActivity.REQUEST_DEFAULT;
                ((TextView) activity2.findViewById(R.id.tv_show)).setText(CornerTreatment.formatMessage("蓝牙连接成功", bluetoothDevice2.getName()));
                return;
            // Reached for type 2 and for any type other than 0 or 1.
            default:
                WatchdataOBUActivity activity3 = this.activity;
                BluetoothDevice bluetoothDevice3 = this.device;
                int i3 = WatchdataOBUActivity.REQUEST_DEFAULT;
                ((TextView) activity3.findViewById(R.id.tv_show)).setText(CornerTreatment.formatMessage("蓝牙连接失败", bluetoothDevice3.getName()));
                return;
        }
    }
}
