/*
 * Sets up process-wide registries, one protocol handler and Handler threads for each frame
 * protocol, then offers scan, connect, system-info, card-info and card or ESAM command calls that
 * report a ServiceStatus through ResultCallback. The task-based calls share the inherited
 * connecting flag as a busy guard: if it is set they return a reset status, otherwise they set it,
 * hand a task, a one-count TimeoutLatch and the status object to the shared executor, wait on the
 * latch, and clear the flag in finally. SdkSettings.area picks the route: area 1310 uses dedicated
 * task classes, while any other area builds length-prefixed TLV commands and sends them through
 * the inherited connect(). connectDevice stores the command set under "CMD" in CmdManager, and the
 * command methods take their command strings from CmdManager.getCmd().
 */
package card2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import g7.BleConnector;
import g7.ConnectTask;
import g7.DeviceCommandTask;
import g7.EsamResetTask;
import g7.ExecutorHolder;
import g7.HandlerThreads;
import g7.PermissionTask;
import g7.ScanTask;
import g7.ServiceStatus;
import g7.SplitCommandTask;
import g7.StartTask;
import g7.BaseServices;
import g7.ServiceRegistry;
import app.ble.callback.BluetoothOperator;
import app.ble.device.DeviceScanListener;
import app.monitor.LogUtils;
import protocol2.BaseProtocol;
import protocol2.ProtocolManager;
import app.protocol.config.ProtocolConfig;
import app.protocol.config.ConfigRegistry;
import app.config.SdkSettings;
import app.command.BaseCmd;
import app.command.CmdBuilder;
import app.command.CmdManager;
import app.command.TlvParser;
import app.bluetooth4.BluetoothHandler;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.product.ProfileRegistry;
import app.ble.connect.BleConnectManager;
import card.model.CardInformation2;
import card.model.ObuSystemInfo;
import iccard.EsamIccChannel;
import base.BaseCallback;
import app.timer.TimeoutLatch;
import app.channel.CardChannelHandler;
import channel.ChannelHandler;
import app.protocol50.Pure50Handler;
import app.function.ProShanxi50FunctionHandler;
import app.protocol.listener.DataCallbackAdapter;
import ble.BleManager;
import app.frame.DataBufferDispatcher;
import app.ble.client.DataSender;
import pure33.protocol.Pure33Dispatcher;
import pure33.protocol.Pure33Sender;
import app.protocol.frame.ProtocolDispatcher;
import app.protocol.frame.ProtocolSender;
import app.protocol2.FrameDispatcher;
import app.wx.FrameSender;
import app.wx.FrameSenderCallback;
import hexutil.HexUtils;
import hexutil.Stopwatch;

import java.util.ArrayList;
import java.util.Map;

/**
 * Extends BleConnector, from which the connecting flag, client, helper, connect() and disconnect()
 * used here come.
 */
public class GanSuSdk extends BleConnector {
    /**
     * Holds the result of the latest getSystemInfo, esamCommand or connectDevice call; the same
     * object is passed to the callback, so a later change to one shows in the other. getCardInfo
     * and cardCommand leave it alone.
     */
    public ServiceStatus lastResult;
    /**
     * Created in the constructor and shared with BitmapTransformer and BleConnectManager as their
     * device configuration, then passed to initOtherComponents.
     */
    public ProfileRegistry sdkCompatibler;

