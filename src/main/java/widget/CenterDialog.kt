package widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

/**
 * A dialog showing the given view, placed by gravity on the screen (the privacy consent and the
 * logout confirmation use Gravity.CENTER).
 */
class CenterDialog(context: Context, view: View, gravity: Int) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.setGravity(gravity)
    }
}
