/*
 * Runs one of two deferred jobs posted as a Runnable. From the welcome screen it opens
 * MainActivity and finishes the welcome screen. For a byte array it hands the bytes to the BLE
 * worker's static data listener.
 */
package app.callbacks;

import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.activity.WelcomeActivity;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.bluetooth5.DataListener;
import app.launcher.ActivityLauncher;

/**
 * The constructor used fixes the id: WelcomeActivity gives 0 and byte[] gives 1. target is cast to
 * match the id.
 */
public final class StartupTask implements Runnable {
    public final int action;
    public final Object target;

    public StartupTask(WelcomeActivity welcomeActivity) {
        this.action = 0;
        this.target = welcomeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                WelcomeActivity this$0 = (WelcomeActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ActivityLauncher.start(this$0, MainActivity.class, new Pair[0]);
                // Finishing the welcome screen keeps Back from returning to it.
                this$0.finish();
                return;
            default:
                byte[] receverDate = (byte[]) this.target;
                // The listener is read when the task runs, so bytes that arrive while no listener
                // is set are dropped.
                DataListener callback = BleWorker.dataListener;
                if (callback != null) {
                    callback.onDataReceived(receverDate);
                    return;
                }
                return;
        }
    }

    public StartupTask(byte[] bArr) {
        this.action = 1;
        this.target = bArr;
    }
}
