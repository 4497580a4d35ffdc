package app.reader;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class CardUtil {
    public static CardUtil instance = null;

    public static CardUtil getInstance(){
        if(null==instance){
            instance =  new CardUtil();
        }
        return instance;
    }

    //8位16进制字符串转long
    public static  Long hexToLong(String hex){
        long answer = Long.parseLong(hex, 16);
        return answer;
    }
    //16进制转10进制
    public  Integer parseHexInt(String str){
        int i = Integer.parseInt(str,16);
        return i;
    }

    private static byte[] HEX = "0123456789ABCDEF".getBytes();
    /**
     * 字节流转换成16进制字符串
     * @param b  字节流
     * @return 以0x开头的16进制字符串
     */
    public static String bytesToHex(byte[] b){
        final StringBuilder stringBuilder = new StringBuilder("0x");
        if (b.length > 0) {
            final char[] chars = new char[2];
            for (int i = 0; i < b.length; i++) {
                chars[0] = Character.forDigit((b[i] >>> 4) & 0x0F, 16);
                chars[1] = Character.forDigit(b[i] & 0x0F, 16);
                stringBuilder.append(chars);
            }
        } else {
            return null;
        }
        return stringBuilder.toString();
    }

    //字节转int
    public static int bytesToInt(byte[] b, int byteNum) {
        int num = 0;
        if(byteNum <= 0 || byteNum > 4){
            return num;
        }else{
            for (int ix = 0; ix < byteNum; ++ix) {
                num <<= 8;
                num |= (b[ix] & 0xff);
            }
            return num;
        }
    }
    //hex转asc
    public static String hexToAscii(String str){
        StringBuffer sbu = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i+=2) {
            sbu.append((char)getInstance().parseHexInt(str.substring(i,i+2)).intValue());

        }
        return sbu.toString();
    }

    public static byte[] hexToBytes(String str) {
        if (str.length() % 2 != 0) {
            // 字符串不合法
            return null;
        }
        int len = str.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * 16进制表示的字符串转换为字节数组
     * @param hexString  16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexToBytesLenient(String hexString) {
        if (hexString == null) {
            return null;
        }
        boolean bNextFull = true;
        int nData = 0;
        int nTmp = 0;
        byte [] bytes = new byte[hexString.length()/2];
        if(bytes.length == 0){
            return null;
        }
        for (int i = 0; i < hexString.length(); i++) {
            bNextFull = !bNextFull;
            char ch = hexString.charAt(i);
            if(ch < '0'|| (ch >'9'&&ch<'A') || (ch>'F'&&ch<'a')||ch>'f'){
                return null;
            }
            int d = Integer.valueOf(""+ch,16);
            nTmp = d & 0xFF;

            if(bNextFull){
                nData |= nTmp;
                bytes[(i+1)/2-1] = (byte)nData;
            }else{
                nData = nTmp<<4;
            }
        }
        return bytes;
    }

    public static boolean isSuccess(byte[] response){
        StringBuffer sbu = new StringBuffer();
        for(byte b : response){
            sbu.append(Integer.toHexString(b&0xFF)).append(",");
        }
        Log.i("TAG", sbu.toString());
        Log.i("---------","response "+sbu.toString());
        int one = (response[response.length-2] & 0xFF) << 8;
        int two = response[response.length-1] &0xFF;
        int ret = one|two;
        if(ret==0x9000){
            return  true;
        }else{
            return false;
        }
    }

    //银行卡主账号显示
    public static String maskMiddle(String CardNo,int front,int back) {
        if(CardNo.length()<front+back){
            // pan 太短轉換錯誤
            return CardNo;
        }
        String frontpan = CardNo.substring(0, front);
        String backpan = CardNo.substring(CardNo.length()-back);
        String masks = null;
        final int length = CardNo.length() - front - back;
        if (length > 0) {
            final char[] cs = new char[length];
            final AtomicInteger index = new AtomicInteger(0);
            Arrays.asList(new Integer[length]).stream().forEach(new MaskWriter(cs, index));
            masks = new String(cs);
        } else {
            masks = "";
        }
        return frontpan+masks+backpan;
    }

    /**
     * 对GBK编码进行字符转换
     */
    public  String gbkHexToString(java.lang.String HexStr){
        ByteArrayOutputStream baos = null;
        String result = "";
        try {
            if (HexStr == null || "".equals(HexStr) || HexStr.length() % 2 != 0){
                return null;
            }else {
                baos = new ByteArrayOutputStream(HexStr.length()/2);
                //将每2位16进制整数组装成一个字节
                for(int i = 0;i < HexStr.length(); i+=2) {
                    baos.write(
                            (byte) ((Integer.parseInt(new BigInteger(""+HexStr.charAt(i),16).toString(10)))*16
                                    + Integer.parseInt(new BigInteger(""+HexStr.charAt(i+1),16).toString(10))
                            ));
                }
                result = new String(baos.toByteArray(),"GBK");
            }
        }catch (Exception e){
        }
        //先把0x00过滤掉，然后去掉空格
        String temp = result.replaceAll("\u0000","");
        String GBKString = temp.replace(" ","");

        return  GBKString;
    }

    //元转分
    public long yuanToFen(String money){
        return new BigDecimal(money).multiply(new BigDecimal(100)).longValue();
    }

    //单位为分 转为单位为 元
    public String fenToYuan(long fen){
        return new BigDecimal(fen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    //str解码
    public java.lang.String decodeField(java.lang.String field) {
        if (field.length() == 4){
            //取出首字节
            String key = field.substring(0,2);
            field = field.substring(2);
            // Low byte first: "3412" gives "1234".
            return kotlin.jvm.internal.Intrinsics.stringPlus(field,key);
        }else {
            return field;
        }
    }

    //处理自定义数据域返回的时间数据
    public String formatDateTime(String time){
        String year = time.substring(0,4);
        String month = time.substring(4,6);
        String day = time.substring(6,8);
        String hour = time.substring(8,10);
        String minute = time.substring(10,12);
        String sec = time.substring(12,14);
        return year+"-"+month+"-"+day+" "+hour+":"+minute+":"+sec;
    }
}
