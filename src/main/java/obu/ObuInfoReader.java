/*
 * A BLE task that reads OBU system information in two ESAM steps. It first selects directory 3F00,
 * then reads 27 bytes of the system file, whose reply SelectFileCallback parses into info and
 * response. Each step sends a fresh command list through listener.esamChannel and continues in a
 * callback. Every failure ends by writing -1 into the shared response and counting down
 * connectedLatch once.
 */
package obu;

import app.ble.TextBuilder;
import app.bluetooth4.BaseBleTask;
import app.timer.TimeoutLatch;
import base.BaseCallback;
import callback.Callback2;
import card.model.ObuSystemInfo;
import hexutil.HexUtils;
import g7.ServiceStatus;

import java.util.ArrayList;

/**
 * 读取OBU中的系统信息
 *
 */
public class ObuInfoReader extends BaseBleTask {

    /**
     * Filled by SelectFileCallback and handed back as response.serviceObject on success.
     */
    public ObuSystemInfo info = new ObuSystemInfo();

    public boolean first = true;

    public String aid;

    public String dirPath;

    public ArrayList<String> commands;

    public ObuInfoReader(TimeoutLatch connectedLatch, BaseCallback callback, String aid, String dirPath, ServiceStatus response) {
        super(connectedLatch, callback, "获取OBU系统信息", response);
        this.aid = aid;
        this.dirPath = dirPath;
    }

    public final void readObuInfo() {
        // A null listener means there is no device connection. The task then stores -1 with a
        // message instead of sending anything.
        if (null == listener) {
            storeResult(-1, "请先连接设备");
            return;
        }

        // A new list is made for each step instead of clearing the old one, because the previous
        // list has already been handed to esamChannel.
        commands = new ArrayList<>();
        commands.add("00A40000023F00");
        listener.esamChannel("2 选3f00目录", dirPath, commands, new Callback2() {

            @Override
            public void onResult(ServiceStatus status) {
                if (status.serviceCode == 0) {
                    // The listener is checked again before the second command goes out.
                    if (null == listener) {
                        storeResult(-1, "请先连接设备");
                        return;
                    }

                    // Replaced for the second step for the same reason as the first list.
                    commands = new ArrayList<>();

                    //读取27字节的system文件
                    String visoName = HexUtils.toHexWithWidth(27, 1);
                    // The read command is 00B08100 followed by 27 written as a one-byte hex
                    // length.
                    String selectSystem = TextBuilder.create("00B08100").append(visoName).toString();
                    commands.add(selectSystem);
                    listener.esamChannel("3 读system文件", dirPath, commands, new SelectFileCallback(ObuInfoReader.this));
                } else {
                    ServiceStatus result = ObuInfoReader.this.response;
                    result.serviceCode = -1;
                    result.serviceInfo = status.serviceInfo;
                    // On failure the status object is passed through as well, unlike the failure
                    // path in InitCallback.
                    result.serviceObject = status.serviceObject;
                    ObuInfoReader.this.connectedLatch.countDown();
                }
            }


        });
    }

}
