package callbacks;

import android.view.View;

import app.callbacks.MainClickListener;
import cn.weldavik.e.activity.MainActivity;

public final class ModuleClickHelper {

    /**
     * Binds one home-screen module entry: a click on view runs MainClickListener with code.
     */
    public static void bindModule(MainActivity activity, int code, View view) {
        view.setOnClickListener(new MainClickListener(activity, code));
    }
}
