/*
 * Starts the card exchange: run builds an ExchangeTask from the latch, the connector's current
 * client, the ICC reset and transfer commands from CmdManager and the status, clears firstSelect,
 * then calls readCardInfo on the current thread.
 */
package g7;

import app.timer.TimeoutLatch;
import app.command.CmdManager;
import card3.ExchangeTask;

/**
 * 开始(封装数据，发送初始化指令)
 *
 */
public class StartTask implements Runnable {

    public final BleConnector connector;
    public final TimeoutLatch listener;
    public final ServiceStatus callback;

    public StartTask(BleConnector connector, TimeoutLatch listener, ServiceStatus callback) {
        this.connector = connector;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        ExchangeTask task = new ExchangeTask(listener, connector.client,
                CmdManager.getInstance().getCmd().ICC_RESET_CMD, CmdManager.getInstance().getCmd().ICC_TRANS_CMD, callback);
        task.firstSelect = false;
        task.readCardInfo();
    }
}
