/*
 * Handles both buttons of the NFC recharge screen. Mode 0 reads the card on activity.isoDep, shows
 * its data and stores cardNo, cardNetId, cardType and a deviceSn UUID on the activity. Any other
 * mode validates the amount typed in et_money, recharges the card and uploads an operation log. It
 * then copies the card's reply into the session-wide startMap and posts a recharge order whose
 * reply goes to ResponseObserver. The read click must come first, because the recharge branch
 * reads only the fields that the read sets.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import viewmodel.ActivityRecordService;
import app.card.CardManager;
import app.ble.ResponseObserver;
import app.reader.CardUtil;
import app.reader.NfcCardReader;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.NFCRechargeActivity;
import cn.weldavik.e.config.MyAPP;
import cn.weldavik.e.model.StartMap;

import java.util.Map;

import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.UUID;

import org.json.JSONObject;

public final class NfcRechargeClickListener
        implements View.OnClickListener {
    // 0: read the card, otherwise: recharge it
    public final int mode;
    public final NFCRechargeActivity activity;

    public NfcRechargeClickListener(NFCRechargeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Every mode other than 0 falls to the recharge branch.
            switch (mode) {
                case 0: {
                    NFCRechargeActivity activity = this.activity;
                    int flag = NFCRechargeActivity.DEFAULT_INT;
                    try {
                        // Loading is dismissed as soon as isoDep is found, before the read starts;
                        // when isoDep is null, the path below dismisses it instead.
                        activity.showLoading();
                        if (activity.isoDep != null) {
                            activity.dismissLoading();
                            // String.valueOf turns a missing key into "null", so a card without
                            // licenseColor or balace makes parseInt or parseLong throw below, and
                            // the catch handles it.
                            Map<String, Object> localMap = new NfcCardReader().readCardInfo(activity.isoDep);
                            ((LinearLayout) activity.findViewById(R.id.ll_read_card)).setVisibility(View.GONE);
                            ((AppCompatButton) activity.findViewById(R.id.appcompatbuttonA)).setVisibility(View.GONE);
                            ((LinearLayout) activity.findViewById(R.id.ll_card_data_show)).setVisibility(View.VISIBLE);
                            // The recharge branch tests cardNetId against "6201" and cardType
                            // against "16".
                            activity.cardNo = String.valueOf(localMap.get("cardId"));
                            activity.cardNetId = String.valueOf(localMap.get("cardnetid"));
                            activity.cardType = String.valueOf(localMap.get("cardType"));
                            MyAPP.session.getApp().startMap.setCardId(String.valueOf(localMap.get("cardId")));
                            MyAPP.session.getApp().isoDepData.setBalace(String.valueOf(localMap.get("balace")));
                            // Each read replaces deviceSn, so an order always carries the UUID
                            // from the most recent read.
                            activity.deviceSn = UUID.randomUUID().toString();
                            StartMap localStartMap = MyAPP.session.getApp().startMap;
                            // A second, independent UUID is stored as devicesSn in startMap. It
                            // differs from the one in deviceSn.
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
                            // The read only shows data; no checks or recharge happen until the
                            // second button is pressed.
                            return;
                        }
                        // Reached only when activity.isoDep is null, so no read is attempted.
                        activity.dismissLoading();
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception localException) {
                        localException.printStackTrace();
                        activity.dismissLoading();
                        ((LinearLayout) activity.findViewById(R.id.ll_read_card)).setVisibility(View.VISIBLE);
                        ((AppCompatButton) activity.findViewById(R.id.appcompatbuttonA)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.ll_card_data_show)).setVisibility(View.GONE);
                        Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                default: {
                    NFCRechargeActivity activity = this.activity;
                    int flag = NFCRechargeActivity.DEFAULT_INT;
                    Log.e("xxx", "<cardnetid>" + activity.cardNetId);
                    int etMoney = R.id.et_money;
                    // The amount text is trimmed (StringsKt.trim) here, and every later use of it
                    // repeats that call.
                    String money = StringsKt.trim((CharSequence) ((EditText) activity.findViewById(etMoney)).getText().toString()).toString();
                    // Validation on the trimmed text: "  " trims to empty and gets the
                    // enter-amount toast, "0" and "-3" parse to 0 or less and get the same toast,
                    // and "12.5" passes. Text such as "1a" makes Double.parseDouble throw
                    // NumberFormatException, which no inner catch handles, so it leaves onClick
                    // through the outer catch.
                    if (money != null && money.length() != 0
                            && !(Double.parseDouble(StringsKt.trim((CharSequence) ((EditText) activity.findViewById(etMoney)).getText().toString())
                            .toString()) <= 0.0)) {
                        // cardNetId, cardType and cardNo come only from the read click; only
                        // cardnetid "6201" with cardType "16" reaches the recharge, and other
                        // cards get a toast giving the reason.
                        if (activity.cardNetId.equals("6201")) {
                            if (activity.cardType.equals("16")) {
                                CardManager cardManager = CardManager.getInstance();
                                // The entered yuan amount is converted to fen (1 yuan = 100 fen)
                                // and narrowed to int for the card.
                                // recharge throws when the card has left the reader.
                                Map<String, Object> map;
                                try {
                                    map = cardManager.recharge(activity.isoDep,
                                        (int) CardUtil.getInstance()
                                        .yuanToFen(StringsKt.trim((CharSequence) ((EditText) activity.findViewById(etMoney)).getText().toString()).toString()),
                                        "456789012345", activity.cardNo);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The operation log is built and uploaded right after the card
                                // reply, before the order, so it is sent even if the order later
                                // fails; keyInfo carries the whole reply map as text.
                                JSONObject object = new JSONObject();
                                // operator is the "mobile" entry of the private preferences file
                                // named after the package, or empty text when none is stored.
                                object.put("operator",
                                        MyAPP.session.getApp().getSharedPreferences(MyAPP.session.getApp().getPackageName(), 0)
                                        .getString("mobile", ""));
                                object.put("operationSteps", "nfc读取联机交易序号");
                                object.put("operationContent", activity.cardNo);
                                object.put("operationFiles", "nfc读取联机交易序号NFCRechargeActivity");
                                object.put("keyInfo", map.toString());
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
                                Log.e("xxx", "<日志>" + object);
                                ActivityRecordService logService = activity.getViewModel();
                                // LogStatusObserver.NFC_LOG receives the upload result later; this
                                // click does not wait for it.
                                logService.uploadLog(requestBody).observe(activity, LogStatusObserver.NFC_LOG);
                                Object transactNo = map.get("transactNo");
                                // Each reply field is copied into the shared startMap through
                                // String.valueOf, so an absent key is stored as "null".
                                MyAPP.session.getApp().startMap.setChargeDateTime(String.valueOf(map.get("chargeDateTime")));
                                MyAPP.session.getApp().startMap.setPreCredit(String.valueOf(map.get("preCredit")));
                                MyAPP.session.getApp().startMap.setRandomNo(String.valueOf(map.get("randomNo")));
                                MyAPP.session.getApp().startMap.setMac1(String.valueOf(map.get("mac1")));
                                MyAPP.session.getApp().startMap.setTransactNo(String.valueOf(map.get("transactNo")));
                                MyAPP.session.getApp().startMap.setTerminalNo(String.valueOf(map.get("terminalNo")));
                                // monty holds the amount as typed in yuan, such as "12.5", not the
                                // fen value sent to the card.
                                MyAPP.session.getApp().startMap.setMonty(StringsKt.trim((CharSequence) ((EditText) activity.findViewById(etMoney)).getText().toString())
                                        .toString());
                                MyAPP.session.getApp().startMap.setStaus("2");
                                // num becomes "null" when the reply has no transactNo.
                                String num = String.valueOf(transactNo);
                                // The order amount is in fen, and deviceSn is the UUID stored
                                // during the read.
                                JSONObject order = new JSONObject();
                                order.put("cardId", activity.cardNo);
                                order.put("num", num);
                                // The order amount is the same yuanToFen value used for the card,
                                // for example "12.5" gives 1250, but here it is not narrowed to
                                // int.
                                order.put("amount",
                                        CardUtil.getInstance()
                                        .yuanToFen(StringsKt.trim((CharSequence) ((EditText) activity.findViewById(etMoney)).getText().toString()).toString()));
                                order.put("mobile",
                                        MyAPP.session.getApp().getSharedPreferences(MyAPP.session.getApp().getPackageName(), 0)
                                        .getString("mobile", ""));
                                order.put("deviceType", "1");
                                order.put("deviceSn", activity.deviceSn);
                                Log.e("xxx", "<json>" + order);
                                RequestBody orderBody = RequestBody.create(MediaType.parse("application/json"), order.toString());
                                ActivityRecordService orderService = activity.getViewModel();
                                // The card has already been charged by the time this order request
                                // is sent; ResponseObserver handles the order reply, and the click
                                // returns without waiting.
                                orderService.createRechargeOrder(orderBody).observe(activity, new ResponseObserver(activity));
                            } else {
                                Toast.makeText(activity, "记账卡不允许充值", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "仅支持本省卡片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions that escape the branches, such as JSONException from put or
            // NumberFormatException from the amount check, are rethrown unchanged without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and erasure leaves this cast
        // unchecked, so the original Throwable propagates as is; the return type lets callers
        // write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
