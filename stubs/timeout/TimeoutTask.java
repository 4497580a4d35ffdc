// Stand-in for the vendor JuLi BLE SDK's timer task (not in the repo): tells the holder's callback that time is up.
package timeout;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    public final TimerHolder holder;

    public TimeoutTask(TimerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.onTimerExpired != null) {
            holder.onTimerExpired.onTimeout();
        }
    }
}
