/*
 * Runs either the ESAM reset step or the info read: run builds an ObuInfoReader from the latch,
 * the connector's client, the reset and transfer commands from CmdManager, and the status, then
 * checks reader.first to choose.
 */
package g7;

import app.timer.TimeoutLatch;
import app.command.CmdManager;
import base.BaseCallback;
import obu.InitCallback;
import obu.ObuInfoReader;

/**
 * 重置安全芯片(封装数据，执行ESAM复位指令)
 *
 */
public class EsamResetTask implements Runnable {
    public final BleConnector connector;
    public final TimeoutLatch listener;
    public final ServiceStatus callback;

    public EsamResetTask(BleConnector connector, TimeoutLatch listener, ServiceStatus callback) {
        this.connector = connector;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseCallback client = connector.client;
        ObuInfoReader reader = new ObuInfoReader(listener, client,
                CmdManager.getInstance().getCmd().ESAM_RESET_CMD, CmdManager.getInstance().getCmd().ESAM_TRANS_CMD, callback);

        // When first is set the reset command goes out through transmit with an InitCallback bound
        // to the reader, unless there is no client; otherwise readObuInfo runs directly.
        if (reader.first) {
            // 复位指令
            if (client == null) {
                reader.storeResult(-1, "请先连接设备");
            } else {
                client.transmit("1 ESAM复位", reader.aid, "",
                        new InitCallback(reader));
            }
        } else {
            reader.readObuInfo();
        }
    }
}
