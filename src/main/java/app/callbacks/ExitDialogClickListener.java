/*
 * Handles clicks on a CenterDialog kept in a shared Ref.ObjectRef. Action 0 closes it and finishes
 * the MainActivity; any other action closes it and starts a logout request. The logout path reads
 * the mobile number from the package-named preferences and shows the view model's loading dialog.
 * It then sends the call through ApiCallback into a LogoutConsumer that holds a fresh LiveData,
 * and a LogoutObserver watches that LiveData on the activity's lifecycle.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.config.MyAPP;

import java.util.Objects;

import retrofit2.Call;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import widget.CenterDialog;
import app.net.callback.ApiCallback;
import repository.LogoutConsumer;
import app.net.callback.RequestContext;
import viewmodel.ActivityRecordService;

/**
 * 关闭 对话框的点击事件 包括注销
 */
public final class ExitDialogClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int action;
    public final Ref.ObjectRef dialogRef;

    public ExitDialogClickListener(Ref.ObjectRef dialogRef, MainActivity activity, int action) {
        this.action = action;
        this.dialogRef = dialogRef;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 acts on the privacy dialog, any other value on the logout dialog; both are
        // CenterDialogs.
        switch (action) {
            case 0: {
                final Ref.ObjectRef ref = dialogRef;
                final MainActivity mainActivity = activity;
                ((CenterDialog) ref.element).dismiss();
                mainActivity.finish();
                return;
            }
            default: {
                final Ref.ObjectRef ref = dialogRef;
                final MainActivity mainActivity = activity;
                ((CenterDialog) ref.element).dismiss();
                final ActivityRecordService viewModel = mainActivity.getViewModel();
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                // An absent key yields "", and the logout call is still sent with that empty
                // string.
                final String mobile = prefs.getString("mobile", "");
                Intrinsics.checkNotNull(mobile);
                // Both requireNonNull checks throw NullPointerException before the loading dialog
                // shows if the activity has no view model or the view model has no request
                // context.
                Objects.requireNonNull(viewModel);
                RequestContext requestContext = viewModel.requestContext;
                Objects.requireNonNull(requestContext);
                requestContext.dialog.show();
                // The holder lets LogoutConsumer reach the same LiveData that is observed after
                // the call is enqueued.
                final Ref.ObjectRef responseLiveData = new Ref.ObjectRef<>();
                responseLiveData.element = new MutableLiveData<>();
                // The observer is attached after enqueue, but a value set first is still
                // delivered, because LiveData passes its latest value to an observer once that
                // observer becomes active.
                Call call = requestContext.api.logout(mobile);
                call.enqueue(new ApiCallback(requestContext,
                        new LogoutConsumer(responseLiveData)));
                ((LiveData) responseLiveData.element)
                        .observe(mainActivity, new LogoutObserver(mainActivity, 3));
            }
        }
    }

}
