/*
 * Receives the final ServiceStatus of GanSuSdk calls that take a ResultCallback.
 */
package card2;

import g7.ServiceStatus;

public interface ResultCallback {
    void onResult(ServiceStatus result);
}
