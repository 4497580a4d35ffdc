/*
 * Parses one complete hex frame string into a ProtocolFrame, using the product type from
 * BitmapTransformer to pick the header layout. It reads ST and CTL, uses LEN to size DATA, then
 * takes the single BCC byte after DATA. offset counts bytes and is doubled for string indexes.
 */
package app.protocol.frame;

import android.util.Log;

import java.util.Objects;

import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.ProductType;
import hexutil.HexUtils;
import protocol2.ProtocolManager;

/**
 * 协议解析的工厂类，输入完整的功能包，返回最终的ProtocolFrame对象
 */


public class ProtocolFrameFactory {
    /**
     * 创建
     */
    public static ProtocolFrame createFrame(String inputData) {

        // inputData is a hex string. The field widths in bytes are ST 1, CTL 2, LEN 2 for
        // ProChongQing50; ST 1, CTL 2, LEN 1 for ProGuangDong50 and otherwise.
        // DATA and a one-byte BCC follow.
        Log.d("Pure50FrameFactory", "inputData :" + inputData);
        int offset = 0;

        ProtocolFrame result = new ProtocolFrame();

        String[] protocolFields;

        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50FrameFactory", "protocolType " + protocolType);
        if (ProductType.ProChongQing50 == protocolType) {
            protocolFields = HexUtils.splitByLengths(inputData, 1, 2, 2);

            result.startCode = protocolFields[0];
            result.parseCtl(protocolFields[1]);

            // The header is 5 bytes here, so with LEN 3 DATA is characters 10 to 16 and BCC is 16
            // to 18. A string too short throws StringIndexOutOfBoundsException, which onError
            // reports as code 255.
            offset += 5;
            result.dataLength = HexUtils.hexToInt(protocolFields[2]);
            result.data = inputData.substring(offset * 2, offset * 2 + result.dataLength * 2);

            offset += result.dataLength;


            result.bcc = inputData.substring(offset * 2, offset * 2 + 2);

            // Calling toString here rewrites ctl from the parsed flag and sequence, so callers see
            // the recomputed CTL.
            Log.d("", "createFrame :" + result.toString());

        } else if (ProductType.ProGuangDong50 == protocolType) {
            // The header is 4 bytes: with LEN 3, DATA is characters 8 to 14 and BCC is 14 to 16.
            // The last branch uses the same layout.
            protocolFields = HexUtils.splitByLengths(inputData, 1, 2, 1);
            result.startCode = protocolFields[0];
            result.parseCtl(protocolFields[1]);

            offset += 4;
            result.dataLength = HexUtils.hexToInt(protocolFields[2]);
            result.data = inputData.substring(offset * 2, offset * 2 + result.dataLength * 2);

            offset += result.dataLength;


            result.bcc = inputData.substring(offset * 2, offset * 2 + 2);

            Log.d("", "createFrame :" + result.toString());
        } else {


            protocolFields = HexUtils.splitByLengths(inputData, 1, 2, 1);
            result.startCode = protocolFields[0];
            result.parseCtl(protocolFields[1]);

            offset += 4;
            result.dataLength = HexUtils.hexToInt(protocolFields[2]);
            result.data = inputData.substring(offset * 2, offset * 2 + result.dataLength * 2);

            offset += result.dataLength;


            result.bcc = inputData.substring(offset * 2, offset * 2 + 2);

            Log.d("", "createFrame :" + result.toString());

        }


        return result;
    }
}