    public GanSuSdk(Context context) {
        LogUtils.debug("JLGanSuSDK", "JLGanSuSDK()  activity = " + context);

        // 初始化其他组件
        sdkCompatibler = new ProfileRegistry();
        // Registers the base services under "UUID" and the base protocol and a disabled protocol
        // config under "PROTOCOL" in process-wide singletons, replacing whatever an earlier
        // instance put under the same keys.
        BaseServices baseServices = new BaseServices();
        BaseProtocol baseProtocol = new BaseProtocol();
        ProtocolConfig protocolConfig = new ProtocolConfig();
        protocolConfig.enabled = false;

        ServiceRegistry.getInstance().services.put("UUID", baseServices);
        ProtocolManager.getInstance().protocols.put("PROTOCOL", baseProtocol);
        ConfigRegistry.getInstance().configs.put("PROTOCOL", protocolConfig);

        // These are static settings, so constructing an SDK changes them for the whole process,
        // including for any other instance.
        SdkSettings.sdkName = "GAN_SU";
        SdkSettings.debug = true;

        // 设置兼容性
        BitmapTransformer.getInstance().sdkCompatibler = sdkCompatibler;
        BitmapTransformer transformer = BitmapTransformer.getInstance();
        ProtocolManager.getInstance().getProtocol();
        BaseCallback protocolCompatibler = null;

        // 按 WxPlus33 产品配置的协议类型选择协议处理器
        switch (((DeviceProfile) ((Map) transformer.profiles).get(ProductType.WxPlus33)).type.ordinal()) {
            case 1:
                protocolCompatibler = new CardChannelHandler();
                LogUtils.error("JuLiHandlerFactory","###############启用微信+33协议###############");
                break;
            case 2:
                // Ordinal 2 also sets SdkSettings.area to 1340, which later sends getSystemInfo
                // and esamCommand down their non-1310 path and makes connectDevice install
                // CardConfig(1).
                SdkSettings.area = 1340;
                protocolCompatibler = new ChannelHandler();
                break;
            case 3:
                protocolCompatibler = new ChannelHandler();
                LogUtils.error("JuLiHandlerFactory","###############启用33协议###############");
                break;
            // Cases 5 and 6, like the default, only log, so client ends up null.
            case 5:
                LogUtils.error("JuLiHandlerFactory","###############启用微信+24协议###############");
                break;
            case 6:
                LogUtils.error("JuLiHandlerFactory","###############启用纯24协议###############");
                break;
            case 7:
                LogUtils.error("JuLiHandlerFactory","###############启用纯42协议###############");
                protocolCompatibler =new EsamIccChannel();
                break;
            case 8:
                LogUtils.error("JuLiHandlerFactory","###############启用纯50协议###############");
                protocolCompatibler = new Pure50Handler();
                break;
            case 9:
                LogUtils.error("JuLiHandlerFactory","###############广东50协议###############");
                protocolCompatibler = new Pure50Handler();
                break;
            case 10:
                LogUtils.error("JuLiHandlerFactory","###############启用山西50协议###############");
                protocolCompatibler = new ProShanxi50FunctionHandler();
                break;
            case 11:
                LogUtils.error("JuLiHandlerFactory","###############DSRC-9F-协议###############");
                protocolCompatibler = new DataCallbackAdapter();
                break;
            case 12:
                LogUtils.error("JuLiHandlerFactory","###############上海33协议###############");
                protocolCompatibler = new CardChannelHandler();
                break;
            default:
                break;
        }
        // Stored in the inherited client field; it stays null for the ordinals that pick no
        // handler.
        client = protocolCompatibler;
        BluetoothHandler.getInstance();

        // BleConnectManager is a singleton: context and config are overwritten on every
        // construction, but the BleManager is built only when none exists, so a later instance
        // keeps the manager made with the first context.
        BleConnectManager connectManager = BleConnectManager.getInstance();
        connectManager.context = context;
        connectManager.deviceConfig = sdkCompatibler;
        if (connectManager.bluetoothManager == null) {
            LogUtils.debug("OneKeyConnectBleService", "context initData()");
            connectManager.bluetoothManager = new BleManager(connectManager.context);
        }
        connectManager.connecting = false;
        LogUtils.debug("OneKeyConnectBleService", "sdkCompatibler   == " + connectManager.deviceConfig);
        if (connectManager.deviceConfig != null) {
            BitmapTransformer.getInstance().sdkCompatibler = connectManager.deviceConfig;
        }

        // 初始化其他相关服务
        initOtherComponents(sdkCompatibler);

        // The adapter is turned on only when it is off, and only after both the manager and its
        // bleBluetooth are checked for null; BluetoothAdapter.enable() returns before the adapter
        // is actually up.
        BleManager manager = BleConnectManager.getInstance().bluetoothManager;
        if (null != manager && null != manager.bleBluetooth) {
            if (!manager.bleBluetooth.bluetoothAdapter.isEnabled()) {
                manager.bleBluetooth.bluetoothAdapter.enable();
            }
        }
        connecting = false;
        // Field initializers run before the constructor body, so bleStatusListener is already set
        // here; it is installed as the inherited helper.
        BluetoothOperator operator = bleStatusListener;
        LogUtils.error("JuLiBleSDK"," setOnBleConnectStatusListener () ");
        helper = operator;
    }


    /**
     * Receives connection status changes through helper and only logs them.
     */
    public BluetoothOperator bleStatusListener = new BluetoothOperator() {
        @Override
        public void onConnectStatus(boolean status) {
            LogUtils.debug("JLGanSuSDK","OnBleConnectStatusListener()  status = " + status);
        }
    };

