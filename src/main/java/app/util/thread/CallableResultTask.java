/*
 * Runs a Callable on whatever thread calls run(), then posts its result through the Handler so the
 * acceptor receives it on the Handler's thread.
 */
package app.util.thread;

import android.os.Handler;

import app.common.ValueAcceptor;

import java.util.concurrent.Callable;

public class CallableResultTask<T> implements Runnable {

    public Callable<T> callable;
    public ValueAcceptor<T> callback;
    public Handler handler;

    public CallableResultTask(Handler handler, Callable<T> callable, ValueAcceptor<T> consumer) {
        this.callable = callable;
        this.callback = consumer;
        this.handler = handler;
    }

    @Override
    public void run() {
        T data = null;
        try {
            data = this.callable.call();
        } catch (Exception exception) {
            // a failed call delivers null to the callback
        }
        // Copied into final locals for the posted Runnable. Delivery happens later, on the
        // Handler's thread, not here.
        final ValueAcceptor<T> consumer = this.callback;
        final T value = data;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                consumer.accept(value);
            }
        });
    }
}
