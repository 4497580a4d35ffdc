/*
 * Drives the repeat card write on the recharge result screen. Action 0 receives the repair data,
 * writes the charge to the card through either CardManager with the session's IsoDep or the
 * Bluetooth manager, uploads a log of the write, and submits the result through the activity. Any
 * other action receives the end-of-recharge response and swaps the fail panel for the success
 * panel. The card status held in the session's startMap picks the write path, so it has to be set
 * before this observer fires.
 */
package app.callbacks;

import android.view.View;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.AgainRechargeResultActivity;
import cn.weldavik.e.config.MyAPP;
import cn.weldavik.e.model.RechargeEnd;
import cn.weldavik.e.model.RechargeRepair;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.bluetooth3.BluetoothConnectionManager;
import app.card.CardManager;
import viewmodel.ActivityRecordService;

public final class RechargeResultObserver implements Observer {
    public final int action;
    public final AgainRechargeResultActivity activity;

    public RechargeResultObserver(AgainRechargeResultActivity againRechargeResultActivity, int i) {
        this.action = i;
        this.activity = againRechargeResultActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                AgainRechargeResultActivity this$0 = this.activity;
                RechargeRepair it = (RechargeRepair) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // All five values come from the same data object. A null data makes this first
                    // call throw, and the catch below then shows the fail panel.
                    String mac2 = it.getData().getMac2();
                    String issuerHandleTime = it.getData().getIssuerHandleTime();
                    String rechargeId = it.getData().getRechargeId();
                    String id = it.getData().getId();
                    String issuerHandleTime2 = it.getData().getIssuerHandleTime();
                    // Strip "-", " " and ":" from the handle time to get the charge date-time
                    Pattern pattern = Pattern.compile("-");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                    Intrinsics.checkNotNullParameter(issuerHandleTime2, "input");
                    // The three passes remove every dash, space and colon, so a value such as
                    // 12-34 56:78 becomes 12345678. The card write gets the stripped form.
                    String replaceAll = pattern.matcher(issuerHandleTime2).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in…).replaceAll(replacement)");
                    Pattern pattern2 = Pattern.compile(" ");
                    Intrinsics.checkNotNullExpressionValue(pattern2, "compile(pattern)");
                    String replaceAll2 = pattern2.matcher(replaceAll).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll2, "nativePattern.matcher(in…).replaceAll(replacement)");
                    Pattern pattern3 = Pattern.compile(":");
                    Intrinsics.checkNotNullExpressionValue(pattern3, "compile(pattern)");
                    String replaceAll3 = pattern3.matcher(replaceAll2).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll3, "nativePattern.matcher(in…).replaceAll(replacement)");
                    MyAPP.AppSession appSession = MyAPP.session;
                    String tac;
                    // When the StringsKt.equals check on the card status and "2" passes, the write goes
                    // through CardManager with the session's IsoDep. Otherwise it goes over the
                    // Bluetooth manager.
                    if (StringsKt.equals(appSession.getApp().startMap.getStaus(), "2", false)) {
                        tac = CardManager.getInstance().chargeCard(mac2, replaceAll3, appSession.getApp().isoDepData.getIsodep());
                        Intrinsics.checkNotNullExpressionValue(tac, "getInstance().cardCharge…tance.mIsoDepData.isodep)");
                    } else {
                        tac = BluetoothConnectionManager.getInstance().chargeCard(mac2, replaceAll3);
                        Intrinsics.checkNotNullExpressionValue(tac, "getInstance().cardCharge(mac2, chargeDateTime)");
                    }
                    Log.e("xxx", Intrinsics.stringPlus("<tac>", tac));
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("mac", mac2);
                    jSONObject3.put("tac", tac);
                    // The log records the original handle time with its separators, not the
                    // stripped replaceAll3 that was sent to the card.
                    jSONObject3.put("chargeDateTime", issuerHandleTime);
                    JSONObject jSONObject4 = new JSONObject();
                    // The operator is the mobile number saved in the app's private preferences
                    // named after the package, or an empty string when none is stored.
                    jSONObject4.put("operator", appSession.getApp().getSharedPreferences(appSession.getApp().getPackageName(), 0).getString("mobile", ""));
                    jSONObject4.put("operationSteps", Intrinsics.stringPlus("写卡", appSession.getApp().startMap.getCardId()));
                    jSONObject4.put("operationContent", Intrinsics.stringPlus("写卡", appSession.getApp().startMap.getCardId()));
                    jSONObject4.put("operationFiles", "写卡AgainRechargeResultActivity");
                    jSONObject4.put("keyInfo", jSONObject3.toString());
                    RequestBody create = RequestBody.create(MediaType.parse("application/json"), jSONObject4.toString());
                    Log.e("xxx", Intrinsics.stringPlus("<日志>", jSONObject4));
                    ActivityRecordService viewModel = this$0.getViewModel();
                    Intrinsics.checkNotNullExpressionValue(create, "requestBody");
                    // The upload result goes to the shared AGAIN_RECHARGE_LOG observer, which only
                    // logs its status. The submit on the next line runs right after the observer
                    // is registered and does not wait for the upload.
                    viewModel.uploadLog(create).observe(this$0, LogStatusObserver.AGAIN_RECHARGE_LOG);
                    // The submit is reached only if the card write and the building of the log did
                    // not throw.
                    this$0.submitRechargeResult(id, tac, mac2, issuerHandleTime, rechargeId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this$0, "卡片移位", 0).show();
                    ((LinearLayout) this$0.findViewById(R.id.ll_success)).setVisibility(View.GONE);
                    ((LinearLayout) this$0.findViewById(R.id.ll_fail)).setVisibility(View.VISIBLE);
                }
                return;
            default:
                AgainRechargeResultActivity this$02 = this.activity;
                RechargeEnd it2 = (RechargeEnd) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                ((LinearLayout) this$02.findViewById(R.id.ll_success)).setVisibility(View.VISIBLE);
                ((LinearLayout) this$02.findViewById(R.id.ll_fail)).setVisibility(View.GONE);
                return;
        }
    }
}
