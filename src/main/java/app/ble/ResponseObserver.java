package app.ble;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.reader.CardUtil;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.AgainNFCRechargeActivity;
import cn.weldavik.e.activity.AgainTerminalRechargeActivity;
import cn.weldavik.e.activity.ClauseDataActivity;
import cn.weldavik.e.activity.ForgetPasswordActivity;
import cn.weldavik.e.activity.GuideActivity;
import cn.weldavik.e.activity.LoginActivity;
import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.activity.NFCRechargeActivity;
import cn.weldavik.e.activity.OBUActivationShowActivity;
import cn.weldavik.e.activity.RegisterActivity;
import cn.weldavik.e.activity.TerminalRechargeActivity;
import cn.weldavik.e.activity.VehicleBindingActivity;
import cn.weldavik.e.config.MyAPP;
import cn.weldavik.e.model.ActivateRecordSave;
import cn.weldavik.e.model.ClauseData;
import cn.weldavik.e.model.Login;
import cn.weldavik.e.model.PasswordManagement;
import cn.weldavik.e.model.RechargePre;
import cn.weldavik.e.model.RechargeQuery;
import cn.weldavik.e.model.Register;
import cn.weldavik.e.model.Save;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.Pair;

import app.launcher.ActivityLauncher;

import coil.EventListener;
import coil.request.ImageRequest;

/**
 * Shared callback object; {@link #kind} tells which owner created it and therefore how a value is handled.
 */
public final class ResponseObserver implements Observer, BGABanner.GuideDelegate, EventListener.Factory {
    /**
     * kind picks the handler in onChanged, and target is the owner given to the constructor, cast
     * back to that owner's type there.
     */
    public final int kind;
    public final Object target;

    /**
     * Each constructor pairs one owner type with a fixed kind. onChanged relies on that pairing
     * when it casts target, so a kind must never be reused for another owner.
     */
    public ResponseObserver(GuideActivity guideActivity) {
        this.kind = 5;
        this.target = guideActivity;
    }

    /**
     * BleClient stores this instance in BlePacketUtil.responseObserver. DelayedTask later reads
     * the BleClient back out of target.
     */
    public ResponseObserver(BleClient bleClient) {
        this.kind = 0;
        this.target = bleClient;
    }

    public ResponseObserver(AgainNFCRechargeActivity againNFCRechargeActivity) {
        this.kind = 1;
        this.target = againNFCRechargeActivity;
    }

    public ResponseObserver(AgainTerminalRechargeActivity againTerminalRechargeActivity) {
        this.kind = 2;
        this.target = againTerminalRechargeActivity;
    }

    public ResponseObserver(ClauseDataActivity clauseDataActivity) {
        this.kind = 3;
        this.target = clauseDataActivity;
    }

    public ResponseObserver(ForgetPasswordActivity forgetPasswordActivity) {
        this.kind = 4;
        this.target = forgetPasswordActivity;
    }

    public ResponseObserver(LoginActivity loginActivity) {
        this.kind = 6;
        this.target = loginActivity;
    }

    public ResponseObserver(NFCRechargeActivity nfcRechargeActivity) {
        this.kind = 7;
        this.target = nfcRechargeActivity;
    }

    public ResponseObserver(OBUActivationShowActivity obuActivationShowActivity) {
        this.kind = 8;
        this.target = obuActivationShowActivity;
    }

    public ResponseObserver(RegisterActivity registerActivity) {
        this.kind = 9;
        this.target = registerActivity;
    }

    public ResponseObserver(TerminalRechargeActivity terminalRechargeActivity) {
        this.kind = 10;
        this.target = terminalRechargeActivity;
    }

    public ResponseObserver(VehicleBindingActivity vehicleBindingActivity) {
        this.kind = 11;
        this.target = vehicleBindingActivity;
    }

    public ResponseObserver(EventListener source) {
        this.kind = 12;
        this.target = source;
    }

