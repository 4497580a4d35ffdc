/*
 * Attaches a click listener to a button that passes the activity and the view id on to
 * ObuActionListener.
 */
package app.lannovio.binding;

import androidx.appcompat.widget.AppCompatButton;

import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity;

public final class ClickBinder {
    public static void bindClickListener(LannovioOBUActivity activity, int viewId, AppCompatButton btn) {
        btn.setOnClickListener(new ObuActionListener(activity, viewId));
    }
}
