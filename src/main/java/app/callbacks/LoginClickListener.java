package app.callbacks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import app.ble.ResponseObserver;
import app.net.callback.ApiCallback;
import app.net.callback.LoginCallback;
import app.net.callback.RequestContext;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.ClauseDataActivity;
import cn.weldavik.e.activity.LoginActivity;

import ha.k_2;

import http.HttpRequest;

import java.util.regex.Pattern;

import ma.d0_2;
import ma.x_2;

import ui.shape.corner.e_2;

import org.json.JSONException;
import org.json.JSONObject;

import p9.h_2;

import qa.a_2;

import retrofit2.Call;

import viewmodel.ActivityRecordService;

import z9.n_2;

/**
 * The int given at construction picks the action: 0 closes the screen, 1 sends an SMS code, 2 logs
 * in, and any other value opens the clause screen.
 */
public final class LoginClickListener implements View.OnClickListener {
    // Selects which of the screen's click actions this listener performs.
    public final int $capturingContext;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.$capturingContext = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity loginActivity;
        String str = "this$0";
        JSONObject jSONObject;
        String str2;
        try {
            switch (this.$capturingContext) {
                case 0:
                    loginActivity = this.activity;
                    e_2.E(loginActivity, str);
                    loginActivity.finish();
                    return;
                case 1:
                    loginActivity = this.activity;
                    e_2.E(loginActivity, str);
                    String obj2 = k_2.T(((EditText) loginActivity.findCachedView(R.id.et_mobile)).getText().toString()).toString();
                    e_2.E(obj2, "phone");
                    // This is the same phone rule as the reset screen: 11 characters, then 1, a
                    // digit from 3 to 9, and nine more digits.
                    if (obj2.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj2).matches() : false) {
                        // No resend countdown is started on this screen. LoginSmsCallback is given
                        // the activity.
                        new HttpRequest(e_2.g0(" https://pay.example/busi/sms/send?mobile=", k_2.T(((EditText) loginActivity.findCachedView(R.id.et_mobile)).getText().toString()).toString())).a(new LoginSmsCallback(loginActivity));
                        return;
                    }
                    Toast.makeText(loginActivity, "手机号输入有误!", 0).show();
                    return;
                case 2:
                    loginActivity = this.activity;
                    e_2.E(loginActivity, str);
                    String obj3 = k_2.T(((EditText) loginActivity.findCachedView(R.id.et_mobile)).getText().toString()).toString();
                    e_2.E(obj3, "phone");
                    if (obj3.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj3).matches() : false) {
                        // The code needs at least 4 characters, unlike the exact 6 required on the
                        // reset screen. The agreement box is checked only after the phone and code
                        // pass, so bad input shows the input toast rather than the agreement
                        // toast.
                        if (k_2.T(((EditText) loginActivity.findCachedView(R.id.et_smsCode)).getText().toString()).toString().length() >= 4) {
                            if (!((CheckBox) loginActivity.findCachedView(R.id.checkbox)).isChecked()) {
                                Toast.makeText(loginActivity, "请勾选《示例钱包使用协议》", 0).show();
                                return;
                            }
                            jSONObject = new JSONObject();
                            jSONObject.put("mobile", k_2.T(((EditText) loginActivity.findCachedView(R.id.et_mobile)).getText().toString()).toString());
                            str2 = "smsCode";
                            String smsCode = k_2.T(((EditText) loginActivity.findCachedView(R.id.et_smsCode)).getText().toString()).toString();
                            jSONObject.put(str2, smsCode);
                            // The request body is JSON with only the fields mobile and smsCode.
                            d0_2 create = d0_2.create(x_2.c("application/json"), jSONObject.toString());
                            ActivityRecordService viewModel = loginActivity.getViewModel();
                            e_2.D(create, "requestBody");
                            RequestContext requestContext = viewModel.requestContext;
                            // The dialog is shown before the call is enqueued. Each click gets a
                            // new holder and a new observer.
                            requestContext.loadingDialog.show();
                            n_2 liveDataRef = new n_2<>();
                            liveDataRef.a = new androidx.lifecycle.p_2<>();
                            Call call = requestContext.apiService.smsLogin(create);
                            LoginCallback loginCallback = new LoginCallback(liveDataRef);
                            call.enqueue(new ApiCallback(requestContext, loginCallback));
                            ((LiveData) liveDataRef.a).d(loginActivity, new ResponseObserver(loginActivity));
                            return;
                        }
                    }
                    // Reached when the phone fails the rule or the code is shorter than 4
                    // characters.
                    Toast.makeText(loginActivity, "手机号或验证码输入有误!", 0).show();
                    return;
                default:
                    loginActivity = this.activity;
                    e_2.E(loginActivity, str);
                    a_2.a(loginActivity, ClauseDataActivity.class, new h_2[0]);
                    return;
            }
        } catch (JSONException e) {
            // JSONException is rethrown unchanged so that onClick needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
