/*
 * Handles the reply to the balance read, which is the last step of ExchangeTask. On success it
 * stores the balance in the owner's cardInfo and reports cardInfo as the result. Every path writes
 * owner.response and counts down owner.connectedLatch.
 */
package card3;

import g7.ServiceStatus;
import util.CryptoUtil;
import callback.Callback2;

import java.util.ArrayList;

public class ReadBalanceCallback implements Callback2 {
    public final ExchangeTask owner;
    public ReadBalanceCallback(ExchangeTask owner) { this.owner = owner; }
    @Override
    public void onResult(ServiceStatus result) {
        if (result.serviceCode == 0) {
            // Only the first reply string is used, because the balance step sends a single
            // command.
            final String respNo5 = ((ArrayList<String>) result.serviceObject).get(0);
            if (owner.isSuccessCode(respNo5)) {
                // The last four hex characters are the status word and are stripped. For example,
                // "000003E89000" leaves "000003E8".
                String balance = respNo5.substring(0, respNo5.length() - 4);
                // Only a 4-byte value is parsed, so "000003E8" gives 1000. Any other length leaves
                // balance unchanged but is still reported as success.
                if (balance.length() == 8) {
                    owner.cardInfo.balance = Long.parseLong(balance, 16);
                }
                // 报告成功
                ServiceStatus status = owner.response;
                status.serviceCode = 0;
                status.serviceInfo = "读卡成功";
                status.serviceObject = owner.cardInfo;
                owner.connectedLatch.countDown();
            } else {
                ServiceStatus status = owner.response;
                status.serviceCode = -1;
                // The whole raw reply is appended so the failing status word shows in the message.
                status.serviceInfo = CryptoUtil.concat("非9000数据", respNo5);
                owner.connectedLatch.countDown();
            }
        } else {
            ServiceStatus status = owner.response;
            status.serviceCode = -1;
            status.serviceInfo = result.serviceInfo;
            status.serviceObject = result.serviceObject;
            owner.connectedLatch.countDown();
        }
    }
}
