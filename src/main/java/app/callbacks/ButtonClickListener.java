/*
 * Handles the two buttons of the terminal recharge screen, chosen by mode. The load path runs in
 * order: it checks the entered amount and the card fields read earlier, then sends three commands
 * through the BluetoothConnectionManager singleton and stops at the first empty reply. Next it
 * turns the initialize-for-load reply into charge parameters, and finally it sends a log request
 * and an order request. Both requests return LiveData observed against the activity, so their
 * replies are tied to its lifecycle. Any throwable from the click, checked or not, leaves onClick
 * unwrapped.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import app.ble.ResponseObserver;
import app.ble.util.BleUtils;
import app.bluetooth3.BluetoothConnectionManager;
import app.card.CardManager;
import app.reader.CardUtil;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.TerminalRechargeActivity;
import cn.weldavik.e.config.MyAPP;
import cn.weldavik.e.model.StartMap;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The first-time twin of TerminalRechargeClickListener, for TerminalRechargeActivity. Mode 0
 * connects over Bluetooth (the activity's rechargeHandler then reads the card). Any other mode
 * runs the load commands for the amount entered, uploads the log, fills the session card
 * (staus "1": Bluetooth) and creates the WeChat order, answered in app.ble.ResponseObserver.
 */
public final class ButtonClickListener implements View.OnClickListener {
    // 0: connect, otherwise: load and pay
    public final int mode;
    public final TerminalRechargeActivity activity;

    public ButtonClickListener(TerminalRechargeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (mode) {
                case 0:
                    try {
                        activity.showLoading();
                        // This only opens the connection. If openBluetooth throws, the catch below
                        // clears the loading view and shows a toast.
                        BluetoothConnectionManager.getInstance().openBluetooth(activity, activity.getRechargeHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.dismissLoading();
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                default:
                    String money = StringsKt.trim((CharSequence) ((EditText) activity.findViewById(R.id.et_money)).getText().toString()).toString();
                    // Empty input, or a value of zero or less such as "0.00", stops here before
                    // any card command is sent.
                    if (money.length() == 0 || Double.parseDouble(money) <= 0.0) {
                        Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both checks depend on the card read by mode 0.
                    if (!activity.getCardNetId().equals("6201")) {
                        Toast.makeText(activity, "仅支持本省卡片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!activity.getCardType().equals("16")) {
                        Toast.makeText(activity, "记账卡不允许充值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // fen is the amount as an int in the smallest unit. It feeds both the card
                    // command and the order, so both carry the same value.
                    int fen = (int) CardUtil.getInstance().yuanToFen(money);
                    BluetoothConnectionManager manager = BluetoothConnectionManager.getInstance();
                    // Select file 1001 on the card
                    String sendCommand = manager.sendCommand("82100B008009010700A40000021001");
                    // Each command waits for its reply. A null or empty reply ends the click, and
                    // the later commands are not sent.
                    if (sendCommand == null || sendCommand.length() == 0) {
                        Toast.makeText(activity, "读取失败，请退出重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Verify the PIN
                    String sendCommand2 = manager.sendCommand("82100f00800D010B0020000006313233343536");
                    if (sendCommand2 == null || sendCommand2.length() == 0) {
                        return;
                    }
                    // Initialize for load with the amount (4 bytes) and terminal number
                    String amount = BleUtils.bytesToHex(CardManager.intToBytes(fen), 0, 4);
                    // The amount goes in as the 4 big-endian bytes from intToBytes (for example,
                    // 1250 becomes 00 00 04 E2). It is followed by the same terminal number that
                    // is passed to buildChargeRequest.
                    String sendCommand3 = manager.sendCommand("8210150080130111" + "805000020B01" + amount + "45678901234510");
                    if (sendCommand3 == null || sendCommand3.length() == 0) {
                        return;
                    }
                    String[] parseResponse = manager.parseResponse(sendCommand3, 1);
                    if (parseResponse == null) {
                        return;
                    }
                    // The chargeDateTime, preCredit, randomNo, mac1, transactNo and terminalNo
                    // keys of this map are read below for both the session card and the order.
                    Map<String, Object> chargeParams = BluetoothConnectionManager.buildChargeRequest(parseResponse, fen, "456789012345", activity.getCardId());
                    // This is the login's mobile, read from the app's private preferences named
                    // after the package; it is "" when none is stored.
                    String mobile = MyAPP.session.getApp().getSharedPreferences(MyAPP.session.getApp().getPackageName(), 0).getString("mobile", "");
                    JSONObject log = new JSONObject();
                    log.put("operator", mobile);
                    log.put("operationSteps", "便民充值机读取联机交易序号");
                    log.put("operationContent", activity.getCardId());
                    log.put("operationFiles", "便民充值机读取联机交易序号TerminalRechargeActivity");
                    log.put("keyInfo", chargeParams.toString());
                    Log.e("xxx", "<日志>" + log);
                    // The upload is not waited for: the order request below goes out right after
                    // it, whatever the log's outcome.
                    activity.getViewModel().uploadLog(RequestBody.create(MediaType.parse("application/json"), log.toString()))
                            .observe(activity, LogStatusObserver.TERMINAL_LOG);
                    // startMap is app-wide session state. Each value goes through String.valueOf,
                    // so a key missing from chargeParams is stored as the text "null".
                    StartMap startMap = MyAPP.session.getApp().startMap;
                    startMap.setChargeDateTime(String.valueOf(chargeParams.get("chargeDateTime")));
                    startMap.setPreCredit(String.valueOf(chargeParams.get("preCredit")));
                    startMap.setRandomNo(String.valueOf(chargeParams.get("randomNo")));
                    startMap.setMac1(String.valueOf(chargeParams.get("mac1")));
                    startMap.setTransactNo(String.valueOf(chargeParams.get("transactNo")));
                    startMap.setTerminalNo(String.valueOf(chargeParams.get("terminalNo")));
                    startMap.setMonty(money);
                    startMap.setStaus("1");
                    // The order amount is in fen; the terminal's serial is the deviceSn.
                    JSONObject order = new JSONObject();
                    order.put("cardId", activity.getCardId());
                    order.put("num", String.valueOf(chargeParams.get("transactNo")));
                    // amount is the int fen value, while num is the card's transaction number from
                    // the load reply.
                    order.put("amount", fen);
                    order.put("mobile", mobile);
                    order.put("deviceType", "2");
                    order.put("deviceSn", activity.getDevicesSn());
                    Log.e("xxx", "<json>" + order);
                    // This ResponseObserver is the imported app.ble one, not the paging observer
                    // in this package.
                    activity.getViewModel().createRechargeOrder(RequestBody.create(MediaType.parse("application/json"), order.toString()))
                            .observe(activity, new ResponseObserver(activity));
                    return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException are rethrown unchanged, not wrapped.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at run time and thrown leaves unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
