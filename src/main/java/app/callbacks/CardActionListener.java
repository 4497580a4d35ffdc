/*
 * Turns button clicks on the test screen into card and OBU operations. Each listener is built with
 * a fixed action code, and onClick combines that code with the activity's currentStatus to pick
 * one of four device helpers and the step to run on it. Actions 0 to 7 first show a modal loading
 * dialog. They then call a helper method, start a helper task on a new Thread, or send APDU hex
 * commands directly and report the outcome as a Message sent to a handler. The write-card and
 * OBU-issue branches also build a JSON head/body request from the device responses and post it
 * with HttpRequest2, and a callback object built from the same helper receives the reply.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.qf.ObuActivator;
import app.qf.ObuConnectTask;
import app.qf.WriteCardHandlerCallback;
import app.qf.WriteObuInfoHandlerCallback;
import apdu.ApduCommand;
import cn.weldavik.e.activity.TestActivity;
import cn.weldavik.e.config.MyAPP;
import obu2.EtcConnectTask;
import obu2.ObuController;
import obu2.Write15SuccessCallback;
import obu2.WriteObuInfoCallback;
import app.etc.obu.CardConnectTask;
import app.etc.obu.CardInitCallback;
import app.etc.obu.EtcCardManager;
import app.etc.obu.ObuInfoWriteCallback;
import hexutil.HexUtils;
import http.HttpRequest2;
import obu.model.ReaderConfig;
import ui.shape.corner.CornerTreatment;
import app.etc.CardReadTask;
import app.etc.ObuManager;
import app.reader.CardUtil;
import result.Result;
import app.ble.TextBuilder;
import kotlin.text.StringsKt;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

/**
 * One instance is bound to one button. The action field fixes which operation a click runs, and
 * the activity field supplies both the device helpers and currentStatus, which is read again on
 * every click. These two final fields are the only state, so the same instance can be clicked any
 * number of times and always follows the activity's current selection.
 */
public final class CardActionListener implements View.OnClickListener {
    /**
     * Stores the action code and the owning activity. Neither is validated: any int is accepted
     * for action, and codes outside 0 to 7 fall through to the default branch of onClick.
     */
    public CardActionListener(TestActivity activity, int action) {
        super();
        this.action = action;
        // The switch has only a default label, so the assignment below runs for every action
        // value. That matters because activity is final and must be assigned on every path through
        // the constructor.
        switch (action) {
            default:
                this.activity = activity;
        }
    }

