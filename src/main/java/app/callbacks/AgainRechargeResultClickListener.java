/*
 * Handles the two clicks on the recharge result screen, picking the branch by the action code
 * given to the constructor. Action 0 opens MainActivity and closes the result screen. Any other
 * value opens the phone dialer with a fixed number already filled in.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.weldavik.e.activity.AgainRechargeResultActivity;
import cn.weldavik.e.activity.MainActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.launcher.ActivityLauncher;

public final class AgainRechargeResultClickListener implements View.OnClickListener {
    public final int action;
    public final AgainRechargeResultActivity activity;

    public AgainRechargeResultClickListener(AgainRechargeResultActivity againRechargeResultActivity, int i) {
        this.action = i;
        this.activity = againRechargeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is matched, so every other action value falls through to the dialer, not just 1.
        switch (this.action) {
            case 0:
                Activity this$0 = this.activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ActivityLauncher.start(this$0, MainActivity.class, new Pair[0]);
                // Finishing after the launch takes the result screen off the back stack.
                this$0.finish();
                return;
            default:
                Context this$02 = this.activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // ACTION_DIAL only fills in the dialer and the user still places the call.
                Intent intent = new Intent("android.intent.action.DIAL");
                Uri parse = Uri.parse(Intrinsics.stringPlus("tel:", "0000-0000000"));
                Intrinsics.checkNotNullExpressionValue(parse, "parse(\"tel:$phoneNum\")");
                intent.setData(parse);
                this$02.startActivity(intent);
                return;
        }
    }
}
