/*
 * Carries the outcome of one BLE request as a code, an info text and an optional result object;
 * BleConnector fills it on a wait failure and logs it through printStatus.
 */
package g7;

import android.util.Log;

import app.monitor.LogUtils;

import java.io.Serializable;

/** 服务状态 */
public class ServiceStatus implements Serializable {
    public Object serviceObject;
    public int serviceCode;
    public String serviceInfo;

    /**
     * Defaults to code -1 with a timeout-or-disconnected message, so a status nobody fills in
     * reads as failure.
     */
    public ServiceStatus() {
        serviceCode = -1;
        serviceInfo = "未知错误：指令超时或者设备已经断开连接";
    }

    /**
     * Either code logs the same text at debug level with an empty tag.
     */
    public void printStatus() {
        if (serviceCode == 0) {
            String text = "service status[code = " + serviceCode +
                    ", info = " + serviceInfo + " message = null]";
            int level = LogUtils.level;
            Log.d("", text);
        } else {
            String text = "service status[code = " + serviceCode +
                    ", info = " + serviceInfo + " message = null]";
            int level = LogUtils.level;
            Log.d("", text);
        }
    }

    /**
     * Used by BleConnector.connect when another call is in progress: code -1 and a please-wait
     * message.
     */
    public void reset() {
        serviceCode = -1;
        serviceInfo = "请等待当前正在执行的业务完成";
    }

    @Override
    public String toString() {
        // message, status, mapData and List are fixed placeholder text; only code, info and
        // serviceObject vary.
        return "ServiceStatus{" +
                "serviceCode=" + serviceCode +
                ", serviceInfo='" + serviceInfo + '\'' +
                ", message='null'" +
                ", status=-1" +
                ", serviceObject=" + serviceObject +
                ", mapData=null" +
                ", List=null" +
                '}';
    }
}