    /**
     * Each protocol family follows one pattern: empty the receive buffer, start a HandlerThread
     * and bind the receive callback to its Looper, then start a second thread and bind the sender
     * callback to it. Thread names repeat across families, which Java allows. The order matters
     * only at the end, where the pure-33 pair is replaced after the earlier setup.
     */
    private void initOtherComponents(ProfileRegistry sdkCompatibler) {
        // 初始化其他必要组件的代码

        // 数据列队
        DataBufferDispatcher.FrameBuffer frameDataBufferHandler = DataBufferDispatcher.getInstance().frameBuffer;
        // The dispatcher is a singleton, so emptying the buffer drops whatever a previous instance
        // left in it.
        frameDataBufferHandler.buffer = "";
        // HandlerThread.getLooper waits until a started thread has prepared its Looper and returns
        // null if the thread is not alive, so the thread has to be running before the Handler is
        // built.
        HandlerThread frameDataBufferHandlerThread = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandler.frameHandler = new Handler(frameDataBufferHandlerThread.getLooper(), frameDataBufferHandler.frameHandlerCallback);
        DataSender outputDataSender = DataSender.getInstance();
        // On the sending side the threads are created and started inline instead of through
        // HandlerThreads.startThread.
        HandlerThread frameHandlerThread = new HandlerThread("OutputDataSender");
        frameHandlerThread.start();
        new Handler(frameHandlerThread.getLooper(), outputDataSender.frameHandlerCallback);

        // 纯33 数据列队
        Pure33Dispatcher.MessageAssembler frameDataBufferHandlerPure = Pure33Dispatcher.getInstance().assembler;
        frameDataBufferHandlerPure.payload = "";
        HandlerThread frameDataBufferHandlerPureThread = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandlerPure.handler = new Handler(frameDataBufferHandlerPureThread.getLooper(), frameDataBufferHandlerPure.callback);

        Pure33Sender outputDataSenderPure = Pure33Sender.getInstance();
        HandlerThread frameHandlerThreadPure = new HandlerThread("OutputDataSender");
        frameHandlerThreadPure.start();
        outputDataSenderPure.handler = new Handler(frameHandlerThreadPure.getLooper(), outputDataSenderPure.handlerCallback);

        // -------------------24位协议数据列队按初始化---------------------start
        ProtocolDispatcher.ReceiveBuffer frameDataBufferHandlerTj = ProtocolDispatcher.getInstance().receiveBuffer;
        frameDataBufferHandlerTj.buffer = "";
        HandlerThread frameDataBufferHandlerThreadTj = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandlerTj.handler = new Handler(frameDataBufferHandlerThreadTj.getLooper(), frameDataBufferHandlerTj.handlerCallback);

        ProtocolSender outputDataSenderTj = ProtocolSender.getInstance();
        HandlerThread frameHandlerThreadTj = new HandlerThread("OutputDataSender");
        frameHandlerThreadTj.start();
        outputDataSenderTj.handler = new Handler(frameHandlerThreadTj.getLooper(), outputDataSenderTj.handlerCallback);
        // -------------------24位协议数据列队按初始化---------------------end

        // -------------------微信+24位协议数据列队按初始化---------------------start
        FrameDispatcher.ChunkAssembler frameDataBufferHandlerWxTj = FrameDispatcher.getInstance().assembler;
        frameDataBufferHandlerWxTj.buf = "";
        HandlerThread frameDataBufferHandlerWxThreadTj = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandlerWxTj.handler = new Handler(frameDataBufferHandlerWxThreadTj.getLooper(), frameDataBufferHandlerWxTj.callback);

        app.protocol2.ProtocolSender outputDataSenderWxTj = app.protocol2.ProtocolSender.getInstance();
        HandlerThread frameHandlerWxThreadTj = new HandlerThread("OutputDataSender");
        frameHandlerWxThreadTj.start();
        outputDataSenderWxTj.handler = new Handler(frameHandlerWxThreadTj.getLooper(), outputDataSenderWxTj.callback);
        // -------------------微信+24位协议数据列队按初始化---------------------end

        // -------------------纯50/广东50协议数据列队按初始化---------------------start
        protocol3.ProtocolReceiver frameDataBufferHandlerWx50Tj = protocol3.ProtocolReceiver.getInstance();
        frameDataBufferHandlerWx50Tj.receiveState.buffer = "";
        HandlerThread frameDataBufferHandlerWx50ThreadTj = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandlerWx50Tj.receiveState.handler = new Handler(frameDataBufferHandlerWx50ThreadTj.getLooper(), frameDataBufferHandlerWx50Tj.receiveState.callback);

        protocol3.ProtocolSender outputDataSenderWx50Tj = protocol3.ProtocolSender.getInstance();
        HandlerThread frameHandlerWx50ThreadTj = new HandlerThread("OutputDataSender");
        frameHandlerWx50ThreadTj.start();
        outputDataSenderWx50Tj.sendHandler = new Handler(frameHandlerWx50ThreadTj.getLooper(), outputDataSenderWx50Tj.sendCallback);
        // -------------------纯50/广东50协议数据列队按初始化---------------------end

        // -------------------纯24协议数据列队按初始化---------------------start
        protocol4.ProtocolDispatcher frameDataBufferHandlerPure24Tj = protocol4.ProtocolDispatcher.getInstance();
        frameDataBufferHandlerPure24Tj.holder.received = "";
        HandlerThread frameDataBufferHandlerPure24ThreadTj = HandlerThreads.startThread("FrameDataBufferHandler");
        frameDataBufferHandlerPure24Tj.holder.handler = new Handler(frameDataBufferHandlerPure24ThreadTj.getLooper(), frameDataBufferHandlerPure24Tj.holder.callback);

        protocol4.ProtocolSender outputDataSenderPure24Tj = protocol4.ProtocolSender.getInstance();
        HandlerThread frameHandlerPure24ThreadTj = new HandlerThread("OutputDataSender");
        frameHandlerPure24ThreadTj.start();
        outputDataSenderPure24Tj.handler = new Handler(frameHandlerPure24ThreadTj.getLooper(), outputDataSenderPure24Tj.callback);
        // -------------------纯24协议数据列队按初始化---------------------end

        // -------------------微信接口纯码---------------------------
        FrameSender outputDataSenderWx = FrameSender.getInstance();
        HandlerThread frameHandlerWxThread = new HandlerThread("WxProtocolSender");
        frameHandlerWxThread.start();
        outputDataSenderWx.handler = new Handler(frameHandlerWxThread.getLooper(), new FrameSenderCallback(outputDataSenderWx));
        DeviceProfile pureWxProfile = (DeviceProfile) ((Map) BitmapTransformer.getInstance().profiles).get(ProductType.PureWx);
        if (pureWxProfile != null) {
            outputDataSenderWx.extra = pureWxProfile.extra;
        } else {
            // A missing PureWx profile is only logged; extra keeps whatever value it had.
            Log.e("", "sdkProtocolCompatibler == null");
        }
        outputDataSenderWx.stopwatch = new Stopwatch();
        outputDataSenderWx.buffer = new StringBuilder();

        // -------------------纯码V2----------------------------
        frameDataBufferHandlerPureThread.quitSafely();
        frameHandlerThreadPure.quitSafely();
        Pure33Dispatcher.MessageAssembler frameResultHandlerPureProtocol = Pure33Dispatcher.getInstance().assembler;
        frameResultHandlerPureProtocol.payload = "";
        HandlerThread frameResultHandlerPureProtocolThread = HandlerThreads.startThread("FrameDataBufferHandler");
        frameResultHandlerPureProtocol.handler = new Handler(frameResultHandlerPureProtocolThread.getLooper(), frameResultHandlerPureProtocol.callback);

        Pure33Sender outputDataSenderPureProtocol = Pure33Sender.getInstance();
        HandlerThread outputDataSenderPureProtocolThread = new HandlerThread("OutputDataSender");
        outputDataSenderPureProtocolThread.start();
        outputDataSenderPureProtocol.handler = new Handler(outputDataSenderPureProtocolThread.getLooper(), outputDataSenderPureProtocol.handlerCallback);
    }

