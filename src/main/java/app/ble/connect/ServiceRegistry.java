/*
 * Lazily created, process-wide holder for five handler slots, each null until assigned from
 * outside. getInstance uses double-checked locking on the volatile field, so only the first caller
 * that finds it null under the lock creates the object.
 */
package app.ble.connect;

import event.CallbackHandler;
import event.EventHandler;
import event.RequestHandler;
import event.ResultHandler;
import event.StatusHandler;

public class ServiceRegistry {

    public StatusHandler dataHelper = null;
    public ResultHandler callbackHelper = null;
    public EventHandler logHelper = null;
    public RequestHandler gattHelper = null;
    public CallbackHandler deviceHelper = null;

    public static volatile ServiceRegistry instance;

    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }
}
