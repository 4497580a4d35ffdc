package app.bluetooth4;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import app.ble.TextBuilder;
import app.ble.scan.BatchBleScanner;
import app.monitor.LogUtils;
import app.ble.device.DeviceScanListener;
import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;

public class ScanCallback2 extends BatchBleScanner {

    public final BluetoothHandler holder;

	/**
     * Receives the collected devices and the raw scan callbacks.
     */
    public final DeviceScanListener listener;

    public ScanCallback2(BluetoothHandler holder, long timeout, DeviceScanListener listener)
    {
        super(timeout);
        this.holder =  holder;
        this.listener = listener;
    }

    /**
     * Collects the named devices of the batch and passes them to the listener.
     * @param results scan results of the batch
     */
    @Override
    public void onScanResults(ScanResult[] results)
    {
        // A new list per batch, so holder.devices holds only this batch's devices.
        holder.devices = new ArrayList<>();
        // save the devices to a list
        if (results.length > 0)
        {
            for (int i = 0; i < results.length; i++)
            {
                // Devices without a name are left out.
                if(results[i].device.getName()!=null&&!holder.devices.contains(results[i].device))
                {
                    LogUtils.debug("BluetoothHandler", TextBuilder.create("  results[i].getDevice()=").append(results[i].device.getName()).append("  ").append(results[i].device.getAddress()).toString());
                    holder.devices.add(results[i].device);
                }
            }
            // The listener is called on both paths, with an empty list when the batch has no
            // results.
            listener.onDevicesFound(holder.devices);
        }
        else
        {
            listener.onDevicesFound(holder.devices);
        }
    }

	/**
	 * 识别的结果回调方法
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        // The base scanner handles the callback before the listener sees it.
        super.onLeScan(device, rssi, scanRecord);
        listener.onLeScan(device,rssi,scanRecord);
    }

}
