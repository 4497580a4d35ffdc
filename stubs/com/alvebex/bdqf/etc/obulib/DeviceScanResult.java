// Stand-in for the vendor QF (alvebex) OBU library's scan result (not in the repo): status 0 when devices (MAC -> name) were found.
package com.alvebex.bdqf.etc.obulib;

import java.util.Map;

public class DeviceScanResult {
    public int status;
    public String message;
    public Map<String, String> devices;

    public DeviceScanResult(int status) {
        this.status = status;
    }
}
