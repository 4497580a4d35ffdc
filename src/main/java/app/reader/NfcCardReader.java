/*
 * Reads a card over IsoDep by sending fixed command APDUs and cutting fields out of the hex
 * responses. sendApdus sends hex command strings in order and maps each command to its response,
 * written as hex with a "0x" prefix. readCardInfo runs four commands through it and parses the
 * balance and a base-information record into a result map. Both methods close the IsoDep in
 * finally, so each call reconnects when needed.
 */
package app.reader;

import android.nfc.tech.IsoDep;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NfcCardReader {

    public final void logResponse(String send, String back){
        Log.e("nfc指令传输","指令："+send+"，返回结果："+back);
    }

    public static NfcCardReader instance = null;

    public  Map<String, Object> sendApdus(IsoDep isoDep,String... apdus) {
        Map<String, Object> map = new HashMap<>();
        try {
            isoDep.setTimeout(5000);
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            for(int i=0;i<apdus.length;i++){
                // Each response is stored even when its last two bytes are not 0x9000, but sending
                // stops there, so later commands get no key in the map.
                byte[] response = isoDep.transceive(CardUtil.hexToBytes(apdus[i]));

                if(!CardUtil.isSuccess(response)){

                    map.put(apdus[i], CardUtil.bytesToHex(response));

                    isoDep.close();

                    break;
                }else {
                    map.put(apdus[i], CardUtil.bytesToHex(response));
                    logResponse(apdus[i],CardUtil.bytesToHex(response));
                }

                if(i==(apdus.length-1)){

                    isoDep.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nfc指令传输",e.getMessage());
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println(new JSONObject(map).toString());
        return map;

    }

    public Map<String, Object> readCardInfo(IsoDep isoDep){
        Map<String, Object> map = null;

        try{
            isoDep.setTimeout(5000);
            if (!isoDep.isConnected()) {
                isoDep.connect();

            }
            if(instance==null){
                instance = new NfcCardReader();
            }

            // Called on the static instance, created here on first use, not on this object.
            HashMap<String, Object> resctrl = (HashMap<String, Object>) instance.sendApdus(isoDep, "00A40000023F00","00A40000021001","00B095002B","805C000204");

            // If an earlier command failed, this key is missing, so get returns null and toString
            // throws; the catch logs it and the method returns null.
            String bal = resctrl.get("805C000204").toString();

            String baseinfo = resctrl.get("00B095002B").toString();

            // Removes the "0x" prefix and the four-digit status word. Offsets below count hex
            // digits, two per byte, so 16 to 18 is the ninth byte.
            baseinfo = baseinfo.substring(2, baseinfo.length()-4);

            // Eight hex digits sit between prefix and status: "0x000003E89000" gives "000003E8",
            // which parses as 1000.
            long amount = CardUtil.getInstance().hexToLong(bal.substring(2, bal.length()-4));

            String cardtype = baseinfo.substring(16,18);//卡类型
            String cardid = baseinfo.substring(20, 40);//4位网络id + 16位卡编号
            String carscore = baseinfo.substring(56,80);//车牌号
            carscore = CardUtil.getInstance().gbkHexToString(carscore);
            String cartyle = baseinfo.substring(82,84);//车牌色
            // The value is parsed as hex and then as a decimal Byte: "0A" gives 10, while anything
            // above 7F is out of Byte's range, throws, and makes the method return null.
            Byte cartypestr = Byte.valueOf(CardUtil.getInstance().hexToLong(cartyle).toString());

            map = new HashMap<>();
            map.put("cardType", cardtype);
            map.put("cardId",cardid.substring(4));
            map.put("licenseNo",carscore);
            map.put("balace",amount);
            map.put("licenseColor",cartypestr);
            map.put("cardnetid",cardid.substring(0,4));

        }catch (Exception e){
            e.printStackTrace();
            Log.e("nfc指令传输",e.getMessage());
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null whenever any step above threw.
        return map;
    }
}
