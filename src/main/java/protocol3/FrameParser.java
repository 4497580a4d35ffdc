/*
 * Turns one received hex string into a Pure33Frame. The first four bytes are start flag, sequence
 * number, control byte and length; then come len bytes of data and a one-byte checksum. The
 * checksum is stored in crc8 or bcc, depending on the protocol type configured for WxPlus33.
 */
package protocol3;

import android.util.Log;

import java.util.Map;
import java.util.Objects;

import app.ble.TextBuilder;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import hexutil.HexUtils;
import protocol2.ProtocolManager;

public class FrameParser {

    /**
     * 解析整包数据
     */
    public static Pure33Frame parse(String data) {
        Pure33Frame f = new Pure33Frame();
        // Each header field is one byte, so all four come from the first eight hex characters.
        String[] head = HexUtils.splitByLengths(data, 1, 1, 1, 1);

        f.st = head[0];
        f.sn = head[1];
        String ctl = head[2];
        f.ctl = ctl;

        //flag 取ctl首个十六进制位转成二进制后的第一位
        String hexToBinary = HexUtils.hexToBinary(ctl.substring(0, 1));
        String flag = hexToBinary.substring(0, 1);
        f.flag = Integer.parseInt(flag);

        //把十六进制ctl转换成八位二进制，后7位是code帧顺序
        String bin1 = HexUtils.hexByteToBinary8(ctl);
        // The low seven bits of the control byte give the frame order. For example, ctl "81" gives
        // "10000001", so code is 1.
        String code = bin1.substring(1);
        f.code = Integer.parseInt(code, 2);

        int len = HexUtils.hexToInt(head[3]);
        f.len = len;

        // Data starts after the eight header characters and spans len*2 characters. For example,
        // len 0x05 takes characters 8 to 18. An input too short for this throws
        // IndexOutOfBoundsException, which the receiver reports as 0xff.
        String strData = data.substring(8, len * 2 + 8);

        f.data = strData;

        BitmapTransformer bitmapTransformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType productType = ProductType.WxPlus33;
        ProductType protocolType = ((DeviceProfile) ((Map) bitmapTransformer.profiles).get(productType)).type;
        LogUtils.debug("Pure33FrameFactory", "protocolType = " + protocolType);
        // The checksum byte comes right after the data. It goes to crc8 for the ProShangHai33
        // profile and to bcc for every other profile.
        if (ProductType.ProShangHai33 == protocolType) {
            f.crc8 = data.substring(8 + len * 2, 8 + len * 2 + 2);
        } else {
            f.bcc = data.substring(8 + len * 2, 8 + len * 2 + 2);
        }

        Log.d("LogUtil", TextBuilder.create("createFrame :").append(f.toString()).toString());
        return f;
    }


}
