/*
 * Continues the reader after the init step. On success it calls readObuInfo. On failure it writes
 * -1 and the status message into the reader's response and releases connectedLatch, so the waiting
 * caller sees that result.
 */
package obu;

import callback.Callback2;
import g7.ServiceStatus;

/**
 * 成功后开始读取OBU系统信息
 *
 */
public class InitCallback implements Callback2 {

    public final ObuInfoReader reader;

    public InitCallback(ObuInfoReader reader) {
        this.reader = reader;
    }

    @Override
    public void onResult(ServiceStatus status) {
        if (status.serviceCode == 0) {
            reader.readObuInfo();
        } else {
            ServiceStatus result = reader.response;
            result.serviceCode = -1;
            result.serviceInfo = status.serviceInfo;
            reader.connectedLatch.countDown();
        }
    }

}