    /**
     * Reads the device system info and reports it through callback, either code 0 with a
     * SystemInfo in serviceObject or code -1 with a failure text. Every step runs or is awaited on
     * the calling thread, so the callback fires before this method returns.
     */
    public void getSystemInfo(ResultCallback callback) {
        LogUtils.debug("JLGanSuSDK", "getSystemInfo()  ");
        // Area 1310 lets EsamResetTask fetch the info; on success its serviceObject must be an
        // ObuSystemInfo, whose obuResult16 is parsed as is, without the trimming the other route
        // does.
        if (SdkSettings.area == 1310) {
            ServiceStatus serviceStatus = new ServiceStatus();
            // While another operation holds the flag, no task runs and the reset status goes
            // straight to the result check below.
            if (connecting) {
                serviceStatus.reset();
            } else {
                try {
                    connecting = true;
                    TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                    // The task receives the latch and the status object; the result is read from
                    // serviceStatus once awaitWithTimeout returns.
                    ExecutorHolder.INSTANCE.executor.execute(new EsamResetTask(this, timeoutLatch, serviceStatus));
                    try {
                        timeoutLatch.awaitWithTimeout();
                    }catch (Exception e){
                        e.printStackTrace();
                        serviceStatus.serviceCode = -1;
                        serviceStatus.serviceInfo = e.getMessage();
                    }catch (Throwable ignored){
                        // 其他错误忽略
                    }
                    serviceStatus.printStatus();
                }finally {
                    // finally clears the flag even when the wait throws, so one failure does not
                    // leave later calls seeing a busy SDK.
                    connecting = false;
                }
            }
            lastResult = serviceStatus;
            // lastResult and serviceStatus are the same object in this branch, so the failure
            // values set on serviceStatus are what the callback receives.
            if (lastResult.serviceCode == 0){
                ObuSystemInfo obuSystemInfo = (ObuSystemInfo)lastResult.serviceObject;
                SystemInfo systemInfo = new SystemInfo();
                systemInfo.parse(obuSystemInfo.obuResult16);
                lastResult.serviceCode = 0;
                lastResult.serviceObject = systemInfo;
                lastResult.serviceInfo = "获取OBU系统信息成功";
            }else {
                serviceStatus.serviceCode = -1;
                serviceStatus.serviceInfo = "获取OBU系统信息失败";
            }
        }else {
            // Other areas work in three steps: an ESAM reset through ConnectTask, a directory
            // select, then a read of 27 bytes; each step runs only when the one before returned
            // code 0.
            String cmd = CmdManager.getInstance().getCmd().ESAM_RESET_CMD;
            LogUtils.debug("JuLiBleSDK"," esamResetCommand () taskName =taskName  cmd=" + cmd + "  cos =");
            ServiceStatus serviceStatus = new ServiceStatus();
            if (connecting) {
                serviceStatus.reset();
            } else {
                try {
                    connecting = true;
                    TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                    ExecutorHolder.INSTANCE.executor.execute(new ConnectTask(this, timeoutLatch, "ESAM复位", cmd, "", serviceStatus));
                    try {
                        timeoutLatch.awaitWithTimeout();
                    }catch (Exception e){
                        e.printStackTrace();
                        serviceStatus.serviceCode = -1;
                        serviceStatus.serviceInfo = e.getMessage();
                    }catch (Throwable ignored){
                        // 其他错误忽略
                    }
                    serviceStatus.printStatus();
                }finally {
                    connecting = false;
                }
            }
            lastResult = serviceStatus;
            if (lastResult.serviceCode == 0){
                CmdBuilder cmdBuilder = CmdBuilder.instance;
                // splitCommands turns the command into a list, encodeTlvList wraps it as TLV and
                // encodeLength(false, ...) puts the length in front, the same framing esamCommand
                // uses on its non-1310 path.
                String selectData = TlvParser.getInstance().encodeTlvList(cmdBuilder.splitCommands("00A40000023F00"));
                String selectCmd = TlvParser.getInstance().encodeLength(false, selectData) + selectData;
                // connect() returns a new ServiceStatus, so lastResult is rebound after each step;
                // this step and the read run outside the connecting guard, which was cleared in
                // finally.
                serviceStatus = connect("ESAM通道", CmdManager.getInstance().getCmd().ESAM_TRANS_CMD, selectCmd);
                lastResult = serviceStatus;
                if (lastResult.serviceCode == 0){
                    String info_2 = lastResult.serviceInfo;
                    // A step goes on only when isSuccessStatus accepts the reply; otherwise the
                    // reply is appended to the failure text.
                    if (HexUtils.isSuccessStatus(info_2)) {
                        // 27 equals the 8+1+1+8+4+4+1 field bytes that SystemInfo.parse splits.
                        String data = TlvParser.getInstance().encodeTlvList(cmdBuilder.splitCommands(cmdBuilder.getReadBinaryCmd(27)));
                        String readCmd = TlvParser.getInstance().encodeLength(false, data) + data;
                        serviceStatus = connect("ESAM通道", CmdManager.getInstance().getCmd().ESAM_TRANS_CMD, readCmd);
                        lastResult = serviceStatus;
                        if (lastResult.serviceCode == 0){
                            String resultSys = lastResult.serviceInfo;
                            LogUtils.debug("JLGanSuSDK","resultSys = " + resultSys);
                            if (HexUtils.isSuccessStatus(resultSys)){
                                // Drops the first 16 hex characters and the last 4 and keeps the
                                // middle; a 74-character reply leaves 54 characters, the 27 bytes
                                // parse requires.
                                String systemData = resultSys.substring(16,resultSys.length() - 4);
                                lastResult.serviceCode = 0;
                                lastResult.serviceInfo = systemData;
                            }else {
                                lastResult.serviceCode = -1;
                                lastResult.serviceInfo = "esam读系统信息非9000数据" + info_2;
                            }
                        }else {
                            serviceStatus.serviceCode = -1;
                            serviceStatus.serviceInfo = "esam读系统信息失败";
                        }
                    }else {
                        lastResult.serviceCode = -1;
                        lastResult.serviceInfo = "esam选目录非9000数据" + info_2;
                    }
                }else {
                    serviceStatus.serviceCode = -1;
                    serviceStatus.serviceInfo = "esam选目录失败";
                }
            }else {
                serviceStatus.serviceCode = -1;
                serviceStatus.serviceInfo = "esam复位失败";
            }
            lastResult = lastResult;
            // Code 0 here means all three steps passed: the hex in serviceInfo is parsed, becomes
            // serviceObject as a SystemInfo, and serviceInfo gets a fixed success text. Any
            // step-specific failure text set above is overwritten by the general failure text.
            if (lastResult.serviceCode == 0){
                String resultSys = lastResult.serviceInfo;
                LogUtils.debug("JLGanSuSDK","obuSystemInfo = " + resultSys);
                SystemInfo systemInfo = new SystemInfo();
                systemInfo.parse(resultSys);
                lastResult.serviceCode = 0;
                lastResult.serviceObject = systemInfo;
                lastResult.serviceInfo = "获取OBU系统信息成功";
            }else {
                lastResult.serviceCode = -1;
                lastResult.serviceInfo = "获取OBU系统信息失败";
            }

        }
        // Both routes and the busy case end here, passing the object now held in lastResult.
        callback.onResult(lastResult);
    }

