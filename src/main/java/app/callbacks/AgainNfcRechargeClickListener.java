/*
 * Handles both buttons of the repeat-recharge screen. Mode 0 reads the NFC card on
 * activity.isoDep, fills the card panels and, for cards that pass the cardnetid and cardType
 * checks, calls activity.retryRecharge. Any other mode recharges the card with the amount already
 * stored on the activity. The modes share state through AgainNFCRechargeActivity fields and the
 * session-wide startMap, and the recharge uses the cardId that the read stored. The recharge
 * branch uploads an operation log, copies the card's reply into startMap and opens
 * AgainRechargeResultActivity only when the card's transaction number equals the stored one.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import viewmodel.ActivityRecordService;
import app.card.CardManager;
import app.reader.CardUtil;
import app.reader.NfcCardReader;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.AgainNFCRechargeActivity;
import cn.weldavik.e.activity.AgainRechargeResultActivity;
import cn.weldavik.e.config.MyAPP;
import cn.weldavik.e.model.StartMap;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.UUID;

import org.json.JSONObject;

import app.launcher.ActivityLauncher;
import kotlin.Pair;

public final class AgainNfcRechargeClickListener
        implements View.OnClickListener {
    // 0: read the card, otherwise: recharge it again
    public final int mode;
    public final AgainNFCRechargeActivity activity;

    public AgainNfcRechargeClickListener(AgainNFCRechargeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Every mode other than 0 falls to the recharge branch, so values such as 1 and 5
            // behave the same.
            switch (mode) {
                case 0: {
                    AgainNFCRechargeActivity activity = this.activity;
                    int flag = AgainNFCRechargeActivity.NO_FLAG;
                    try {
                        // Loading is dismissed as soon as isoDep is found, before the read starts,
                        // so the read itself runs without the dialog; when isoDep is null, the
                        // path below dismisses it instead.
                        activity.showLoading();
                        if (activity.isoDep != null) {
                            activity.dismissLoading();
                            // String.valueOf turns a missing key into the text "null", so a card
                            // without licenseColor or balace makes parseInt or parseLong throw
                            // further down; the catch then shows the failure toast, and the panels
                            // stay as already switched.
                            Map<String, Object> localMap = new NfcCardReader().readCardInfo(activity.isoDep);
                            ((LinearLayout) activity.findViewById(R.id.ll_read_card)).setVisibility(View.GONE);
                            ((AppCompatButton) activity.findViewById(R.id.appcompatbuttonA)).setVisibility(View.GONE);
                            ((LinearLayout) activity.findViewById(R.id.ll_card_data_show)).setVisibility(View.VISIBLE);
                            // cardId, tradeCode and cardType on the activity drive the checks at
                            // the end of this branch, and the recharge branch sends cardId to the
                            // card.
                            activity.cardId = String.valueOf(localMap.get("cardId"));
                            activity.tradeCode = String.valueOf(localMap.get("cardnetid"));
                            activity.cardType = String.valueOf(localMap.get("cardType"));
                            MyAPP.session.getApp().startMap.setCardId(String.valueOf(localMap.get("cardId")));
                            MyAPP.session.getApp().isoDepData.setBalace(String.valueOf(localMap.get("balace")));
                            UUID.randomUUID().toString();
                            StartMap localStartMap = MyAPP.session.getApp().startMap;
                            // A fresh random UUID becomes devicesSn in startMap on every read.
                            String sTmp = UUID.randomUUID().toString();
                            localStartMap.setDevicesSn(sTmp);
                            ((TextView) activity.findViewById(R.id.tv_cardId)).setText(CardUtil.maskMiddle(String.valueOf(localMap.get("cardId")), 4, 4));
                            ((TextView) activity.findViewById(R.id.tv_licenseNo)).setText(String.valueOf(localMap.get("licenseNo")));
                            TextView localObject = (TextView) activity.findViewById(R.id.tv_licenseColor);
                            int newLocalLicenseColor = Integer.parseInt(String.valueOf(localMap.get("licenseColor")));
                            // Each listed code (0 to 7, 9, 11 and 12) picks its own label, and any
                            // other code, such as 8 or 10, takes the default text.
                            switch (newLocalLicenseColor) {
                                default:
                                    sTmp = "\u4E0D\u786E\u5B9A";
                                    break;
                                case 12:
                                    sTmp = "\u7EA2\u8272";
                                    break;
                                case 11:
                                    sTmp = "\u7EFF\u8272";
                                    break;
                                case 9:
                                    sTmp = "\u672A\u786E\u5B9A";
                                    break;
                                case 7:
                                    sTmp = "\u4E34\u65F6\u724C\u7167";
                                    break;
                                case 6:
                                    sTmp = "\u84DD\u767D\u6E10\u53D8\u8272";
                                    break;
                                case 5:
                                    sTmp = "\u9EC4\u7EFF\u53CC\u62FC\u8272";
                                    break;
                                case 4:
                                    sTmp = "\u6E10\u53D8\u7EFF\u8272";
                                    break;
                                case 3:
                                    sTmp = "\u767D\u8272";
                                    break;
                                case 2:
                                    sTmp = "\u9ED1\u8272";
                                    break;
                                case 1:
                                    sTmp = "\u9EC4\u8272";
                                    break;
                                case 0:
                                    sTmp = "\u84DD\u8272";
                            }
                            localObject.setText(sTmp);
                            ((TextView) activity.findViewById(R.id.tv_balace)).setText("\u00a5" + CardUtil.getInstance().fenToYuan(Long.parseLong(String.valueOf(localMap.get("balace")))));
                            // Only a card with cardnetid "6201" and cardType "16" goes on to
                            // retryRecharge; any other card keeps its data on screen and gets a
                            // toast giving the reason.
                            if (activity.tradeCode.equals("6201")) {
                                if (activity.cardType.equals("16")) {
                                    activity.retryRecharge();
                                } else {
                                    Toast.makeText(activity, "记账卡不允许充值", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "仅支持本省卡片", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // Reached only when activity.isoDep is null, so no read is attempted.
                        activity.dismissLoading();
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception localException) {
                        localException.printStackTrace();
                        activity.dismissLoading();
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                default: {
                    AgainNFCRechargeActivity activity = this.activity;
                    int flag = AgainNFCRechargeActivity.NO_FLAG;
                    // The record query (app.ble.ResponseObserver) stored rechargePreAmount in amount,
                    // rechargeAmount in balance, transNum in deviceSn and the record id in terminalNo.
                    String preAmount = activity.amount;
                    String amount = activity.balance;
                    String transNum = activity.deviceSn;
                    // preAmount and amount go unchanged to the result screen, and transNum is held
                    // for the comparison at the end of this branch.
                    CardManager cardManager = CardManager.getInstance();
                    // rechargeAmount must be integer text: parseInt throws on decimals or empty
                    // text, and recharge throws when the card has left; either ends in a toast.
                    Map<String, Object> map;
                    try {
                        map = cardManager.recharge(activity.isoDep, Integer.parseInt(amount), "456789012345",
                            activity.cardId);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The operation log is built and uploaded before the transaction numbers are
                    // compared, so it is sent whether or not they match; keyInfo carries the whole
                    // reply map as text.
                    JSONObject object = new JSONObject();
                    // operator is the "mobile" entry of the private preferences file named after
                    // the package, or empty text when none is stored.
                    object.put("operator",
                            MyAPP.session.getApp().getSharedPreferences(MyAPP.session.getApp().getPackageName(), 0)
                            .getString("mobile", ""));
                    object.put("operationSteps", "nfc读取联机交易序号");
                    object.put("operationContent", activity.cardId);
                    object.put("operationFiles", "nfc读取联机交易序号AgainNFCRechargeActivity");
                    object.put("keyInfo", map.toString());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
                    Log.e("xxx", "<日志>" + object);
                    ActivityRecordService logService = activity.getViewModel();
                    // LogStatusObserver.AGAIN_NFC_LOG receives the upload result later; this click
                    // does not wait for it.
                    logService.uploadLog(requestBody).observe(activity, LogStatusObserver.AGAIN_NFC_LOG);
                    Object transactNo = map.get("transactNo");
                    // Each reply field is copied into the shared startMap through String.valueOf,
                    // so an absent key is stored as "null"; monty gets fixed text rather than an
                    // amount, id gets the record id held in terminalNo, and staus gets "2".
                    MyAPP.session.getApp().startMap.setChargeDateTime(String.valueOf(map.get("chargeDateTime")));
                    MyAPP.session.getApp().startMap.setPreCredit(String.valueOf(map.get("preCredit")));
                    MyAPP.session.getApp().startMap.setRandomNo(String.valueOf(map.get("randomNo")));
                    MyAPP.session.getApp().startMap.setMac1(String.valueOf(map.get("mac1")));
                    MyAPP.session.getApp().startMap.setTransactNo(String.valueOf(map.get("transactNo")));
                    MyAPP.session.getApp().startMap.setTerminalNo(String.valueOf(map.get("terminalNo")));
                    MyAPP.session.getApp().startMap.setMonty("接口获取金额");
                    MyAPP.session.getApp().startMap.setId(activity.terminalNo);
                    MyAPP.session.getApp().startMap.setStaus("2");
                    Log.e("xxx", "<transactNo>" + transactNo + "<transNum>" + transNum);
                    // transNum is a String and transactNo is an Object, so equals matches only
                    // when the reply holds a String with the same characters. On a match, the
                    // result screen receives the two stored amounts under their original keys.
                    if (transNum.equals(transactNo)) {
                        ActivityLauncher.start(activity, AgainRechargeResultActivity.class,
                                new Pair[]{new Pair<>("rechargePreAmount", preAmount),
                                new Pair<>("rechargeAmount", amount)});
                    } else {
                        Toast.makeText(activity, "交易序列号不一致", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions that escape the branches, such as a checked JSONException from put, are
            // rethrown unchanged without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and erasure means this cast checks
        // nothing at runtime, so the original Throwable propagates as is; the declared return type
        // lets callers write "throw sneakyThrow(...)" so the compiler treats the path as ended.
        throw (T) thrown;
    }
}
