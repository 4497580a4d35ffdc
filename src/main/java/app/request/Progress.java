/*
 * Tracks transfer progress for one tagged transfer and throttles listener updates. update adds
 * each chunk to the byte counters. At most every 300 ms, or on reaching the total, it recomputes
 * the fraction and a speed averaged over recent samples, then notifies the listener. The timing
 * and speed fields are transient, so they restart after deserialization.
 */
package app.request;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Progress implements Serializable {
    private static final long serialVersionUID = 6353658567594109891L;
    public float fraction;
    public long totalSize;
    public long currentSize;
    /**
     * Speed is in bytes per second. This field and the following transient fields are not
     * serialized, so a restored object has them at 0 or null.
     */
    public transient long speed;
    public transient long lastRefreshTime;
    public transient long intervalSize;
    public transient List<Long> speedHistory;
    public int status;
    public String filePath;
    public String fileName;
    public String tag;
    public String url;

    public Progress() {
        lastRefreshTime = SystemClock.elapsedRealtime();
        totalSize = -1;
        System.currentTimeMillis();
        speedHistory = new ArrayList<>();
    }

    /**
     * Every chunk is counted, but fraction, speed and the listener are only refreshed when at
     * least 300 ms have passed or currentSize equals totalSize. Example: 60000 bytes over 300 ms
     * gives 60000*1000/300 = 200000 bytes per second for that sample.
     */
    public static Progress update(Progress progress, long byteSize, ProgressListener listener) {
        final long total = progress.totalSize;
        progress.totalSize = total;
        progress.currentSize += byteSize;
        progress.intervalSize += byteSize;
        final long now = SystemClock.elapsedRealtime();
        final long interval = now - progress.lastRefreshTime;
        boolean refresh = interval >= 300;
        if (refresh || progress.currentSize == total) {
            // A completion that lands in the same millisecond as the last refresh would divide by
            // zero, so the interval is floored to 1.
            final long realInterval = interval == 0 ? 1 : interval;
            progress.fraction = progress.currentSize * 1.0f / total;
            final long intervalSpeed = progress.intervalSize * 1000 / realInterval;
            // Recreated here because deserialization leaves the transient list null.
            if (progress.speedHistory == null) {
                progress.speedHistory = new ArrayList<>();
            }
            progress.speedHistory.add(intervalSpeed);
            // Keeps a sliding window of the 10 latest samples. The average below always divides by
            // at least 1, since a sample was just added.
            if (progress.speedHistory.size() > 10) {
                progress.speedHistory.remove(0);
            }
            //计算速度的平均值
            long byteSpeed = 0;
            for (long speed : progress.speedHistory) {
                byteSpeed = (long) ((float) byteSpeed + speed);
            }
            progress.speed = byteSpeed / progress.speedHistory.size();
            // 数据更新
            progress.lastRefreshTime = now;
            progress.intervalSize = 0;
            listener.onProgress(progress); // 数据更新
        }
        return progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Progress.class != o.getClass()) return false;
        Progress progress = (Progress) o;
        return tag != null ? tag.equals(progress.tag) : progress.tag == null;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "fraction=" + fraction +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", speed=" + speed +
                ", status=" + status +
                ", priority=" + 0 +
                ", folder=" + null +
                ", filePath=" + filePath +
                ", fileName=" + fileName +
                ", tag=" + tag +
                ", url=" + url +
                '}';
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

}
