// Stand-in for the vendor JuLi BLE SDK's Bluetooth switch (not in the repo): asks the adapter to
// switch on and calls back once the adapter reports STATE_ON.
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class BluetoothSwitch {

    private static final BluetoothSwitch INSTANCE = new BluetoothSwitch();

    public Context context;
    public BroadcastReceiver receiver;

    public static BluetoothSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void openBluetooth(Context context, final EnableCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        this.context = context;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    ctx.unregisterReceiver(this);
                    receiver = null;
                    callback.onBluetoothOpen();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        adapter.enable();
    }
}
