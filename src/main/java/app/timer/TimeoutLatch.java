/*
 * Extends CountDownLatch with a blocking wait that fails after timeoutTime milliseconds, 5000 by
 * default. countDown lowers both the latch count and a mirrored pending counter. awaitWithTimeout
 * starts a TimerHolder-driven timer whose callback sets the timeout flag, then polls pending and
 * that flag until one of them ends the wait.
 */
package app.timer;

import app.monitor.LogUtils;
import timeout.TimeoutTask;
import timeout.TimerHolder;

import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class TimeoutLatch extends CountDownLatch {

    /**
     * Mirrors the latch count so the polling loop can read it; after construction it is
     * decremented only inside the synchronized countDown.
     */
    public volatile int pending = 0;
    public volatile boolean timeout = false;
    /**
     * Must be set before awaitWithTimeout is called, since it is read only when the timer is
     * scheduled.
     */
    public long timeoutTime = DEFAULT_TIMEOUT;
    private final static long DEFAULT_TIMEOUT = 5000L;
    public final TimerHolder timer = new TimerHolder();

    public TimeoutLatch(int i) {
        super(i);
        this.timeout = false;
        this.pending = i;
    }

    public void awaitWithTimeout() {
        // A latch that is already released returns at once without starting a timer.
        if (getCount() <= 0) return;

        timer.onTimerExpired = new TimerHolder.Callback() {
            @Override
            public void onTimeout() {
                timeout = true;
            }

        };
        // 启动超时计时
        timer.timer = new Timer();
        TimeoutTask task = new TimeoutTask(timer);
        timer.task = task;
        Timer scheduler = timer.timer;
        if (scheduler != null) {
            scheduler.schedule(task, timeoutTime);
            LogUtils.debug("MyTimer", "开始计算超时," + timeoutTime + "毫秒之后");
        }

        LogUtils.debug("CZCountDownLatch", "当前线程：" + Thread.currentThread().getName() + " 等待业务让其它线程执行,count = " + pending);
        while (pending > 0 && !timeout) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops waiting; an interrupted wait then returns
                // normally unless the timeout had already fired.
                Thread.currentThread().interrupt();
                break;
            }
        }
        timer.cancel();

        if (timeout) {
            throw sneakyThrow(new Exception("接口请求超时，请检查设备连接状态。。。"));
        }
    }

    @Override
    public synchronized void countDown() {
        super.countDown();
        pending--;
    }

    // 抛出受检异常而不在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
