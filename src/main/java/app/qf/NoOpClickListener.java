/*
 * A shared click listener that ignores every click; the static initializer builds one INSTANCE for
 * reuse.
 */
package app.qf;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE;

    static {
        INSTANCE = new NoOpClickListener();
    }

    @Override
    public final void onClick(View v) {
    }
}