    /**
     * Reads the vehicle record from the card through the helper selected by currentStatus 0. It
     * sends three commands in one batch, logs each response, then cuts the third response into
     * fixed-width hex fields. The outcome goes out as a single Message on that helper's handler:
     * what 1111 with a success text, or a failure text carrying the error code. The View argument
     * is not read.
     */
    private final void readCardInfo(final View it) {
        TestActivity testActivity = this.activity;
        int zero = TestActivity.ZERO;
        CornerTreatment.throwNpeIfNull(testActivity, "this$0");
        EtcCardManager mLannovioHelper = testActivity.getLannovioHelper();
        // Order matters here. The log labels below show that the first two commands select the
        // directory and the PBOC application, and the third reads the vehicle information. Under
        // ISO 7816 a read applies to the currently selected file, so responses[2] is only the
        // vehicle record when it follows the two selections in this order.
        String[] cmds = {"00A40000023F00", "00A40000021001", "00B0910027"};
        // sendCardCommands runs the whole array and reports one Result. Code 0 means success, and
        // in that case data holds a String array of responses in the same order as cmds, which is
        // what the cast below relies on.
        Result status = mLannovioHelper.bluetooth.sendCardCommands(cmds);
        // The message is obtained before the outcome is known, so both branches fill the same
        // Message and the single sendToTarget at the end sends it whichever way the check goes.
        Message message = mLannovioHelper.handler.obtainMessage();
        if (status.code == 0) {
            Object data = status.data;
            CornerTreatment.throwNpeWithMessage(data, "status.data");
            // responses[i] answers cmds[i]. If data is not a String array, the cast throws
            // ClassCastException, which leaves onClick through its catch and rethrow.
            String[] responses = (String[]) data;
            Log.e("xxx", CornerTreatment.formatMessage("<选择目录>", responses[0]));
            Log.e("xxx", CornerTreatment.formatMessage("<选择PBOC应用>", responses[1]));
            Log.e("xxx", CornerTreatment.formatMessage("<卡片车辆信息>", responses[2]));

            // vehicle information fields of the third response
            MyAPP.AppSession appSession = MyAPP.session;
            // From here, responses[2] is sliced at fixed hex-character offsets: 0-4, 4-36, 36-38,
            // 38-40, 40-42, 42-44, 44-48, 48-52, 52-56, 56-60, 60-62 and 62-78. Every two
            // characters are one byte, so 4-36 is a 16-byte field. A response shorter than 78
            // characters makes substring throw StringIndexOutOfBoundsException partway through the
            // slicing, and no message is sent in that case.
            ReaderConfig config = appSession.getApp().config;
            CardUtil cardUtil = CardUtil.getInstance();
            CardUtil otherCardUtil = CardUtil.getInstance();
            // First field: characters 0 to 4 (two bytes) of the record, handed to
            // SubstringHelper.copySubstring together with the two CardUtil instances.
            SubstringHelper.copySubstring(responses[2], 0, 4, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            // Characters 4 to 36 are the widest field (32 hex characters, 16 bytes). Unlike the
            // other fields, it is passed through gbkHexToString, which decodes the hex as
            // GBK-encoded text.
            String field = responses[2].substring(4, 36);
            CornerTreatment.throwNpeWithMessage(field, "this as java.lang.String…ing(startIndex, endIndex)");
            cardUtil.gbkHexToString(field);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            // The next three fields, 36-38, 38-40 and 40-42, are one byte each (two hex
            // characters).
            CornerTreatment.throwNpeWithMessage(responses[2].substring(36, 38), "this as java.lang.String…ing(startIndex, endIndex)");
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            CornerTreatment.throwNpeWithMessage(responses[2].substring(38, 40), "this as java.lang.String…ing(startIndex, endIndex)");
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            CornerTreatment.throwNpeWithMessage(responses[2].substring(40, 42), "this as java.lang.String…ing(startIndex, endIndex)");
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            // Characters 42 to 44, one byte.
            SubstringHelper.copySubstring(responses[2], 42, 44, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            // Characters 44 to 48, two bytes. The following three slices, 48-52, 52-56 and 56-60,
            // are also two bytes each.
            SubstringHelper.copySubstring(responses[2], 44, 48, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            SubstringHelper.copySubstring(responses[2], 48, 52, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            SubstringHelper.copySubstring(responses[2], 52, 56, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            SubstringHelper.copySubstring(responses[2], 56, 60, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            cardUtil = CardUtil.getInstance();
            otherCardUtil = CardUtil.getInstance();
            // Characters 60 to 62, one byte.
            SubstringHelper.copySubstring(responses[2], 60, 62, "this as java.lang.String…ing(startIndex, endIndex)", otherCardUtil, cardUtil);
            Objects.requireNonNull(config);
            config = appSession.getApp().config;
            // The last and longest tail field, characters 62 to 78 (8 bytes), sets the
            // 78-character minimum length of responses[2]. For example, a 76-character response
            // fails here after all earlier slices have run.
            CornerTreatment.throwNpeWithMessage(responses[2].substring(62, 78), "this as java.lang.String…ing(startIndex, endIndex)");
            Objects.requireNonNull(config);

            // Only the success path sets what to 1111. The failure path keeps the value
            // obtainMessage gave, which is 0 for a freshly obtained Message, so a receiving
            // handler can tell the two outcomes apart by what as well as by the text.
            message.what = 1111;
            message.obj = "卡片通道指令执行成功";
        } else {
            // The failure text carries the numeric error code from the Result next to the Result
            // itself, so the shown message identifies which failure occurred.
            message.obj = StringBuilderHelper.appendAndGet(TextBuilder.create("卡片通道指令执行失败：errorCode："), status.code, "  msg：", status);
        }
        // This is the only send in this method, and it runs for both outcomes. An exception thrown
        // during slicing skips it.
        message.sendToTarget();
    }

    /**
     * Dispatches on action, which is fixed per button, and then on testActivity.currentStatus,
     * which picks the device helper (0 to 3). Actions 0 to 7 show the loading dialog before
     * dispatching. Any other action skips the dialog and goes to readCardInfo when status 0 is
     * selected. A currentStatus outside 0 to 3 still shows the dialog but matches no inner case,
     * so nothing else happens.
     */
    @Override
    public void onClick(View v) {
        // The whole body sits in one try so that checked exceptions, mainly the JSONException that
        // JSONObject.put declares, can leave onClick. View.OnClickListener.onClick declares no
        // checked exceptions, so sneakyThrow is used to get them out.
        try {
            switch (action) {
                // Action 0 starts a device scan on the helper selected by currentStatus. Status 2
                // calls startScan on that helper's reader directly instead of a scanDevices method
                // on the helper.
                case 0: {
                    //扫描设备
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    // ProgressDialog.show with a null title, the loading text and indeterminate
                    // set to true gives a spinner dialog. Storing it on the activity replaces any
                    // reference held from an earlier click.
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    // currentStatus is read once per click, so switching the device selection
                    // changes the target of the next click without rebuilding this listener.
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            activity.getLannovioHelper().scanDevices();
                            break;
                        case 1:
                            activity.getJuLiHelper().scanDevices();
                            break;
                        case 2:
                            activity.getWatchdataHelper().reader.startScan();
                            break;
                        case 3:
                            activity.getQfHelper().scanDevices();
                            break;
                    }
                    break;
                }
                // Action 1 stops scanning and posts the stop-scan status text. Status 0 sends it
                // through the helper's own handler. Statuses 1, 2 and 3 send it through handlers
                // obtained from the activity, using obtainMessage(0, text), which sets what to 0
                // and obj to the text in one call.
                case 1: {
                    //停止扫描
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            String text = "停止扫描状态";
                            EtcCardManager mLannovioHelper = this.activity.getLannovioHelper();
                            mLannovioHelper.bluetooth.stopScan();
                            // For status 0, the message is obtained and sent only after stopScan
                            // has returned, so the status text never reports a stop that has not
                            // yet been requested.
                            Message message = mLannovioHelper.handler.obtainMessage();
                            message.obj = text;
                            message.sendToTarget();
                            break;
                        case 1:
                            activity.getJuLiHelper().bleClient.stopScan();
                            testActivity.getJuLiHandler().obtainMessage(0, "停止扫描状态").sendToTarget();
                            break;
                        case 2:
                            activity.getWatchdataHelper().reader.stopScan();
                            testActivity.getWatchdataHandler().obtainMessage(0, "停止扫描状态").sendToTarget();
                            break;
                        case 3:
                            activity.getQfHelper();
                            testActivity.getQfHandler().obtainMessage(0, "停止扫描状态").sendToTarget();
                            break;
                    }
                    break;
                }
                // Action 2 disconnects the selected device. Statuses 0 to 2 delegate to their
                // helper's disconnect method. Status 3 closes the device itself and reports the
                // result.
                case 2: {
                    //断开连接
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            activity.getLannovioHelper().disconnect();
                            break;
                        case 1:
                            activity.getJuLiHelper().disconnect();
                            break;
                        case 2:
                            activity.getWatchdataHelper().disconnect();
                            break;
                        case 3:
                            ObuActivator act = activity.getQfHelper();
                            // The message is obtained before closeDevice and sent after it, so the
                            // disconnect text goes out only once closeDevice has returned without
                            // throwing.
                            Message message = act.handler.obtainMessage();
                            act.obuClient.closeDevice();
                            message.obj = "断开连接";
                            message.sendToTarget();
                            break;
                    }
                    break;
                }
                // Action 3: for statuses 0, 1 and 3 this calls the helper's readCardInfo, and only
                // status 2 calls connect. Each call runs on the thread that called onClick.
                case 3: {
                    //连接设备
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            activity.getLannovioHelper().readCardInfo();
                            break;
                        case 1:
                            activity.getJuLiHelper().readCardInfo();
                            break;
                        case 2:
                            activity.getWatchdataHelper().connect();
                            break;
                        case 3:
                            activity.getQfHelper().readCardInfo();
                            break;
                    }
                    break;
                }
                // Action 4 starts the selected helper's task on a new Thread, so the blocking
                // device work runs off the thread that called onClick. Nothing prevents a second
                // click from starting another thread while the first is still running. The int
                // passed with each helper is handed to the task constructor unchanged.
                case 4: {
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            EtcCardManager mLannovioHelper = this.activity.getLannovioHelper();
                            new Thread(new CardConnectTask(mLannovioHelper, 0)).start();
                            break;
                        case 1:
                            ObuManager juli = activity.getJuLiHelper();
                            new Thread(new CardReadTask(juli, 0)).start();
                            break;
                        case 2:
                            ObuController watch = activity.getWatchdataHelper();
                            new Thread(new EtcConnectTask(watch, 1)).start();
                            break;
                        case 3:
                            ObuActivator hw = activity.getQfHelper();
                            new Thread(new ObuConnectTask(hw, 1)).start();
                            break;
                    }
                    break;
                }
                // Action 5 writes the card. Statuses 0, 2 and 3 send the command sequence
                // themselves and post a JSON request whose reply is handled by a callback holding
                // the helper. Status 1 passes a single command string to the helper's writeCard.
                case 5: {
                    //写卡
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0: {
                            EtcCardManager etcManager = this.activity.getLannovioHelper();
                            Log.e("xxx", CornerTreatment.formatMessage("<card.cardId>", etcManager.macKey.cardId));
                            String cardId = etcManager.macKey.cardId;
                            // Guard for status 0: an empty or null cardId means the card
                            // information has not been read. The message tells the user to check
                            // the Bluetooth connection or read the card first, and nothing is sent
                            // to the card.
                            if (cardId == null || cardId.length() == 0) {
                                Message message = etcManager.handler.obtainMessage();
                                message.obj = "请检查蓝牙设备是否连接或获取卡片信息是否读取";
                                message.sendToTarget();
                                // This break leaves only the inner switch. The outer break then
                                // ends the action, so the command batch below is skipped entirely.
                                break;
                            }

                            // Four commands run in order, labeled in the logs as directory
                            // selection, PBOC application selection, user card PIN and fetching an
                            // 8-digit random number. responses[3] therefore carries the random
                            // value used in the request body.
                            String[] cmds = {"00A40000023F00", "00A40000021001", "0020000006313233343536", "0084000008"};
                            Result status0 = etcManager.bluetooth.sendCardCommands(cmds);
                            Message message0 = etcManager.handler.obtainMessage();
                            if (status0.code == 0) {
                                Object data = status0.data;
                                CornerTreatment.throwNpeWithMessage(data, "status.data");
                                String[] responses = (String[]) data;
                                Log.e("xxx", responses.toString());
                                // trimIndent removes the common leading whitespace from the
                                // multi-line literal, so the handler shows one response per line
                                // without the source indentation.
                                message0.obj = StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<选择目录>\"" + responses[0] + "\n                        \"<选择PBOC应用>\"" + responses[1] + "\n                        \"<用户卡PIN>\"" + responses[2] + "\n                        \"<取8位随机数>\"" + responses[3] + "\n                        ");
                                Log.e("xxx", CornerTreatment.formatMessage("<选择目录>", responses[0]));
                                Log.e("xxx", CornerTreatment.formatMessage("<选择PBOC应用>", responses[1]));
                                Log.e("xxx", CornerTreatment.formatMessage("<用户卡PIN>", responses[2]));
                                Log.e("xxx", CornerTreatment.formatMessage("<取8位随机数>", responses[3]));
                                // Unlike the other write and issue branches, this random value
                                // goes into the body raw, neither cut to 8 characters nor padded
                                // to 16.
                                String random = responses[3];

                                // Every request here has the same shape: a head with channel,
                                // timestamp and type, and a body with the device identifiers and
                                // values. Only the channel string and the body fields differ
                                // between branches.
                                JSONObject head = new JSONObject();
                                head.put("channel", "20eh11");
                                // The timestamp is epoch milliseconds taken when the request is
                                // built.
                                head.put("timestamp", (new Date()).getTime());
                                head.put("type", "post");
                                JSONObject body = new JSONObject();
                                // cardId is non-empty here because of the guard above.
                                body.put("cardID", etcManager.macKey.cardId);
                                body.put("randomCode", random);
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("head", head);
                                jsonParams.put("body", body);
                                Log.e("xxx", CornerTreatment.formatMessage("<json>", jsonParams));

                                // Every request in this class goes to the same gateway endpoint
                                // string. The server's reply is handled by CardInitCallback, which
                                // is given the same helper so it can continue on that device.
                                HttpRequest2 request = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                request.setJsonBody(jsonParams);
                                request.execute(new CardInitCallback(etcManager));
                            } else {
                                // On failure the text carries the code and the Result message, and
                                // no request is sent.
                                message0.obj = "卡片通道指令执行失败：errorCode：" + status0.code + "  msg：" + status0.getMessage();
                            }
                            // Sent once the request has been handed to execute, so the success
                            // text shows whatever the server later answers.
                            message0.sendToTarget();
                            break;
                        }
                        case 1: {
                            ObuManager juliHelper = activity.getJuLiHelper();
                            String code = "00A40000023F00";
                            // Status 1 writes through the helper: one command string is passed and
                            // the helper handles the rest of the sequence.
                            juliHelper.writeCard(code);
                            break;
                        }
                        case 2: {
                            ObuController watchdata = activity.getWatchdataHelper();
                            // The three commands are labeled in the logs as directory selection,
                            // PBOC application selection and a 4-byte random number. Each one is
                            // hex-decoded to bytes before transmit.
                            ApduCommand[] commands = {
                                    new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true),
                                    new ApduCommand(HexUtils.hexToBytes("00A40000021001"), true),
                                    new ApduCommand(HexUtils.hexToBytes("0084000004"), true)
                            };
                            // transmit runs the whole array and returns one code. Each command's
                            // status and response are read back from the same objects afterwards,
                            // and 0 is treated as success.
                            int retCode = watchdata.reader.transmit(0, commands);
                            Log.e("xxx", CornerTreatment.formatMessage("<ret>", Integer.valueOf(retCode)));
                            Message message1 = watchdata.handler.obtainMessage();
                            // obj is set to the success text before retCode is checked, and the
                            // failure branch overwrites it, so exactly one of the two texts is
                            // sent.
                            message1.obj = StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<选择目录>\"" + commands[0].status + "+\"<???>\"+" + HexUtils.bytesToHex(commands[0].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[0].response) + "\n                        \"<选择PBOC应用>\"" + commands[1].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(commands[1].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[1].response) + "\n                        \"<取4位随机数>\"" + commands[2].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(commands[2].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[2].response) + "\n                        ");
                            Log.e("xxx", "<选择目录>" + commands[0].status + "<???>" + HexUtils.bytesToHex(commands[0].command) + "<///>" + HexUtils.bytesToHex(commands[0].response));
                            Log.e("xxx", "<选择PBOC应用>" + commands[1].status + "<???>" + HexUtils.bytesToHex(commands[1].command) + "<///>" + HexUtils.bytesToHex(commands[1].response));
                            Log.e("xxx", "<取4位随机数>" + commands[2].status + "<???>" + HexUtils.bytesToHex(commands[2].command) + "<///>" + HexUtils.bytesToHex(commands[2].response));
                            if (retCode == 0) {
                                // initMAC takes the first 8 characters of the random response's
                                // hex form. A response of fewer than 4 bytes makes substring throw
                                // before any request is built.
                                String random4 = HexUtils.bytesToHex(commands[2].response).toString().substring(0, 8);
                                CornerTreatment.throwNpeWithMessage(random4, "this as java.lang.String…ing(startIndex, endIndex)");
                                // pad the random number to 16 hex digits
                                if (random4.length() < 16) {
                                    for (; random4.length() < 16; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append(random4);
                                        buffer.append("0");
                                        random4 = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(random4, "sb.toString()");
                                    }
                                }
                                Log.e("xxx", CornerTreatment.formatMessage("<initMac>", random4));

                                // The MAC input data is built from the helper's session by
                                // CornerTreatment(7).buildCardString, and it is sent below both as
                                // mac and as the basis for macLength.
                                String str = new CornerTreatment(7).buildCardString(watchdata.session);
                                Log.e("xxx", CornerTreatment.formatMessage("<mac>", str));
                                JSONObject head = new JSONObject();
                                head.put("channel", "20eh12");
                                head.put("timestamp", (new Date()).getTime());
                                head.put("type", "post");
                                JSONObject body = new JSONObject();
                                body.put("degree", "01");
                                // degree 01 marks the card requests here, while the OBU-issue
                                // requests use 00.
                                body.put("cardID", watchdata.session.cardId);
                                body.put("initMAC", random4);
                                CornerTreatment.throwNpeIfNull(str, "str");
                                // MAC data length in bytes as 4 hex digits
                                String macLength = Integer.toHexString(str.length() / 2);
                                CornerTreatment.throwNpeWithMessage(macLength, "toHexString(str.length / 2)");
                                // Zeros are added on the left until there are 4 digits. A byte
                                // count above 0xFFFF would give more digits, and the value would
                                // be left as it is.
                                if (macLength.length() < 4) {
                                    for (; macLength.length() < 4; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("0");
                                        buffer.append(macLength);
                                        macLength = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(macLength, "sb.toString()");
                                    }
                                }
                                body.put("macLength", macLength);
                                body.put("mac", str);
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("head", head);
                                jsonParams.put("body", body);
                                Log.e("xxx", CornerTreatment.formatMessage("<get3MACjson>", jsonParams));

                                HttpRequest2 request = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                request.setJsonBody(jsonParams);
                                // Write15SuccessCallback receives the helper and handles the
                                // server reply.
                                request.execute(new Write15SuccessCallback(watchdata));
                            } else {
                                message1.obj = "卡片通道指令执行失败";
                            }
                            message1.sendToTarget();
                            break;
                        }
                        // Status 3 sends each command separately with sendHexCommand, and each
                        // step runs only if the previous response was non-empty. Any empty
                        // response ends with the write-card error text instead of a request.
                        case 3: {
                            ObuActivator qfHelper = activity.getQfHelper();
                            String carcdroot = qfHelper.obuClient.sendHexCommand("00A40000023F00");
                            Log.e("xxx", CornerTreatment.formatMessage("<carcdroot>", carcdroot));
                            Message message0 = qfHelper.handler.obtainMessage();
                            CornerTreatment.throwNpeWithMessage(carcdroot, "carcdroot");
                            // An empty string, not an exception, is what signals a failed command
                            // in this chain.
                            if (carcdroot.length() > 0) {
                                String carpboc = qfHelper.obuClient.sendHexCommand("00A40000021001");
                                Log.e("xxx", CornerTreatment.formatMessage("<carpboc>", carpboc));
                                CornerTreatment.throwNpeWithMessage(carpboc, "carpboc");
                                if (carpboc.length() > 0) {
                                    String carrandom4 = qfHelper.obuClient.sendHexCommand("0084000004");
                                    Log.e("xxx", CornerTreatment.formatMessage("<carrandom4>", carrandom4));
                                    CornerTreatment.throwNpeWithMessage(carrandom4, "carrandom4");
                                    // Fewer than 8 characters cannot supply initMAC. The message
                                    // is sent here because the break below skips the sendToTarget
                                    // at the end of this case.
                                    if (carrandom4.length() < 8) {
                                        message0.obj = "写卡异常";
                                        message0.sendToTarget();
                                        break;
                                    }
                                    // The length check above guarantees substring(0, 8) cannot
                                    // throw here.
                                    String initMac = carrandom4.substring(0, 8);
                                    CornerTreatment.throwNpeWithMessage(initMac, "this as java.lang.String…ing(startIndex, endIndex)");
                                    // pad the random number to 16 hex digits
                                    if (initMac.length() < 16) {
                                        for (; initMac.length() < 16; ) {
                                            StringBuffer buffer = new StringBuffer();
                                            buffer.append(initMac);
                                            buffer.append("0");
                                            initMac = buffer.toString();
                                            CornerTreatment.throwNpeWithMessage(initMac, "sb.toString()");
                                        }
                                    }

                                    Log.e("xxx", CornerTreatment.formatMessage("<initMac>", initMac));
                                    // The MAC input comes from cardInfo here, where status 2 uses
                                    // its session. The request body is otherwise built the same
                                    // way.
                                    String str = new CornerTreatment(7).buildCardString(qfHelper.cardInfo);
                                    Log.e("xxx", CornerTreatment.formatMessage("<mac>", str));
                                    JSONObject head = new JSONObject();
                                    head.put("channel", "20eh12");
                                    head.put("timestamp", (new Date()).getTime());
                                    head.put("type", "post");
                                    JSONObject body = new JSONObject();
                                    body.put("degree", "01");
                                    body.put("cardID", qfHelper.cardInfo.cardId);
                                    body.put("initMAC", initMac);
                                    CornerTreatment.throwNpeIfNull(str, "str");
                                    // MAC data length in bytes as 4 hex digits
                                    String macLength = Integer.toHexString(str.length() / 2);
                                    CornerTreatment.throwNpeWithMessage(macLength, "toHexString(str.length / 2)");
                                    if (macLength.length() < 4) {
                                        for (; macLength.length() < 4; ) {
                                            StringBuffer buffer = new StringBuffer();
                                            buffer.append("0");
                                            buffer.append(macLength);
                                            macLength = buffer.toString();
                                            CornerTreatment.throwNpeWithMessage(macLength, "sb.toString()");
                                        }
                                    }

                                    body.put("macLength", macLength);
                                    body.put("mac", str);
                                    JSONObject jsonParams = new JSONObject();
                                    jsonParams.put("head", head);
                                    jsonParams.put("body", body);
                                    Log.e("xxx", CornerTreatment.formatMessage("<get3MACjson>", jsonParams));

                                    HttpRequest2 request = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                    request.setJsonBody(jsonParams);
                                    // WriteCardHandlerCallback receives the helper and handles the
                                    // reply. The success text below is only about the command
                                    // chain, not the server result.
                                    request.execute(new WriteCardHandlerCallback(qfHelper));
                                    message0.obj = "卡片通道指令执行成功"; // the handler shows obj: never null
                                } else {
                                    message0.obj = "写卡异常";
                                }
                            } else {
                                message0.obj = "写卡异常";
                            }
                            message0.sendToTarget();
                            break;
                        }
                    }
                    break;
                }
                // Action 6 issues the OBU. Statuses 0, 2 and 3 select the ETC directory and then
                // the root directory, fetch a 4-byte random number, build MAC data from a fixed
                // hex prefix plus the OBU's pin and userId, and post it with degree 00. Status 1
                // delegates to writeObuInfo.
                case 6: {
                    //OBU发行
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0: {
                            EtcCardManager etcManager = this.activity.getLannovioHelper();
                            Log.e("xxx", "<mSystemInfo>" + etcManager.systemInfo + "//" + etcManager.systemInfo.obuId);
                            String obuId = etcManager.systemInfo.obuId;
                            // Guard: without an obuId the system information has not been read, so
                            // the user is told to check the connection or read the information
                            // first, and nothing is sent.
                            if (obuId == null || obuId.length() == 0) {
                                Message message = etcManager.handler.obtainMessage();
                                message.obj = "请检查蓝牙设备是否连接或获取卡片信息是否读取";
                                message.sendToTarget();
                                break;
                            }
                            // These go through sendObuCommands, the OBU channel, not the card
                            // channel used by the write-card branch. The log labels show ETC
                            // directory entry, directory selection and a 4-byte random number, in
                            // that order.
                            String[] cmds = {"00A4000002DF01", "00A40000023F00", "0084000004"};
                            Result result = etcManager.bluetooth.sendObuCommands(cmds);
                            Message message0 = etcManager.handler.obtainMessage();
                            if (result.code == 0) {
                                Object data = result.data;
                                CornerTreatment.throwNpeWithMessage(data, "status.data");
                                String[] responses = (String[]) data;

                                message0.obj = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + responses[0] + "\n                        \"<选择目录>\"" + responses[1] + "\n                        \"<取4位随机数>\"" + responses[2] + "\n                        ");

                                Log.e("xxx", CornerTreatment.formatMessage("<进入ETC目录>", responses[0]));
                                Log.e("xxx", CornerTreatment.formatMessage("<选择目录>", responses[1]));
                                Log.e("xxx", CornerTreatment.formatMessage("<取4位随机数>", responses[2]));

                                // Here the whole third response becomes initMAC. Unlike statuses 2
                                // and 3 it is not cut to 8 characters first, so a response longer
                                // than 16 characters passes through unpadded and untruncated.
                                String initMac = responses[2];
                                CornerTreatment.throwNpeIfNull(initMac, "str");
                                // pad the random number to 16 hex digits
                                if (initMac.length() < 16) {
                                    for (; initMac.length() < 16; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append(initMac);
                                        buffer.append("0");
                                        initMac = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(initMac, "sb.toString()");
                                    }
                                }

                                // The MAC data is a fixed hex prefix followed by the OBU's pin and
                                // userId. The same string is sent as mac and also handed to the
                                // callback below.
                                String str = "04D681120C" + etcManager.systemInfo.pin + etcManager.systemInfo.userId;

                                JSONObject head = new JSONObject();
                                head.put("channel", "40.3.15");
                                head.put("timestamp", (new Date()).getTime());
                                head.put("type", "post");
                                JSONObject body = new JSONObject();
                                body.put("degree", "00");
                                body.put("obuID", etcManager.systemInfo.obuId);
                                body.put("initMAC", initMac);
                                CornerTreatment.throwNpeIfNull(str, "str");
                                // MAC data length in bytes as 4 hex digits
                                String macLength = Integer.toHexString(str.length() / 2);
                                CornerTreatment.throwNpeWithMessage(macLength, "toHexString(str.length / 2)");
                                if (macLength.length() < 4) {
                                    for (; macLength.length() < 4; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("0");
                                        buffer.append(macLength);
                                        macLength = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(macLength, "sb.toString()");
                                    }
                                }
                                body.put("macLength", macLength);
                                body.put("mac", str);
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("head", head);
                                jsonParams.put("body", body);
                                Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jsonParams));

