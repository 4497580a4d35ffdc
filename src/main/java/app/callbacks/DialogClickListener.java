/*
 * Closes a CenterDialog kept in a shared Kotlin Ref.ObjectRef when a view is clicked. For action 0
 * it also stores "privacy" = "yes" in the preferences file named after the app's package. The
 * dialog is read from the holder only at click time, so the holder may be filled after the
 * listener is built.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.weldavik.e.config.MyAPP;

import kotlin.jvm.internal.Ref;
import widget.CenterDialog;

/**
 * 关闭 对话框的点击事件
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int action;
    /**
     * Read as element on each click and cast to CenterDialog; a null element or one of another
     * type throws at the cast.
     */
    public final Ref.ObjectRef dialogRef;

    public DialogClickListener(final Ref.ObjectRef dialogRef, int action) {
        this.action = action;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 dismisses the privacy dialog, any other value the logout dialog; both are
        // CenterDialogs.
        switch (action) {
            case 0: {
                final Ref.ObjectRef ref = dialogRef;
                ((CenterDialog) ref.element).dismiss();
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences sharedPreferences = companion.getApp().getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("privacy", "yes");
                edit.commit();
                return;
            }
            default: {
                final Ref.ObjectRef ref = dialogRef;
                ((CenterDialog) ref.element).dismiss();
                return;
            }
        }
    }

}
