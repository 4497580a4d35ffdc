/*
 * Builds one shared thread pool, exposed through INSTANCE, that BleConnector.connect submits its
 * work to.
 */
package g7;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final ThreadPoolExecutor executor;

    public ExecutorHolder() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Core size is clamped to 2..4 from processors minus one: 8 processors give min(7,4)=4
        // cores and 17 max threads; 1 processor gives max(2,0)=2 cores and 3 max threads.
        int cores = Math.max(2, Math.min(processors - 1, 4));
        int maxPoolSize = processors * 2 + 1;
        long keepAliveTime = 5L;
        // With a bounded queue of 128, threads beyond the core count start only once it is full;
        // when it is full and the pool is at max, the default policy rejects with
        // RejectedExecutionException.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "bleSDK #" + threadCount.getAndIncrement());
            }
        };

        executor = new ThreadPoolExecutor(
                cores, // 核心线程数
                maxPoolSize, // 最大线程数
                keepAliveTime, // 空闲线程存活时间（5秒后回收）
                TimeUnit.SECONDS, // 存活时间单位
                workQueue, // 阻塞队列（容量128）
                threadFactory // 自定义线程工厂（线程命名）
        );

        // 允许核心线程空闲超时后回收
        executor.allowCoreThreadTimeOut(true);
    }
}
