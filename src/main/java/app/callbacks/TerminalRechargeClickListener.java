/*
 * Handles two buttons on the repeat terminal recharge screen. Action 0 shows a loading state and
 * opens the Bluetooth connection, whose replies go to the activity's message handler. Any other
 * action sends three card commands over that connection in a fixed order, select, PIN check and
 * initialize, and each step runs only if the one before gave a non-empty reply. The parsed
 * initialize reply fills the session's startMap and a log is uploaded. The result screen opens
 * only when the card's transaction number matches the one from the record query.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.weldavik.e.activity.AgainRechargeResultActivity;
import cn.weldavik.e.activity.AgainTerminalRechargeActivity;
import cn.weldavik.e.config.MyAPP;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.bluetooth3.BluetoothConnectionManager;
import app.launcher.ActivityLauncher;
import app.ble.util.BleUtils;
import app.card.CardManager;
import viewmodel.ActivityRecordService;

public final class TerminalRechargeClickListener implements View.OnClickListener {
    public final int action;
    public final AgainTerminalRechargeActivity activity;

    public TerminalRechargeClickListener(AgainTerminalRechargeActivity againTerminalRechargeActivity, int i) {
        this.action = i;
        this.activity = againTerminalRechargeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every Throwable is caught only to be rethrown unchanged, so checked exceptions from
        // JSONObject.put can leave onClick without a throws clause.
        try {
            switch (this.action) {
                case 0:
                    AgainTerminalRechargeActivity this$0 = this.activity;
                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                    try {
                        // Loading is shown before the connection attempt. If openBluetooth throws,
                        // the catch hides it again and shows a retry toast.
                        this$0.showLoading();
                        BluetoothConnectionManager.getInstance().openBluetooth(this$0, this$0.messageHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this$0.dismissLoading();
                        Toast.makeText(this$0, "连接失败，请重试！", 0).show();
                    }
                    return;
                default:
                    AgainTerminalRechargeActivity this$02 = this.activity;
                    Intrinsics.checkNotNullParameter(this$02, "this$0");
                    // The record query (app.ble.ResponseObserver) stored the pre-amount in
                    // tradeCode, the amount in balanceText and the transaction number in amount.
                    String rechargePreAmount = this$02.tradeCode;
                    String rechargeAmount = this$02.balanceText;
                    String transNum = this$02.amount;
                    // Select file 1001 on the card
                    String sendCommand = BluetoothConnectionManager.getInstance().sendCommand("82100B008009010700A40000021001");
                    // i5 is 1 for a null or empty reply, so only a non-empty reply lets the
                    // sequence go on.
                    int i5 = sendCommand == null || sendCommand.length() == 0 ? 1 : 0;
                    if (i5 == 0) {
                        Log.e("xxx1", sendCommand);
                        // The amount is parsed as a decimal int, and the first four bytes of its
                        // conversion become hex for the command. A non-numeric balanceText throws
                        // NumberFormatException, which leaves onClick.
                        String substring = BleUtils.bytesToHex(CardManager.intToBytes(Integer.parseInt(rechargeAmount)), 0, 4);
                        Log.e("xxx钱", substring);
                        // This line only logs a command string. The command actually sent below is
                        // a separate literal.
                        Log.e("xxx", "00200000" + Intrinsics.stringPlus("0", Integer.valueOf(6)) + "313233343536");
                        // Verify the PIN
                        String sendCommand2 = BluetoothConnectionManager.getInstance().sendCommand("82100f00800D010B0020000006313233343536");
                        // A null or empty reply to the PIN check ends the click silently, unlike
                        // the first step, which shows a toast.
                        int i6 = sendCommand2 == null || sendCommand2.length() == 0 ? 1 : 0;
                        if (i6 == 0) {
                            Log.e("xxx2", sendCommand2);
                            // Initialize-for-load command with the amount and terminal number
                            String sb5 = "805000020B01" + substring + "45678901234510";
                            Log.e("xxx", Intrinsics.stringPlus(sb5, "-------------------初始化原始指令"));
                            // The prefix is joined in front of the raw command, so the two logs
                            // show the command before and after it is wrapped.
                            String sb7 = Intrinsics.stringPlus("8210150080130111", sb5);
                            Log.e("xxx", Intrinsics.stringPlus(sb7, "-------------------初始化组装后指令"));
                            String sendCommand3 = BluetoothConnectionManager.getInstance().sendCommand(sb7);
                            int i8 = sendCommand3 == null || sendCommand3.length() == 0 ? 1 : 0;
                            if (i8 == 0) {
                                Log.e("xxx3", Intrinsics.stringPlus(sendCommand3, ""));
                                // A null parse result ends the click with no message.
                                String[] parseResponse = BluetoothConnectionManager.getInstance().parseResponse(sendCommand3, 1);
                                if (parseResponse != null) {
                                    // The charge request is built from the parsed reply, the
                                    // amount, a fixed terminal number that also appears inside the
                                    // initialize command, and the card id. It is then cast to
                                    // HashMap, so the map returned must be one.
                                    Map<String, Object> chargeParams = BluetoothConnectionManager.buildChargeRequest(parseResponse, Integer.parseInt(rechargeAmount), "456789012345", this$02.cardId);
                                    HashMap<String, Object> buildChargeParams = (HashMap) chargeParams;
                                    Log.e("xxx", Intrinsics.stringPlus("<startMap[\"transactNo\"].toString()>", buildChargeParams.get("transactNo")));
                                    JSONObject jSONObject = new JSONObject();
                                    MyAPP.AppSession appSession = MyAPP.session;
                                    jSONObject.put("operator", appSession.getApp().getSharedPreferences(appSession.getApp().getPackageName(), 0).getString("mobile", ""));
                                    jSONObject.put("operationSteps", "便民充值机读取联机交易序号");
                                    jSONObject.put("operationContent", this$02.cardId);
                                    jSONObject.put("operationFiles", "便民充值机读取联机交易序号AgainTerminalRechargeActivity");
                                    // keyInfo holds the map's toString text, not nested JSON.
                                    jSONObject.put("keyInfo", chargeParams.toString());
                                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jSONObject.toString());
                                    Log.e("xxx", Intrinsics.stringPlus("<日志>", jSONObject));
                                    ActivityRecordService viewModel = this$02.getViewModel();
                                    Intrinsics.checkNotNullExpressionValue(requestBody, "requestBody");
                                    // The upload result goes to the shared AGAIN_TERMINAL_LOG
                                    // observer, which logs nothing, and the steps below do not
                                    // wait for it.
                                    viewModel.uploadLog(requestBody).observe(this$02, LogStatusObserver.AGAIN_TERMINAL_LOG);
                                    Object obj = buildChargeParams.get("transactNo");
                                    // These fields are written to the session before the
                                    // transaction number check, so they stay set even on a
                                    // mismatch. String.valueOf turns a missing key into the text
                                    // null.
                                    appSession.getApp().startMap.setChargeDateTime(String.valueOf(buildChargeParams.get("chargeDateTime")));
                                    appSession.getApp().startMap.setPreCredit(String.valueOf(buildChargeParams.get("preCredit")));
                                    appSession.getApp().startMap.setRandomNo(String.valueOf(buildChargeParams.get("randomNo")));
                                    appSession.getApp().startMap.setMac1(String.valueOf(buildChargeParams.get("mac1")));
                                    appSession.getApp().startMap.setTransactNo(String.valueOf(buildChargeParams.get("transactNo")));
                                    appSession.getApp().startMap.setTerminalNo(String.valueOf(buildChargeParams.get("terminalNo")));
                                    // The card data id is the recharge record id, which the record
                                    // query stored in the activity's terminalNo.
                                    appSession.getApp().startMap.setId(this$02.terminalNo);
                                    // Status 1 makes RechargeResultObserver write the card over
                                    // Bluetooth, since it uses CardManager only when the status
                                    // equals 2.
                                    appSession.getApp().startMap.setStaus("1");
                                    // A null transNum throws here. A transaction number that is
                                    // not an equal String counts as a mismatch.
                                    if (transNum.equals(obj)) {
                                        // Only the two amounts travel as extras. The rest of the
                                        // write data was placed in the session startMap above.
                                        ActivityLauncher.start(this$02, AgainRechargeResultActivity.class, new Pair[]{new Pair<>("rechargePreAmount", rechargePreAmount), new Pair<>("rechargeAmount", rechargeAmount)});
                                    } else {
                                        Toast.makeText(this$02, "交易序列号不一致", 0).show();
                                    }
                                }
                            }
                        }
                    } else {
                        // Only a failed select shows this toast.
                        Toast.makeText(this$02, "读取失败，请退出重试", 0).show();
                    }
                    return;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
