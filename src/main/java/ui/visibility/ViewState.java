/*
 * Holds the View behind a Visible, which must itself be a View or construction throws
 * ClassCastException.
 */
package ui.visibility;

import android.view.View;

public final class ViewState {
    public final View view;
    public boolean dirty = false;
    public int counter = 0;

    public ViewState(Visible visible) {
        this.view = (View) visible;
    }

}