    /**
     * Handles the record query for the NFC reload screen. A status other than 200 shows the
     * server's reason phrase. A null state means there is no record, and the screen closes. State
     * "1" also closes the screen. Any other state keeps it open and copies the record's fields in.
     */
    private static void onAgainNfcQuery(AgainNFCRechargeActivity againNFCRechargeActivity, RechargeQuery rechargeQuery) {
        if (rechargeQuery.getStatus() != 200) {
            Toast.makeText(againNFCRechargeActivity, rechargeQuery.getReasonPhrase(), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("xxx", "<再次圈存>" + rechargeQuery.getData().getState() + "///////" + rechargeQuery.getData().getTransNum());
        if (rechargeQuery.getData().getState() == null) {
            Toast.makeText(againNFCRechargeActivity, "暂无圈存记录", Toast.LENGTH_LONG).show();
            againNFCRechargeActivity.finish();
            return;
        }
        // equals is called on the state itself, which is why the null case has to return first.
        if (!rechargeQuery.getData().getState().equals("1")) {
            againNFCRechargeActivity.amount = rechargeQuery.getData().getRechargePreAmount();
            againNFCRechargeActivity.balance = rechargeQuery.getData().getRechargeAmount();
            againNFCRechargeActivity.deviceSn = rechargeQuery.getData().getTransNum();
            againNFCRechargeActivity.terminalNo = rechargeQuery.getData().getId();
            TextView textView = (TextView) againNFCRechargeActivity.findViewById(R.id.tv_rechargeAmount);
            // balance must be a decimal integer string, otherwise Long.parseLong throws
            // NumberFormatException. CardUtil.fenToYuan turns it into the text shown after the
            // currency sign.
            textView.setText("¥ " + CardUtil.getInstance().fenToYuan(Long.parseLong(againNFCRechargeActivity.balance)));
            Log.e("xxx", "<rechargeAmount>" + againNFCRechargeActivity.balance);
            return;
        }
        Toast.makeText(againNFCRechargeActivity, "已圈存", Toast.LENGTH_LONG).show();
        againNFCRechargeActivity.finish();
    }

    /**
     * Status 200 is success: go to MainActivity and close this screen. Any other status leaves the
     * screen open and shows the server's reason phrase.
     */
    private static void onActivationSaved(OBUActivationShowActivity obuActivationShowActivity, ActivateRecordSave activateRecordSave) {
        if (activateRecordSave.getStatus() == 200) {
            Toast.makeText(obuActivationShowActivity, "激活成功", Toast.LENGTH_SHORT).show();
            ActivityLauncher.start(obuActivationShowActivity, MainActivity.class, new Pair[0]);
            obuActivationShowActivity.finish();
            return;
        }
        Toast.makeText(obuActivationShowActivity, activateRecordSave.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * On status 200 the user's token, phone and guid are saved before leaving for MainActivity.
     * Otherwise the screen stays open with the server's reason phrase.
     */
    private static void onRegister(RegisterActivity registerActivity, Register register) {
        if (register.getStatus() == 200) {
            String token = register.getData().getUserInfo().getToken();
            MyAPP.AppSession appSession = MyAPP.session;
            // saveString commits synchronously, so all three values are stored before MainActivity
            // is started.
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "token", token);
            String phone = register.getData().getUserInfo().getPhone();
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "mobile", phone);
            String guid = register.getData().getUserInfo().getGuid();
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "guid", guid);
            Toast.makeText(registerActivity, "注册成功", Toast.LENGTH_SHORT).show();
            ActivityLauncher.start(registerActivity, MainActivity.class, new Pair[0]);
            registerActivity.finish();
            return;
        }
        Toast.makeText(registerActivity, register.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a successful pre-order response into a WeChat PayReq and sends it. A failed response
     * only shows the reason phrase.
     */
    private static void onTerminalRechargePre(TerminalRechargeActivity terminalRechargeActivity, RechargePre rechargePre) {
        if (rechargePre.getStatus() == 200) {
            // The record id goes onto the app-wide rechargeRecord before the payment request is
            // sent.
            MyAPP.session.getApp().startMap.setRecordId(rechargePre.getData().getRecordId());
            String appid = rechargePre.getData().getAppid();
            String noncestr = rechargePre.getData().getNoncestr();
            String partnerid = rechargePre.getData().getPartnerid();
            String prepayid = rechargePre.getData().getPrepayid();
            String timestamp = rechargePre.getData().getTimestamp();
            String sign = rechargePre.getData().getSign();
            // A new PayReq replaces any earlier one, so each attempt carries only the fields from
            // this response.
            terminalRechargeActivity.payRequest = new PayReq();
            terminalRechargeActivity.getPayRequest().appId = appid;
            terminalRechargeActivity.getPayRequest().partnerId = partnerid;
            terminalRechargeActivity.getPayRequest().prepayId = prepayid;
            // Fixed package value the WeChat SDK uses for app payments. The other fields are
            // passed through from the server unchanged.
            terminalRechargeActivity.getPayRequest().packageValue = "Sign=WXPay";
            terminalRechargeActivity.getPayRequest().nonceStr = noncestr;
            terminalRechargeActivity.getPayRequest().timeStamp = timestamp;
            terminalRechargeActivity.getPayRequest().sign = sign;
            IWXAPI iwxapi = terminalRechargeActivity.wxApi;
            // The payment result does not come back through this method.
            iwxapi.sendReq(terminalRechargeActivity.getPayRequest());
            return;
        }
        Toast.makeText(terminalRechargeActivity, rechargePre.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Status 200 is success: go to MainActivity and close. Any other status shows the server's
     * reason phrase and keeps the screen.
     */
    private static void onVehicleSaved(VehicleBindingActivity vehicleBindingActivity, Save save) {
        if (save.getStatus() == 200) {
            Toast.makeText(vehicleBindingActivity, "绑定成功", Toast.LENGTH_SHORT).show();
            ActivityLauncher.start(vehicleBindingActivity, MainActivity.class, new Pair[0]);
            vehicleBindingActivity.finish();
            return;
        }
        Toast.makeText(vehicleBindingActivity, save.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as onAgainNfcQuery, for the terminal reload screen. A null state or state "1"
     * closes the screen, and any other state fills this activity's fields.
     */
    private static void onAgainTerminalQuery(AgainTerminalRechargeActivity againTerminalRechargeActivity, RechargeQuery rechargeQuery) {
        if (rechargeQuery.getStatus() != 200) {
            Toast.makeText(againTerminalRechargeActivity, rechargeQuery.getReasonPhrase(), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("xxx", "<再次圈存>" + rechargeQuery.getData().getState() + "///////" + rechargeQuery.getData().getTransNum());
        if (rechargeQuery.getData().getState() == null) {
            Toast.makeText(againTerminalRechargeActivity, "暂无圈存记录", Toast.LENGTH_LONG).show();
            againTerminalRechargeActivity.finish();
            return;
        }
        if (!rechargeQuery.getData().getState().equals("1")) {
            againTerminalRechargeActivity.tradeCode = rechargeQuery.getData().getRechargePreAmount();
            againTerminalRechargeActivity.balanceText = rechargeQuery.getData().getRechargeAmount();
            againTerminalRechargeActivity.amount = rechargeQuery.getData().getTransNum();
            againTerminalRechargeActivity.terminalNo = rechargeQuery.getData().getId();
            TextView textView = (TextView) againTerminalRechargeActivity.findViewById(R.id.tv_rechargeAmount);
            // balanceText must parse as a long, otherwise NumberFormatException is thrown.
            textView.setText("¥ " + CardUtil.getInstance().fenToYuan(Long.parseLong(againTerminalRechargeActivity.balanceText)));
            return;
        }
        Toast.makeText(againTerminalRechargeActivity, "已圈存", Toast.LENGTH_LONG).show();
        againTerminalRechargeActivity.finish();
    }

    /**
     * A status other than 200 shows the server's reason phrase; otherwise getData() is read
     * directly. The four leading spaces indent the first line of the content.
     */
    private static void onClauseData(ClauseDataActivity clauseDataActivity, ClauseData clauseData) {
        if (clauseData.getStatus() != 200) {
            Toast.makeText(clauseDataActivity, clauseData.getReasonPhrase(), Toast.LENGTH_SHORT).show();
            return;
        }
        TextView textView = (TextView) clauseDataActivity.findViewById(R.id.tv_newtitle);
        textView.setText(clauseData.getData().getTitles());
        TextView textView2 = (TextView) clauseDataActivity.findViewById(R.id.tv_updateTime);
        textView2.setText(clauseData.getData().getUpDate());
        TextView textView3 = (TextView) clauseDataActivity.findViewById(R.id.tv_content);
        textView3.setText("    " + clauseData.getData().getContent());
    }

    /**
     * Same storage as onRegister, but success shows no toast.
     */
    private static void onPasswordReset(ForgetPasswordActivity forgetPasswordActivity, PasswordManagement passwordManagement) {
        if (passwordManagement.getStatus() == 200) {
            String token = passwordManagement.getData().getUserInfo().getToken();
            MyAPP.AppSession appSession = MyAPP.session;
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "token", token);
            String phone = passwordManagement.getData().getUserInfo().getPhone();
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "mobile", phone);
            String guid = passwordManagement.getData().getUserInfo().getGuid();
            PrefsUtil.saveString(appSession, appSession.getApp(), 0, "guid", guid);
            ActivityLauncher.start(forgetPasswordActivity, MainActivity.class, new Pair[0]);
            forgetPasswordActivity.finish();
            return;
        }
        Toast.makeText(forgetPasswordActivity, passwordManagement.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * A status other than 200 shows the server's reason phrase; otherwise the login data is used
     * as received.
     */
    private static void onLogin(LoginActivity loginActivity, Login login) {
        if (login.getStatus() != 200) {
            Toast.makeText(loginActivity, login.getReasonPhrase(), Toast.LENGTH_SHORT).show();
            return;
        }
        String token = login.getData().getToken();
        MyAPP.AppSession appSession = MyAPP.session;
        PrefsUtil.saveString(appSession, appSession.getApp(), 0, "token", token);
        String mobile = login.getData().getMobile();
        // Stored under "mobile", the key register and password reset use too.
        PrefsUtil.saveString(appSession, appSession.getApp(), 0, "mobile", mobile);
        ActivityLauncher.start(loginActivity, MainActivity.class, new Pair[0]);
        loginActivity.finish();
    }

    /**
     * Same steps as onTerminalRechargePre, with the response data also logged first.
     */
    private static void onNfcRechargePre(NFCRechargeActivity nfcRechargeActivity, RechargePre rechargePre) {
        if (rechargePre.getStatus() == 200) {
            Log.e("xxx", "//" + rechargePre.getData());
            MyAPP.session.getApp().startMap.setRecordId(rechargePre.getData().getRecordId());
            String appid = rechargePre.getData().getAppid();
            String noncestr = rechargePre.getData().getNoncestr();
            String partnerid = rechargePre.getData().getPartnerid();
            String prepayid = rechargePre.getData().getPrepayid();
            String timestamp = rechargePre.getData().getTimestamp();
            String sign = rechargePre.getData().getSign();
            nfcRechargeActivity.payRequest = new PayReq();
            nfcRechargeActivity.getPayRequest().appId = appid;
            nfcRechargeActivity.getPayRequest().partnerId = partnerid;
            nfcRechargeActivity.getPayRequest().prepayId = prepayid;
            nfcRechargeActivity.getPayRequest().packageValue = "Sign=WXPay";
            nfcRechargeActivity.getPayRequest().nonceStr = noncestr;
            nfcRechargeActivity.getPayRequest().timeStamp = timestamp;
            nfcRechargeActivity.getPayRequest().sign = sign;
            IWXAPI iwxapi = nfcRechargeActivity.wxApi;
            iwxapi.sendReq(nfcRechargeActivity.getPayRequest());
            return;
        }
        Toast.makeText(nfcRechargeActivity, rechargePre.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The guide's enter button (kind 5): opens the main screen and closes the guide.
     */
    @Override
    public void onClickEnterOrSkip() {
        GuideActivity guideActivity = (GuideActivity) this.target;
        ActivityLauncher.start(guideActivity, MainActivity.class, new Pair[0]);
        guideActivity.finish();
    }

    /**
     * Kind 12: the image loader's event-listener factory, handing every request the listener
     * given to the constructor.
     */
    @Override
    public EventListener create(ImageRequest request) {
        return (EventListener) this.target;
    }

    /**
     * Dispatches on kind. The value o must be the model type that the selected handler casts it
     * to.
     */
    @Override
    public void onChanged(Object o) {
        switch (this.kind) {
            case 1: {
                onAgainNfcQuery((AgainNFCRechargeActivity) this.target, (RechargeQuery) o);
                return;
            }
            case 2: {
                onAgainTerminalQuery((AgainTerminalRechargeActivity) this.target, (RechargeQuery) o);
                return;
            }
            case 3: {
                onClauseData((ClauseDataActivity) this.target, (ClauseData) o);
                return;
            }
            case 4: {
                onPasswordReset((ForgetPasswordActivity) this.target, (PasswordManagement) o);
                return;
            }
            case 6: {
                onLogin((LoginActivity) this.target, (Login) o);
                return;
            }
            case 7: {
                onNfcRechargePre((NFCRechargeActivity) this.target, (RechargePre) o);
                return;
            }
            case 8: {
                onActivationSaved((OBUActivationShowActivity) this.target, (ActivateRecordSave) o);
                return;
            }
            case 9: {
                onRegister((RegisterActivity) this.target, (Register) o);
                return;
            }
            case 10: {
                onTerminalRechargePre((TerminalRechargeActivity) this.target, (RechargePre) o);
                return;
            }
            // Every kind without its own case ends up here, including 11, and target is cast to
            // VehicleBindingActivity.
            default: {
                onVehicleSaved((VehicleBindingActivity) this.target, (Save) o);
                return;
            }
        }
    }
}
