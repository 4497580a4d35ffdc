/*
 * Dismisses the test screen's progress dialog on the UI thread. Action 0 only posts a new action 1
 * task through runOnUiThread, and action 1 dismisses the dialog if one is set.
 */
package app.callbacks;

import android.app.ProgressDialog;

import cn.weldavik.e.activity.TestActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TestActivityTask implements Runnable {
    public final int action;
    public final TestActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                TestActivity this$0 = this.activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The dismiss itself is handed to the UI thread, so the action 0 task does nothing
                // but post.
                this$0.runOnUiThread(new TestActivityTask(this$0, 1));
                return;
            default:
                TestActivity this$02 = this.activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                ProgressDialog progressDialog = this$02.progressDialog;
                // A null dialog is skipped, so the task does nothing when no dialog is held.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    return;
                }
                return;
        }
    }

    public TestActivityTask(TestActivity testActivity, int i) {
        this.action = i;
        this.activity = testActivity;
    }
}
