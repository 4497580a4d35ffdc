/*
 * Splits an outgoing command into frames and writes them one at a time over Bluetooth. send builds
 * all frames and hands them, with a shared progress array, to a SendTask registered in
 * CallbackHolder, then sends only the first; the task sends the rest and any retries. sendFrame
 * posts the frame string to handler, whose callback writes it through BleClient when a Pure33
 * profile is registered, else through FrameSender for WxPlus33. send clears log and restarts
 * timer, and SendTask reads both.
 */
package pure33.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.ble.client.BleClient;
import app.ble.connect.BleConfig;

import exception.BleException;


import app.frame.CallbackHolder;

import hexutil.HexUtils;
import hexutil.Stopwatch;

import java.util.ArrayList;
import java.util.List;

import app.product.BitmapTransformer;
import app.product.ProductType;

import queue.SendQueue;

import app.ble.TextBuilder;

import app.wx.FrameSender;

public class Pure33Sender {
    public static volatile Pure33Sender instance;

    public Handler handler;
    public final SendQueue frameQueue = new SendQueue();
    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String data = (String) message.obj;
            sendData(data);
            return true;
        }

        private void sendData(String data) {
            BleConfig.getInstance().serviceUuid = "0000fee7-0000-1000-8000-00805f9b34fb";
            if (BitmapTransformer.getInstance().profiles.get(ProductType.Pure33) != null) {
                BleClient.getInstance().write(data);
            } else if (BitmapTransformer.getInstance().profiles.get(ProductType.WxPlus33) != null) {
                FrameSender.getInstance().send(data);
            } else {
                Log.e("Pure33ProtocolSender", "找不到协议兼容器");
            }
        }
    };
    public boolean busy = false;
    public StringBuilder log = new StringBuilder();
    public Stopwatch timer = new Stopwatch();

    public static Pure33Sender getInstance() {
        if (instance == null) {
            synchronized (Pure33Sender.class) {
                if (instance == null) {
                    instance = new Pure33Sender();
                }
            }
        }
        return instance;
    }


    public final void sendFrame(Double3Frame frame) {
        Log.d("Pure33ProtocolSender", "》发送数据帧：" + frame.toString());
        String data = frame.getSendFrame();
        Log.d("Pure33ProtocolSender", ">>发送数据：" + data);
        // With no handler the frame is dropped silently.
        if (handler != null) {
            handler.obtainMessage(0, data).sendToTarget();
        }
    }


    public void send(String cmd, String data, SendCallback... callbacks) {
        log.setLength(0);
        Log.e("Pure33ProtocolSender", "send: cmd = " + cmd + ",data = " + data);
        data = cmd + data;
        // cmd is prepended so that it travels in the first chunk.
        String[] splitProtocol = HexUtils.splitIntoChunks(data, 128);
        List<Double3Frame> frames = new ArrayList<>();
        for (int i = 0; i < splitProtocol.length; i++) {
            Double3Frame frame = new Double3Frame(splitProtocol[i]);
            // controlBits counts the frames still to follow, and only the first frame sets flag.
            // Example with three chunks: control values 130, 1 and 0; a single chunk gives 128.
            frame.controlBits = splitProtocol.length - 1 - i;
            frame.flag = (i == 0) ? 1 : 0;
            frames.add(frame);
        }
        // result[0] is the index of the frame in flight and result[1] its retry count; SendTask
        // mutates this same array.
        int[] result = new int[]{0, 0};
        CallbackHolder.getInstance().callback = new SendTask(this, result, frames, callbacks, splitProtocol);

        StringBuilder builder = TextBuilder.create("》（33协议）发送第");
        builder.append(result[0] + 1).append("包数据:");
        Log.e("Pure33ProtocolSender", builder.append(frames.get(result[0]).getSendFrame()).toString());
        StringBuilder logBuilder = TextBuilder.create("》（33协议）发送第");
        logBuilder.append(result[0] + 1).append("包数据:");
        log.append(logBuilder.append(frames.get(result[0]).getSendFrame()).toString());
        // SendTask reads busy after the last frame to choose between onSuccess and onFailure.
        busy = false;
        timer.start();//计时开启
        sendFrame(frames.get(result[0]));
    }

    public interface SendCallback {
        void onSuccess();

        void onError(BleException error);

        void onFailure();
    }

}
