/*
 * A ServiceConnection that ignores both connect and disconnect notices; Builder.build passes null
 * where UpdateRequest's constructor accepts one.
 */
package app.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UpdateServiceConnection implements ServiceConnection {
    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
