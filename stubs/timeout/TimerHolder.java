// Stand-in for the vendor JuLi BLE SDK's timer holder (not in the repo): the timer of one TimeoutLatch wait.
package timeout;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerHolder {

    public interface Callback {
        void onTimeout();
    }

    public Timer timer;
    public TimerTask task;
    public Callback onTimerExpired;

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
