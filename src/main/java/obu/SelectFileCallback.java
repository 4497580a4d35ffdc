/*
 * Turns the reply to the system-file read into the reader's final result. A reply that passes
 * isSuccessCode has its trailing status word removed. The remaining hex is kept in info and is
 * split into fields when it holds at least 27 bytes. Success is then reported as code 0 with info
 * attached. A non-success reply or a failed channel call is reported as -1. Every branch counts
 * down connectedLatch exactly once.
 */
package obu;

import callback.Callback2;
import card.model.ObuSystemInfo;
import hexutil.HexUtils;
import g7.ServiceStatus;
import util.CryptoUtil;

import java.util.ArrayList;

/**
 * 处理读system文件的结果
 *
 */
public class SelectFileCallback implements Callback2 {

    public final ObuInfoReader reader;

    public SelectFileCallback(ObuInfoReader reader) {
        this.reader = reader;
    }

    @Override
    public void onResult(ServiceStatus status) {
        if (status.serviceCode == 0) {
            // Only the first reply in the list is used, since a single read command was sent.
            ArrayList<String> results = (ArrayList<String>) status.serviceObject;
            String response = results.get(0);
            if (reader.isSuccessCode(response)) {
                ObuSystemInfo info = reader.info;
                // Drops the last four hex characters, the two-byte status word. For example, 27
                // data bytes plus a status word make 58 characters, and 54 remain.
                String obuResult16 = response.substring(0, response.length() - 4);
                info.obuResult16 = obuResult16;

                // The field widths 8+1+1+8+4+4+1 add up to 27 bytes. A shorter reply leaves these
                // fields unset but is still reported as success below.
                if (obuResult16.length() / 2 >= 27) {
                    String[] arr = HexUtils.splitByLengths(obuResult16, 8, 1, 1, 8, 4, 4, 1);
                    info.issuerId = arr[0];
                    info.contractType = arr[1];
                    info.contractVersion = arr[2];
                    info.contractNo = arr[3];
                    info.startDate = arr[4];
                    info.endDate = arr[5];
                    info.removeFlag = arr[6];
                }

                ServiceStatus result = reader.response;
                result.serviceCode = 0;
                // serviceInfo keeps the full reply, status word included, while info holds the
                // data without it.
                result.serviceInfo = response;
                result.serviceObject = reader.info;
                reader.connectedLatch.countDown();
            } else {
                String message = CryptoUtil.concat("非9000数据", response);
                ServiceStatus result = reader.response;
                result.serviceCode = -1;
                result.serviceInfo = message;
                reader.connectedLatch.countDown();
            }
        } else {
            ServiceStatus result = reader.response;
            result.serviceCode = -1;
            result.serviceInfo = status.serviceInfo;
            result.serviceObject = status.serviceObject;
            reader.connectedLatch.countDown();
        }
    }
}
