package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.weldavik.e.config.MyAPP;

import dialog.PrivacyDialog;
import kotlin.jvm.internal.Ref;
import popup.ExitDialog;

/**
 * 关闭 对话框的点击事件
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int action;
    public final Ref.ObjectRef dialogRef;

    public DialogClickListener(final Ref.ObjectRef dialogRef, int action) {
        this.action = action;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 expects dialogRef to hold a PrivacyDialog, and any other value expects an
        // ExitDialog. A mismatch throws ClassCastException.
        switch (action) {
            case 0: {
                final Ref.ObjectRef ref = dialogRef;
                ((PrivacyDialog) ref.element).dismiss();
                MyAPP.Companion companion = MyAPP.Companion;
                SharedPreferences sharedPreferences = companion.getContext().getSharedPreferences(companion.getContext().getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("privacy", "yes");
                // commit writes synchronously, so the privacy flag is stored before the click
                // handler returns.
                edit.commit();
                return;
            }
            default: {
                final Ref.ObjectRef ref = dialogRef;
                ((ExitDialog) ref.element).dismiss();
                return;
            }
        }
    }

}
