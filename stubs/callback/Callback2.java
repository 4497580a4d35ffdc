// Stand-in for the vendor JuLi BLE SDK's result callback of one SDK request (not in the repo).
package callback;

import g7.ServiceStatus;

public interface Callback2 {
    void onResult(ServiceStatus status);
}
