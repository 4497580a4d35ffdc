/*
 * Final step of an error report: it casts the manager's connect callback to ConnectErrorHandler
 * and hands it the exception held by the notifier.
 */
package app.ble.connect;

import app.bluetooth4.ConnectErrorHandler;

public class ConnectErrorDispatcher implements Runnable {
    public final ConnectErrorNotifier notifier;

    public ConnectErrorDispatcher(ConnectErrorNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        // No null check here; this relies on ConnectErrorNotifier having seen a non-null callback
        // before posting.
        ConnectErrorHandler helper = (ConnectErrorHandler) notifier.owner.connection.connectCallback;
        helper.onError(notifier.error);
    }
}
