package app.callbacks;

import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.activity.WelcomeActivity;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.bluetooth5.DataListener;
import app.launcher.ActivityLauncher;

/**
 * The constructor used fixes the id: WelcomeActivity gives 0 and byte[] gives 1. f$0 is cast to
 * match the id.
 */
public final /* synthetic */ class StartupTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ StartupTask(WelcomeActivity welcomeActivity) {
        this.$r8$classId = 0;
        this.f$0 = welcomeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                WelcomeActivity this$0 = (WelcomeActivity) this.f$0;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ActivityLauncher.start(this$0, MainActivity.class, new Pair[0]);
                // finish() keeps the welcome screen off the back stack.
                this$0.finish();
                return;
            default:
                byte[] receverDate = (byte[]) this.f$0;
                // The callback is read once into a local, so a change to null between the check
                // and the call cannot cause a NullPointerException.
                DataListener callback = BleWorker.statusCallback;
                // With no callback set, the received bytes are dropped.
                if (callback != null) {
                    callback.onDataReceived(receverDate);
                    return;
                }
                return;
        }
    }

    public /* synthetic */ StartupTask(byte[] bArr) {
        this.$r8$classId = 1;
        this.f$0 = bArr;
    }
}