    /**
     * Reads the card through StartTask and copies the CardInformation2 fields into a CardInfo; the
     * code stays 0 on success and is forced to -1 otherwise.
     */
    public void getCardInfo(ResultCallback callback) {
        LogUtils.debug("JLGanSuSDK", "getCardInfo () ");
        ServiceStatus serviceStatus = new ServiceStatus();
        if (connecting) {
            serviceStatus.reset();
        }else {
            try {
                connecting = true;
                // Each call builds its own one-count latch, so no latch is shared between calls.
                TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                ExecutorHolder.INSTANCE.executor.execute(new StartTask(this, timeoutLatch, serviceStatus));
                try {
                    timeoutLatch.awaitWithTimeout();
                }catch (Exception e){
                    e.printStackTrace();
                    serviceStatus.serviceCode = -1;
                    serviceStatus.serviceInfo = e.getMessage();
                }catch (Throwable ignored){
                    // 其他错误忽略
                }
                serviceStatus.printStatus();
            }finally {
                connecting = false;
            }
        }
        if (serviceStatus.serviceCode == 0) {
            // The success branch needs StartTask to have left a CardInformation2 in serviceObject;
            // any other type throws ClassCastException here.
            CardInformation2 cardInformation2 = (CardInformation2) serviceStatus.serviceObject;
            CardInfo cardInfo = new CardInfo();
            cardInfo.provider = cardInformation2.provider;
            cardInfo.cardType = cardInformation2.cardType;
            cardInfo.cardVersion = cardInformation2.cardVersion;
            cardInfo.cardId = cardInformation2.cardId;
            cardInfo.signedDate = cardInformation2.signedDate;
            cardInfo.expiredDate = cardInformation2.expiredDate;
            cardInfo.vehicleNumber = cardInformation2.vehicleNumber;
            cardInfo.userType = cardInformation2.userType;
            cardInfo.plateColor = cardInformation2.plateColor;
            // The source field is vehicleMode and the target is vehicleModel.
            cardInfo.vehicleModel = cardInformation2.vehicleMode;
            cardInfo.balance = cardInformation2.balance;
            serviceStatus.serviceObject = cardInfo;
            serviceStatus.serviceInfo = "读卡片信息成功";
        }else {
            serviceStatus.serviceCode = -1;
            serviceStatus.serviceInfo = "读卡片信息失败";
        }
        callback.onResult(serviceStatus);
    }

