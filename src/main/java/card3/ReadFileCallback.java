/*
 * Handles the reply to reading file 0015. It slices the hex content at fixed offsets into the
 * owner's cardInfo and then sends the balance read, whose reply goes to ReadBalanceCallback. On a
 * channel error or a bad status word it writes the failure into owner.response and counts down
 * owner.connectedLatch, which ends the chain.
 */
package card3;

import card.model.CardInformation2;
import app.codec.HexToGbk;
import g7.ServiceStatus;
import util.CryptoUtil;
import callback.Callback2;

import java.util.ArrayList;
import java.util.Objects;

public class ReadFileCallback implements Callback2 {
    public final ExchangeTask owner;
    public ReadFileCallback(ExchangeTask owner) { this.owner = owner; }
    @Override
    public void onResult(ServiceStatus result) {
        if (result.serviceCode == 0) {
            final String respNo3 = ((ArrayList<String>) result.serviceObject).get(0);
            if (owner.isSuccessCode(respNo3)) {
                CardInformation2 cardInfo = owner.cardInfo;
                // The trailing four hex characters, the status word, are dropped before the
                // content is sliced.
                String file15 = respNo3.substring(0, respNo3.length() - 4);
                Objects.requireNonNull(cardInfo);
                // 解析0015文件内容
                if (file15 != null && !file15.isEmpty()) {
                    cardInfo.file15Result = file15;
                    // Only characters 0 to 8 feed provider; characters 8 to 16 are not read.
                    cardInfo.provider = HexToGbk.decode(file15.substring(0, 8), 0, 1);
                    cardInfo.cardType = file15.substring(16, 18);
                    cardInfo.cardVersion = file15.substring(18, 20);
                    // The card ID is 20 hex characters, or 10 bytes, starting at character 20.
                    cardInfo.cardId = file15.substring(20, 40);
                    cardInfo.signedDate = file15.substring(40, 48);
                    cardInfo.expiredDate = file15.substring(48, 56);
                    // Twelve bytes of the plate field are decoded to text.
                    cardInfo.vehicleNumber = HexToGbk.decode(file15.substring(56, 80), 0, 1);
                    cardInfo.userType = file15.substring(80, 82);
                    cardInfo.vehicleMode = file15.substring(82, 86);
                    // Versions starting with "4" take plateColor from the byte at 82, and others
                    // get "00". Either way vehicleMode ends up as the single byte at 84 to 86,
                    // replacing the four-character value read above.
                    if ("4".equals(cardInfo.cardVersion.substring(0, 1))) {
                        cardInfo.plateColor = file15.substring(82, 84);
                        cardInfo.vehicleMode = file15.substring(84, 86);
                    } else {
                        cardInfo.plateColor = "00";
                        cardInfo.vehicleMode = file15.substring(84, 86);
                    }
                }
                // The listener is checked again before the next command, since the connection can
                // drop while the reply is being processed.
                if (owner.listener == null) {
                    owner.storeResult(-1, "请先连接设备");
                    return;
                }
                // 读余额文件
                owner.apduResponses = new ArrayList<>();
                owner.apduResponses.add("805C000204");
                owner.listener.iccChannel("4 读余额", owner.dataPath, owner.apduResponses, new ReadBalanceCallback(owner));
            } else {
                ServiceStatus status = owner.response;
                status.serviceCode = -1;
                status.serviceInfo = CryptoUtil.concat("非9000数据", respNo3);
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
