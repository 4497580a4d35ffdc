/*
 * Holds a single-thread executor, so tasks submitted through executor run one at a time in
 * submission order.
 */
package ble2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
	public final Executor executor;

	public ExecutorHolder() {
		ExecutorService service = Executors.newSingleThreadExecutor();
		Executors.newFixedThreadPool(3);
		new Handler(Looper.getMainLooper());
		this.executor = service;
	}
}