    /**
     * Sends cos through the card channel with SplitCommandTask and reports only the first reply.
     */
    public void cardCommand(String cos, ResultCallback callback) {
        LogUtils.debug("JLGanSuSDK", "cardCommand ()  cos = " + cos);
        String cmd = CmdManager.getInstance().getCmd().ICC_TRANS_CMD;
        LogUtils.debug("JuLiBleSDK"," iccTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
        ServiceStatus serviceStatus = new ServiceStatus();
        if (connecting) {
            serviceStatus.reset();
        } else {
            try {
                connecting = true;
                TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                ExecutorHolder.INSTANCE.executor.execute(new SplitCommandTask(this, timeoutLatch, "Card通道", cmd, cos, serviceStatus));
                try {
                    timeoutLatch.awaitWithTimeout();
                }catch (Exception e){
                    e.printStackTrace();
                    serviceStatus.serviceCode = -1;
                    serviceStatus.serviceInfo = e.getMessage();
                }catch (Throwable ignored){
                    // 其他错误忽略
                }
                serviceStatus.printStatus();
            }finally {
                connecting = false;
            }
        }
        if (serviceStatus.serviceCode == 0) {
            // Only element 0 of the reply list is checked; on success its last 4 hex characters
            // are dropped, so a 10-character reply yields its first 6. A failed check gives code
            // -1 and appends the reply to the message.
            String info = (String) ((ArrayList) serviceStatus.serviceObject).get(0);
            if (HexUtils.isSuccessStatus(info)) {
                serviceStatus.serviceObject = info.substring(0, info.length() - 4);
            }else {
                serviceStatus.serviceCode = -1;
                serviceStatus.serviceInfo = "Card通道失败" + info;
            }
        }
        callback.onResult(serviceStatus);
    }

    /**
     * Sends cos to the ESAM. For area 1310 a DeviceCommandTask carries it; other areas frame it as
     * TLV and call connect(). The two routes shape success differently: 1310 keeps the whole first
     * reply in serviceObject, while the other strips 16 leading and 4 trailing hex characters.
     */
    public void esamCommand(String cos, ResultCallback callback) {
        LogUtils.debug("JLGanSuSDK", "esamCommand()  cos = " + cos);
        if (SdkSettings.area == 1310) {
            String cmd = CmdManager.getInstance().getCmd().ESAM_TRANS_CMD;
            LogUtils.debug("JuLiBleSDK"," esamTransCommand () taskName =taskName  cmd=" + cmd + "  cos =" + cos);
            ServiceStatus serviceStatus = new ServiceStatus();
            if (connecting) {
                serviceStatus.reset();
            } else {
                try {
                    connecting = true;
                    TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                    // Sets this latch's wait to 10000, where the other latches keep their default.
                    timeoutLatch.timeoutTime = 10000L;
                    ExecutorHolder.INSTANCE.executor.execute(new DeviceCommandTask(this, timeoutLatch, "ESAM通道", cmd, cos, serviceStatus));
                    try {
                        timeoutLatch.awaitWithTimeout();
                    }catch (Exception e){
                        e.printStackTrace();
                        serviceStatus.serviceCode = -1;
                        serviceStatus.serviceInfo = e.getMessage();
                    }catch (Throwable ignored){
                        // 其他错误忽略
                    }
                    serviceStatus.printStatus();
                }finally {
                    connecting = false;
                }
            }
            lastResult = serviceStatus;
            if (lastResult.serviceCode == 0){
                LogUtils.debug("JLGanSuSDK","serviceStatus = " + lastResult.toString());
                String info = (String)((ArrayList) lastResult.serviceObject).get(0);
                if (HexUtils.isSuccessStatus(info)) {
                    lastResult.serviceObject = info;
                }else {
                    lastResult.serviceCode = -1;
                    lastResult.serviceInfo = info;
                }
            }
        } else {
            // Each ';'-separated part becomes one TLV item; String.split drops trailing empty
            // parts, so "A;B;" gives two items while "A;;B" keeps an empty middle one. An empty
            // cos leaves the list null when it reaches encodeTlvList.
            ArrayList<String> cosList = null;
            if (!cos.equals("")) {
                if (cos.contains(";")) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    String[] split = cos.split(";");
                    int i = 0;
                    while (i < split.length) {
                        arrayList.add(split[i]);
                        i++;
                    }
                    cosList = arrayList;
                } else {
                    ArrayList<String> singleList = new ArrayList<>();
                    singleList.add(cos);
                    cosList = singleList;
                }
            }
            String str = TlvParser.getInstance().encodeTlvList(cosList);
            String str2 =  TlvParser.getInstance().encodeLength(false, str) + str;
            // This route skips the connecting guard and the executor; connect() runs on the
            // calling thread.
            lastResult = connect("ESAM通道", CmdManager.getInstance().getCmd().ESAM_TRANS_CMD, str2);
            LogUtils.debug("JLGanSuSDK","serviceStatus = " + lastResult.toString());
            if (lastResult.serviceCode == 0){
                String info = lastResult.serviceInfo;
                if (HexUtils.isSuccessStatus(info)) {
                    // Uses the same trim as getSystemInfo, from index 16 up to length minus 4; a
                    // 30-character reply keeps characters 16 through 25.
                    lastResult.serviceObject = info.substring(16, info.length() - 4);
                }else {
                    lastResult.serviceCode = -1;
                    lastResult.serviceInfo = info;
                }
            }
        }
        callback.onResult(lastResult);
    }

