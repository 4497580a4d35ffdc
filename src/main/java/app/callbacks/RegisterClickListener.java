/*
 * Handles the register screen's buttons, chosen by action: 0 finishes the activity, 1 requests an
 * SMS code for the typed mobile number, and any other value validates the form and posts a
 * registration. Both request paths first check the trimmed phone against an 11-digit pattern that
 * starts with 1 and has a second digit from 3 to 9. Registration reuses the view model's
 * RequestContext: it shows the loading dialog and enqueues the register call through ApiCallback
 * and RegisterConsumer. The result reaches a ResponseObserver on the activity through a shared
 * LiveData.
 */
package app.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.RegisterActivity;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import http.HttpRequest;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import app.ble.ResponseObserver;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.net.callback.ApiCallback;
import app.net.callback.RegisterConsumer;
import app.net.callback.RequestContext;
import app.reader.ResendCountdown;
import viewmodel.ActivityRecordService;

/**
 * 注册页面控件点击事件
 */
public final class RegisterClickListener implements View.OnClickListener {

    public final int action;
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                final Activity registerActivity = activity;
                registerActivity.finish();
                return;
            }
            case 1: {
                final RegisterActivity registerActivity = activity;
                String phone = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_mobile)).getText().toString()).toString();
                // Examples: "13812345678" matches; "12812345678" fails on its second digit, and
                // the 10-digit "1381234567" fails the length test before the regex runs.
                String regex = "^1[3456789]\\d{9}$";
                CharSequence input = phone;
                // The length test short-circuits, so the pattern is compiled only for 11-character
                // input, and it is compiled anew on each click.
                if (phone.length() != 11 ? false : Pattern.compile(regex).matcher(input).matches()) {
                    // The countdown on the SMS row, with 60000 and 1000 as its two long arguments,
                    // starts before the request is executed.
                    new ResendCountdown((LinearLayout) registerActivity.findViewById(R.id.ll_sms),
                            (TextView) registerActivity.findViewById(R.id.tv_sms), 60000L, 1000L).start();
                    String baseUrl = " https://epay.vendor.example/busi/sms/send?mobile=";
                    // The field is read and trimmed again rather than reusing phone; within one
                    // click both give the same text.
                    String mobileText = ((EditText) registerActivity.findViewById(R.id.et_mobile)).getText().toString();
                    String url = Intrinsics.stringPlus(baseUrl, StringsKt.trim(mobileText).toString());
                    new HttpRequest<String>(url).execute(new SilentCallback());
                } else {
                    String message = "手机号输入有误!";
                    // An invalid number gives only this short toast; no countdown starts and no
                    // request is sent.
                    Toast.makeText(registerActivity, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                RegisterActivity registerActivity = activity;
                String regex;
                String smsCode;
                String phone = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_mobile)).getText().toString()).toString();
                regex = "^1[3456789]\\d{9}$";
                CharSequence input = phone;
                if (phone.length() != 11 ? false : Pattern.compile(regex).matcher(input).matches()) {
                    // Each check must pass in order: password, repeated password and SMS code each
                    // exactly six characters after trimming, then equal passwords. For example
                    // "123456" and "123457" pass the length checks but fail areEqual.
                    if (StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_password)).getText().toString()).toString().length() == 6) {
                        String againPasswordText = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_again_password)).getText().toString()).toString();
                        if (againPasswordText.length() == 6) {
                            smsCode = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_smsCode)).getText().toString()).toString();
                            if (smsCode.length() == 6) {
                                String password = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_password)).getText().toString()).toString();
                                String passwordAgain = StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_again_password)).getText().toString()).toString();
                                if (Intrinsics.areEqual(password, passwordAgain)) {
                                    // The values are re-read from the fields and trimmed, so the
                                    // JSON carries the same text that was validated.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("phone", StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_mobile)).getText().toString()).toString());
                                        json.put("password", StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_password)).getText().toString()).toString());
                                        json.put("smsCode", StringsKt.trim(((EditText) registerActivity.findViewById(R.id.et_smsCode)).getText().toString()).toString());
                                    } catch (JSONException e) {
                                        // rethrow never returns; the throw keyword only lets the
                                        // compiler see that this path ends.
                                        throw rethrow(e);
                                    }
                                    // OkHttp 3's create(MediaType, String) sends the JSON text
                                    // with an application/json content type.
                                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
                                    ActivityRecordService viewModel = registerActivity.getViewModel();
                                    Objects.requireNonNull(viewModel);
                                    RequestContext requestContext = viewModel.requestContext;
                                    Objects.requireNonNull(requestContext);
                                    requestContext.dialog.show();
                                    // The holder lets RegisterConsumer and the observer registered
                                    // below share one LiveData.
                                    final Ref.ObjectRef responseLiveData = new Ref.ObjectRef<>();
                                    responseLiveData.element = new MutableLiveData<>();
                                    Call call = requestContext.api.register(requestBody);
                                    call.enqueue(new ApiCallback(requestContext,
                                            (Function1) new RegisterConsumer(responseLiveData)));
                                    ((LiveData) responseLiveData.element)
                                            .observe(registerActivity, new ResponseObserver(registerActivity));
                                    // Returning here skips the shared error toast below.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Any failed check in the chain falls through to this one toast, which does not
                // say which field was wrong.
                Toast.makeText(registerActivity, "手机号或密码输入有误!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and does nothing at runtime; at the call site T is inferred as
        // RuntimeException, so the checked exception needs no throws clause.
        throw (T) thrown;
    }

}
