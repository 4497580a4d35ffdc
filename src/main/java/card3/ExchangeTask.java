/*
 * Reads card information through a chain of asynchronous card commands sent over the connected
 * listener. readCardInfo selects directory 1001. Its callback then requests file 0015, which
 * ReadFileCallback parses before it requests the balance, and ReadBalanceCallback handles that
 * reply. Every step shares this task's apduResponses, cardInfo, response and connectedLatch. Each
 * outcome is written into response and followed by connectedLatch.countDown(); only the
 * missing-listener cases go through storeResult instead. readCardInfo needs listener to be set
 * beforehand.
 */
package card3;

import app.bluetooth4.BaseBleTask;
import app.timer.TimeoutLatch;
import card.model.CardInformation2;
import g7.ServiceStatus;
import callback.Callback2;
import base.BaseCallback;

import java.util.ArrayList;

/**
 * 获取卡片信息
 */
public class ExchangeTask extends BaseBleTask {

    /**
     * 通信成员
     */
    public ArrayList<String> apduResponses;
    /**
     * 卡片信息
     */
    public CardInformation2 cardInfo = new CardInformation2();

    public boolean firstSelect = true;

    public String aid;

    public String dataPath;

    /**
     * 构造器
     * @param connectedLatch latch
     * @param service 服务
     * @param response 结果
     */
    public ExchangeTask(TimeoutLatch connectedLatch, BaseCallback service, String aid, String dataPath, ServiceStatus response) {
        super(connectedLatch, service, "获取卡片信息", response);
        this.aid = aid;
        this.dataPath = dataPath;
    }

    /**
     * 读取卡片主要信息
     */
    public final void readCardInfo() {
        // 2 选1001目录
        if (this.listener == null) {
            storeResult(-1, "请先连接设备");
            return;
        }

        // A fresh list is built for each command, because the list passed to iccChannel holds only
        // the commands of that one step.
        apduResponses = new ArrayList<>();
        // 选择目录的APDU
        apduResponses.add("00A40000021001");
        // The label names the step, dataPath is passed with every command, and the reply arrives
        // asynchronously in onResult.
        this.listener.iccChannel("2 选1001目录", this.dataPath, apduResponses, new Callback2(){

            @Override
            public void onResult(ServiceStatus result) {
                // A serviceCode of 0 means the channel call succeeded. It does not check the
                // card's status word, which the next callback checks.
                if (result.serviceCode == 0) {
                    // The listener is checked again because the connection may have been dropped
                    // between sending the select and receiving its reply.
                    if (listener == null) {
                        storeResult(-1, "请先连接设备");
                        return;
                    }
                    apduResponses = new ArrayList<>();
                    apduResponses.add("00B095002B");
                    // 读0015文件
                    listener.iccChannel("3 读0015文件", dataPath, apduResponses, new ReadFileCallback(ExchangeTask.this));
                } else {
                    // Every failure path copies the result into the shared response and counts
                    // down the latch, which marks the task as finished.
                    ServiceStatus status = response;
                    status.serviceCode = -1;
                    status.serviceInfo = result.serviceInfo;
                    status.serviceObject = result.serviceObject;
                    connectedLatch.countDown();
                }
            }
        });
    }


}
