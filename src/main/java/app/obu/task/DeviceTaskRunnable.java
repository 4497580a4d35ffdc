/*
 * Runs one of three unrelated jobs, fixed by the constructor that built it. It can connect the
 * activity's SDK to a Bluetooth device, connect an ObuController's reader and report the outcome
 * to that controller's handler, or pass a loaded bitmap to a BitmapLoader's listener. target and
 * payload are kept as Object and cast back in run according to type.
 */
package app.obu.task;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

import image.BitmapLoader;

import obu2.ObuController;

import ui.shape.corner.CornerTreatment;

public final class DeviceTaskRunnable implements Runnable {

    public final Object target;
    public final Object payload;

    /**
     * The type is set only by the constructors, so it always matches the classes stored in target
     * and payload.
     */
    public final int type;

    // Constructor for JuLiOBUActivity
    public DeviceTaskRunnable(JuLiOBUActivity activity, BluetoothDevice dev) {
        type = 0;
        target = activity;
        payload = dev;
    }

    // Constructor for ObuController
    public DeviceTaskRunnable(ObuController controller, BluetoothDevice dev) {
        type = 1;
        target = controller;
        payload = dev;
    }

    // Constructor for BitmapLoader
    public DeviceTaskRunnable(BitmapLoader holder, Bitmap bitmap) {
        type = 2;
        target = holder;
        payload = bitmap;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                JuLiOBUActivity activity = (JuLiOBUActivity) target;
                BluetoothDevice dev = (BluetoothDevice) payload;
                // The outcome arrives in JuLiResultCallback type 1. Success shows UiUpdateTask
                // case 7; failure posts JuLiStateRunnable type 2, which shows the failure text.
                activity.jlGanSuSDK.connectDevice(dev, 3000L, new JuLiResultCallback(activity, 1));
                break;
            }
            case 1: {
                ObuController con = (ObuController) target;
                BluetoothDevice dev = (BluetoothDevice) payload;
                // A return of 0 counts as connected; any other value is reported as a failure.
                int retfromConnect = con.reader.connect(dev.getAddress());
                Message msg = con.handler.obtainMessage();
                if (retfromConnect == 0) {
                    // Only success sets what to 11 and adds the device name under "device". A
                    // failure message keeps what at 0 and carries only its text in obj.
                    msg.what = 11;
                    msg.obj = CornerTreatment.formatMessage("蓝牙连接成功", dev.getName());
                    Bundle b = new Bundle();
                    b.putString("device", dev.getName());
                    msg.setData(b);
                } else {
                    msg.obj = CornerTreatment.formatMessage("蓝牙连接失败", dev.getName());
                }
                msg.sendToTarget();
                break;
            }
            default: {
                BitmapLoader holder = (BitmapLoader) target;
                Bitmap bitmap = (Bitmap) payload;
                // Calls the listener directly, on whatever thread runs this task.
                holder.listener.onLoaded(bitmap);
                break;
            }
        }
    }
}
