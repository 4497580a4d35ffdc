/*
 * Handles the clicks of the login screen. The constructor's int picks the behaviour: 0 closes the
 * screen, 1 requests an SMS code, 2 submits an SMS login, and any other value opens the clause
 * screen. Both network branches validate the trimmed mobile field against an eleven-digit pattern
 * before anything is sent. The code request goes out as a plain HTTP call whose response
 * LoginSmsCallback handles. The login goes through the view model's request context and reports
 * back through LiveData observed on the activity.
 */
package app.callbacks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ble.ResponseObserver;
import app.net.callback.ApiCallback;
import app.net.callback.LoginCallback;
import app.net.callback.RequestContext;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.ClauseDataActivity;
import cn.weldavik.e.activity.LoginActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import http.HttpRequest;

import java.util.regex.Pattern;

import app.launcher.ActivityLauncher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ui.shape.corner.CornerTreatment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import viewmodel.ActivityRecordService;

public final class LoginClickListener implements View.OnClickListener {
    // Selects which of the screen's click actions this listener performs.
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity loginActivity;
        // Label passed to every activity null check in the switch.
        String str = "this$0";
        JSONObject jSONObject;
        String str2;
        try {
            switch (this.action) {
                case 0:
                    loginActivity = this.activity;
                    CornerTreatment.throwNpeIfNull(loginActivity, str);
                    loginActivity.finish();
                    return;
                case 1:
                    loginActivity = this.activity;
                    CornerTreatment.throwNpeIfNull(loginActivity, str);
                    String obj2 = StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_mobile)).getText().toString()).toString();
                    CornerTreatment.throwNpeIfNull(obj2, "phone");
                    // This is the same rule as on the reset screen: exactly eleven characters
                    // matching 1, then 3 to 9, then nine digits. The length test avoids compiling
                    // the pattern for any other length.
                    if (obj2.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj2).matches() : false) {
                        // No resend countdown is started here. The trimmed number is appended to
                        // the fixed prefix, and the callback is constructed with the activity.
                        new HttpRequest(CornerTreatment.formatMessage(" https://pay.example/busi/sms/send?mobile=", StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_mobile)).getText().toString()).toString())).execute(new LoginSmsCallback(loginActivity));
                        return;
                    }
                    Toast.makeText(loginActivity, "手机号输入有误!", 0).show();
                    return;
                case 2:
                    loginActivity = this.activity;
                    CornerTreatment.throwNpeIfNull(loginActivity, str);
                    String obj3 = StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_mobile)).getText().toString()).toString();
                    CornerTreatment.throwNpeIfNull(obj3, "phone");
                    if (obj3.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj3).matches() : false) {
                        // The SMS code only needs at least four characters after trimming, so both
                        // four- and six-digit codes pass. A shorter code or a bad phone number
                        // both fall through to the toast at the end of this case.
                        if (StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_smsCode)).getText().toString()).toString().length() >= 4) {
                            // The agreement checkbox is checked only after phone and code pass, so
                            // with bad input the user sees the phone-or-code toast rather than
                            // this one.
                            if (!((CheckBox) loginActivity.findViewById(R.id.checkbox)).isChecked()) {
                                Toast.makeText(loginActivity, "请勾选《示例钱包使用协议》", 0).show();
                                return;
                            }
                            // The body holds just the trimmed mobile and smsCode fields.
                            jSONObject = new JSONObject();
                            jSONObject.put("mobile", StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_mobile)).getText().toString()).toString());
                            str2 = "smsCode";
                            String smsCode = StringsKt.trim(((EditText) loginActivity.findViewById(R.id.et_smsCode)).getText().toString()).toString();
                            jSONObject.put(str2, smsCode);
                            RequestBody create = RequestBody.create(MediaType.parse("application/json"), jSONObject.toString());
                            ActivityRecordService viewModel = loginActivity.getViewModel();
                            CornerTreatment.throwNpeWithMessage(create, "requestBody");
                            RequestContext requestContext = viewModel.requestContext;
                            // The dialog is shown before the call is queued; nothing in this
                            // method hides it.
                            requestContext.dialog.show();
                            // The LiveData is kept in a mutable holder given to LoginCallback, so
                            // the callback and the observer attached after enqueue share one
                            // instance. LiveData hands a late observer its current value, so an
                            // early response is not missed.
                            Ref.ObjectRef liveDataRef = new Ref.ObjectRef<>();
                            liveDataRef.element = new MutableLiveData<>();
                            Call call = requestContext.api.smsLogin(create);
                            LoginCallback loginCallback = new LoginCallback(liveDataRef);
                            call.enqueue(new ApiCallback(requestContext, loginCallback));
                            ((LiveData) liveDataRef.element).observe(loginActivity, new ResponseObserver(loginActivity));
                            return;
                        }
                    }
                    Toast.makeText(loginActivity, "手机号或验证码输入有误!", 0).show();
                    return;
                default:
                    loginActivity = this.activity;
                    CornerTreatment.throwNpeIfNull(loginActivity, str);
                    // Opens ClauseDataActivity with an empty extras array.
                    ActivityLauncher.start(loginActivity, ClauseDataActivity.class, new Pair[0]);
                    return;
            }
        } catch (JSONException e) {
            // A JSONException from the put calls leaves onClick unwrapped, because the type
            // parameter resolves to RuntimeException at this call.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original exception object is thrown.
        throw (T) thrown;
    }
}
