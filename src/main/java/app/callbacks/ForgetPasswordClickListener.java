/*
 * Handles the clicks of the password-reset screen. The constructor's int picks the behaviour: 0
 * closes the screen, 1 requests an SMS code, and any other value submits the reset. Both network
 * branches first read and trim the mobile field and check it against an eleven-digit pattern,
 * showing a toast and stopping when the check fails. The SMS branch starts a sixty-second resend
 * countdown and fires a plain HTTP request. The submit branch builds a JSON body and sends it
 * through the view model's shared request context, and the result comes back through LiveData
 * observed on the activity.
 */
package app.callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ble.ResponseObserver;
import app.net.callback.ApiCallback;
import app.net.callback.PasswordManagementConsumer;
import app.net.callback.RequestContext;
import app.reader.ResendCountdown;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.ForgetPasswordActivity;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import http.HttpRequest;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ui.shape.corner.CornerTreatment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import viewmodel.ActivityRecordService;

public final class ForgetPasswordClickListener implements View.OnClickListener {
    // Selects which of the screen's click actions this listener performs.
    public final int action;
    /**
     * Screen whose views every branch reads; it is also the lifecycle owner for the LiveData
     * observation in the submit branch.
     */
    public final ForgetPasswordActivity activity;

    public ForgetPasswordClickListener(ForgetPasswordActivity forgetPasswordActivity, int i) {
        this.action = i;
        this.activity = forgetPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        JSONObject jSONObject;
        String obj;
        String className;
        try {
            switch (this.action) {
                case 0:
                    ForgetPasswordActivity forgetPasswordActivity = this.activity;
                    CornerTreatment.throwNpeIfNull(forgetPasswordActivity, "this$0");
                    forgetPasswordActivity.finish();
                    return;
                case 1:
                    ForgetPasswordActivity forgetPasswordActivity2 = this.activity;
                    CornerTreatment.throwNpeIfNull(forgetPasswordActivity2, "this$0");
                    String obj2 = StringsKt.trim(((EditText) forgetPasswordActivity2.findViewById(R.id.et_mobile)).getText().toString()).toString();
                    CornerTreatment.throwNpeIfNull(obj2, "phone");
                    // The length test short-circuits before the pattern is compiled. The pattern
                    // demands a leading 1, a second digit from 3 to 9 and nine more digits, so
                    // 13812345678 passes while 12812345678 fails on its second digit.
                    if (!(obj2.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj2).matches() : false)) {
                        Toast.makeText(forgetPasswordActivity2, "手机号输入有误!", 0).show();
                        return;
                    }
                    // The countdown starts before the request is sent and does not depend on its
                    // outcome: 60000 ms in 1000 ms ticks gives sixty steps over the SMS layout and
                    // its text view.
                    new ResendCountdown((LinearLayout) forgetPasswordActivity2.findViewById(R.id.ll_sms), (TextView) forgetPasswordActivity2.findViewById(R.id.tv_sms), 60000L, 1000L).start();
                    // The mobile number is read and trimmed again from the field, so it equals the
                    // value validated above, and is appended to the fixed prefix; SmsLogCallback
                    // receives the asynchronous response.
                    new HttpRequest(CornerTreatment.formatMessage(" https://pay.example/busi/sms/send?mobile=", StringsKt.trim(((EditText) forgetPasswordActivity2.findViewById(R.id.et_mobile)).getText().toString()).toString())).execute(new SmsLogCallback());
                    return;
                default:
                    ForgetPasswordActivity forgetPasswordActivity3 = this.activity;
                    CornerTreatment.throwNpeIfNull(forgetPasswordActivity3, "this$0");
                    String obj3 = StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_mobile)).getText().toString()).toString();
                    CornerTreatment.throwNpeIfNull(obj3, "phone");
                    if (obj3.length() == 11 ? Pattern.compile("^1[3456789]\\d{9}$").matcher(obj3).matches() : false) {
                        String obj4 = StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_password)).getText().toString()).toString();
                        // Both the new password and the SMS code must be exactly six characters
                        // after trimming, so a five- or seven-character entry gets the same toast
                        // as a bad phone number.
                        if (obj4.length() == 6 && StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_smsCode)).getText().toString()).toString().length() == 6) {
                            jSONObject = new JSONObject();
                            // The body carries type "1", the phone, the new password under key
                            // newpassword and the SMS code.
                            jSONObject.put("type", "1");
                            jSONObject.put("phone", StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_mobile)).getText().toString()).toString());
                            className = "newpassword";
                            obj = StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_password)).getText().toString()).toString();
                        } else {
                            Toast.makeText(forgetPasswordActivity3, "手机号或密码输入有误!", 0).show();
                            return;
                        }
                    } else {
                        Toast.makeText(forgetPasswordActivity3, "手机号或密码输入有误!", 0).show();
                        return;
                    }
                    // className and obj are assigned only in the valid branch above, and both
                    // other branches return, so they are always set when this line runs.
                    jSONObject.put(className, obj);
                    jSONObject.put("smsCode", StringsKt.trim(((EditText) forgetPasswordActivity3.findViewById(R.id.et_smsCode)).getText().toString()).toString());
                    RequestBody create = RequestBody.create(MediaType.parse("application/json"), jSONObject.toString());
                    ActivityRecordService viewModel = forgetPasswordActivity3.getViewModel();
                    CornerTreatment.throwNpeWithMessage(create, "requestBody");
                    RequestContext requestContext = viewModel.requestContext;
                    // The progress dialog is shown before the call is queued; nothing in this
                    // method hides it.
                    requestContext.dialog.show();
                    // The LiveData sits in a mutable holder that is handed to the consumer, so the
                    // consumer and the observer attached below share one instance.
                    Ref.ObjectRef liveDataRef = new Ref.ObjectRef<>();
                    liveDataRef.element = new MutableLiveData<>();
                    Call call = requestContext.api.resetPassword(create);
                    PasswordManagementConsumer consumer = new PasswordManagementConsumer(liveDataRef);
                    // enqueue runs the call asynchronously. The observer is attached right after,
                    // and LiveData hands a newly active observer its current value, so a result
                    // set before observation is still delivered.
                    call.enqueue(new ApiCallback(requestContext, consumer));
                    ((LiveData) liveDataRef.element).observe(forgetPasswordActivity3, new ResponseObserver(forgetPasswordActivity3));
                    return;
            }
        } catch (JSONException e) {
            // The type parameter resolves to RuntimeException here, so a JSONException from the
            // put calls escapes onClick unwrapped, even though onClick declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at runtime, so the original exception object is what
        // gets thrown.
        throw (T) thrown;
    }
}