                                String zwDgwIp = "http://203.0.113.10:8888/gateway/api/service/";

                                HttpRequest2 http0 = new HttpRequest2<>(zwDgwIp);
                                http0.setJsonBody(jsonParams);
                                // ObuInfoWriteCallback gets str as well as the helper, so it can
                                // work with exactly the data that was sent in the request.
                                http0.execute(new ObuInfoWriteCallback(etcManager, str));
                            } else {
                                // On failure no request is made. The text reports the code and
                                // message from the OBU command Result.
                                message0.obj = "卡片通道指令执行失败：errorCode：" + result.code + "  msg：" + result.getMessage();
                            }
                            message0.sendToTarget();
                            break;
                        }
                        case 1: {
                            ObuManager juliHelper = activity.getJuLiHelper();
                            String code = "00A4000002DF01";
                            juliHelper.writeObuInfo(code);
                            break;
                        }
                        case 2: {
                            ObuController watchdata = activity.getWatchdataHelper();
                            ApduCommand[] commands = {
                                    new ApduCommand(HexUtils.hexToBytes("00A4000002DF01"), true),
                                    new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true),
                                    new ApduCommand(HexUtils.hexToBytes("0084000004"), true)
                            };
                            // This is the same transmit call as in the card write, with the first
                            // argument 1 instead of 0 and the OBU command list. Results are read
                            // back from commands in the same way.
                            int retCode = watchdata.reader.transmit(1, commands);
                            Log.e("xxx", CornerTreatment.formatMessage("<ret>", Integer.valueOf(retCode)));
                            Message message1 = watchdata.handler.obtainMessage();
                            message1.obj = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + commands[0].status + "+\"<???>\"+" + HexUtils.bytesToHex(commands[0].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[0].response) + "\n                        \"<选择目录>\"" + commands[1].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(commands[1].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[1].response) + "\n                        \"<取4位随机数>\"" + commands[2].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(commands[2].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(commands[2].response) + "\n                        ");
                            Log.e("xxx", "<进入ETC目录>" + commands[0].status + "<???>" + HexUtils.bytesToHex(commands[0].command) + "<///>" + HexUtils.bytesToHex(commands[0].response));
                            Log.e("xxx", "<选择目录>" + commands[1].status + "<???>" + HexUtils.bytesToHex(commands[1].command) + "<///>" + HexUtils.bytesToHex(commands[1].response));
                            Log.e("xxx", "<取4位随机数>" + commands[2].status + "<???>" + HexUtils.bytesToHex(commands[2].command) + "<///>" + HexUtils.bytesToHex(commands[2].response));
                            if (retCode == 0) {
                                // Same rule as the card write: the first 8 hex characters, padded
                                // below to 16. A response shorter than 4 bytes throws here.
                                String random4 = HexUtils.bytesToHex(commands[2].response).toString().substring(0, 8);
                                CornerTreatment.throwNpeWithMessage(random4, "this as java.lang.String…ing(startIndex, endIndex)");
                                // pad the random number to 16 hex digits
                                if (random4.length() < 16) {
                                    for (; random4.length() < 16; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append(random4);
                                        buffer.append("0");
                                        random4 = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(random4, "sb.toString()");
                                    }
                                }
                                Log.e("xxx", CornerTreatment.formatMessage("<initMac>", random4));

                                // obuInfo on this helper provides pin, userId and obuId.
                                String str = "04D681120C" + watchdata.obuInfo.pin + watchdata.obuInfo.userId;
                                Log.e("xxx", CornerTreatment.formatMessage("<mac>", str));
                                JSONObject head = new JSONObject();
                                head.put("channel", "40.3.15");
                                head.put("timestamp", (new Date()).getTime());
                                head.put("type", "post");
                                JSONObject body = new JSONObject();
                                body.put("degree", "00");
                                body.put("obuID", watchdata.obuInfo.obuId);
                                body.put("initMAC", random4);
                                CornerTreatment.throwNpeIfNull(str, "str");
                                // MAC data length in bytes as 4 hex digits
                                String macLength = Integer.toHexString(str.length() / 2);
                                CornerTreatment.throwNpeWithMessage(macLength, "toHexString(str.length / 2)");
                                if (macLength.length() < 4) {
                                    for (; macLength.length() < 4; ) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("0");
                                        buffer.append(macLength);
                                        macLength = buffer.toString();
                                        CornerTreatment.throwNpeWithMessage(macLength, "sb.toString()");
                                    }
                                }
                                body.put("macLength", macLength);
                                body.put("mac", str);
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("head", head);
                                jsonParams.put("body", body);

                                Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jsonParams));

                                HttpRequest2 request = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                request.setJsonBody(jsonParams);
                                // WriteObuInfoCallback receives the helper and the MAC string,
                                // mirroring the status 0 branch.
                                request.execute(new WriteObuInfoCallback(watchdata, str));
                            } else {
                                // The failure text replaces the success text set before the
                                // retCode check, so only this one is sent.
                                message1.obj = "卡片通道指令执行失败";
                            }
                            message1.sendToTarget();
                            break;
                        }
                        case 3: {
                            ObuActivator qfHelper = activity.getQfHelper();
                            Message message = qfHelper.handler.obtainMessage();

                            // Status 3 uses transmitApdu on the OBU client, not sendHexCommand. As
                            // in card writing, each step runs only when the previous response is
                            // non-empty.
                            String obuetcroot = qfHelper.obuClient.transmitApdu("00A4000002DF01");
                            Log.e("xxx", CornerTreatment.formatMessage("<obuetcroot>", obuetcroot));
                            CornerTreatment.throwNpeWithMessage(obuetcroot, "obuetcroot");
                            if (obuetcroot.length() > 0) {
                                String obucdroot = qfHelper.obuClient.transmitApdu("00A40000023F00");
                                Log.e("xxx", CornerTreatment.formatMessage("<obucdroot>", obucdroot));
                                CornerTreatment.throwNpeWithMessage(obucdroot, "obucdroot");
                                if (obucdroot.length() > 0) {
                                    String oburandom4 = qfHelper.obuClient.transmitApdu("0084000004");
                                    Log.e("xxx", CornerTreatment.formatMessage("<oburandom4>", oburandom4));
                                    CornerTreatment.throwNpeWithMessage(oburandom4, "oburandom4");
                                    // The check of at least 8 characters makes substring(0, 8)
                                    // below safe. Every failing step falls to the OBU issue error
                                    // text.
                                    if (oburandom4.length() >= 8) {
                                        String initMac = oburandom4.substring(0, 8);
                                        CornerTreatment.throwNpeWithMessage(initMac, "this as java.lang.String…ing(startIndex, endIndex)");
                                        // pad the random number to 16 hex digits
                                        if (initMac.length() < 16) {
                                            for (; initMac.length() < 16; ) {
                                                StringBuffer buffer = new StringBuffer();
                                                buffer.append(initMac);
                                                buffer.append("0");
                                                initMac = buffer.toString();
                                                CornerTreatment.throwNpeWithMessage(initMac, "sb.toString()");
                                            }
                                        }

                                        // The MAC data prefix and layout match statuses 0 and 2,
                                        // using this helper's obuInfo.
                                        String str = "04D681120C" + qfHelper.obuInfo.pin + qfHelper.obuInfo.userId;
                                        JSONObject head = new JSONObject();
                                        head.put("channel", "40.3.15");
                                        head.put("timestamp", (new Date()).getTime());
                                        head.put("type", "post");
                                        JSONObject body = new JSONObject();
                                        body.put("degree", "00");
                                        body.put("obuID", qfHelper.obuInfo.obuId);
                                        body.put("initMAC", initMac);
                                        CornerTreatment.throwNpeIfNull(str, "str");
                                        // MAC data length in bytes as 4 hex digits
                                        String macLength = Integer.toHexString(str.length() / 2);
                                        CornerTreatment.throwNpeWithMessage(macLength, "toHexString(str.length / 2)");
                                        if (macLength.length() < 4) {
                                            for (; macLength.length() < 4; ) {
                                                StringBuffer buffer = new StringBuffer();
                                                buffer.append("0");
                                                buffer.append(macLength);
                                                macLength = buffer.toString();
                                                CornerTreatment.throwNpeWithMessage(macLength, "sb.toString()");
                                            }
                                        }

                                        body.put("macLength", macLength);
                                        body.put("mac", str);
                                        JSONObject jsonParams = new JSONObject();
                                        jsonParams.put("head", head);
                                        jsonParams.put("body", body);
                                        Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jsonParams));

                                        HttpRequest2 request = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                        request.setJsonBody(jsonParams);
                                        // WriteObuInfoHandlerCallback receives the helper and the
                                        // MAC string and handles the reply. The success text
                                        // covers only the command chain.
                                        request.execute(new WriteObuInfoHandlerCallback(qfHelper, str));
                                        message.obj = "obu通道指令执行成功"; // the handler shows obj: never null
                                    } else {
                                        message.obj = "obu发行异常";
                                    }
                                } else {
                                    message.obj = "obu发行异常";
                                }
                            } else {
                                message.obj = "obu发行异常";
                            }
                            // Every path through status 3 reaches this single send, because none
                            // of them breaks early.
                            message.sendToTarget();
                            break;
                        }
                    }
                    break;
                }
                // Action 7 activates the OBU through the selected helper. Status 1 is given a
                // command string, and status 2 runs its helper's card command sequence.
                case 7: {
                    TestActivity testActivity = this.activity;
                    int zero = TestActivity.ZERO;
                    CornerTreatment.throwNpeIfNull(testActivity, "this$0");
                    testActivity.progressDialog = ProgressDialog.show(testActivity, null, "加载中", true);
                    int status = testActivity.currentStatus;
                    switch (status) {
                        case 0:
                            activity.getLannovioHelper().activateObu();
                            break;
                        case 1:
                            ObuManager juli = activity.getJuLiHelper();
                            String code = "00A4000002DF01";
                            juli.activateObu(code);
                            break;
                        case 2:
                            activity.getWatchdataHelper().runCardCommands();
                            break;
                        case 3:
                            activity.getQfHelper().activate();
                            break;
                    }
                    break;
                }
                // Action codes outside 0 to 7 land here. No loading dialog is shown, and
                // readCardInfo runs only when status 0 is selected. Any other status does nothing.
                default: {
                    // Only the lannovio helper can read the card file; the other helpers are never
                    // created while another source is selected.
                    if (this.activity.currentStatus == 0) {
                        this.readCardInfo(v);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows exactly what was caught, unchecked exceptions and errors included, without
            // wrapping. The throw keyword tells the compiler this path ends, even though
            // sneakyThrow always throws itself.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Selects the operation branch in onClick. It is fixed at construction.
     */
    public final int action;
    /**
     * Supplies the helpers, handlers, progressDialog and currentStatus. It is read on every click,
     * so the listener always follows the activity's present state.
     */
    public final TestActivity activity;

    // rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and is not enforced at run time. Because T is inferred as
        // RuntimeException at the call site, the compiler accepts a checked exception such as
        // JSONException, and it propagates unchanged.
        throw (T) thrown;
    }
}