    /**
     * Hands a ScanTask to the executor and returns without waiting; found devices reach
     * deviceScanListener from that task. If the busy flag is set, the listener gets null at once.
     */
    public void scanBle(long outTime, DeviceScanListener deviceScanListener) {
        LogUtils.debug("JLGanSuSDK","scanBle() outTime = " + outTime);
        LogUtils.error("JuLiBleSDK", " scanDevices () outTime" + outTime);
        if (connecting) {
            deviceScanListener.onDevicesFound(null);
            return;
        }
        try {
            connecting = true;
            ExecutorHolder.INSTANCE.executor.execute(new ScanTask(this, outTime, deviceScanListener));
        } catch (Exception exception) {
        } finally {
            connecting = false;
        }
    }

    /**
     * Connects through PermissionTask, waiting on a latch whose limit is the given timeout. The
     * device name is read for the log first, so a null device throws before any task runs.
     */
    public void connectDevice(BluetoothDevice bluetoothDevice, Long timeout,ResultCallback callback) {
        LogUtils.debug("JLGanSuSDK","connectDevice() device = " + bluetoothDevice.getName() + "timeout = " + timeout);
        LogUtils.debug("JuLiBleSDK"," connectDevice () ");
        ServiceStatus serviceStatus = new ServiceStatus();
        if (connecting) {
            serviceStatus.reset();
        } else {
            try {
                connecting = true;
                TimeoutLatch timeoutLatch = new TimeoutLatch(1);
                timeoutLatch.timeoutTime = timeout;
                ExecutorHolder.INSTANCE.executor.execute(new PermissionTask(this, bluetoothDevice, serviceStatus, timeoutLatch));
                try {
                    timeoutLatch.awaitWithTimeout();
                }catch (Exception e){
                    e.printStackTrace();
                    serviceStatus.serviceCode = -1;
                    serviceStatus.serviceInfo = e.getMessage();
                }catch (Throwable ignored){
                    // 其他错误忽略
                }
                serviceStatus.printStatus();
            } finally {
                connecting = false;
            }
        }
        lastResult = serviceStatus;
        // A successful connect stores the command set under "CMD": CardConfig(0) for area 1310,
        // CardConfig(1) for any other area. It replaces what an earlier connect stored, so an area
        // change applies from the next connect. A failure calls disconnect() before the callback.
        if (lastResult.serviceCode == 0){
            int area = SdkSettings.area;
            LogUtils.debug("JLGanSuSDK","area = " + area);
            if (area != 1310){
                BaseCmd cmdUnit = new CardConfig(1);
                CmdManager.getInstance().cmdMap.put("CMD", cmdUnit);
            }else {
                BaseCmd cmdUnit2 = new CardConfig(0);
                CmdManager.getInstance().cmdMap.put("CMD", cmdUnit2);
            }
            lastResult.serviceInfo = "连接成功";
            lastResult.serviceObject = "连接成功";
            callback.onResult(lastResult);
        }else {
            disconnect();
            callback.onResult(lastResult);
        }
    }
}
