package app.callbacks;

import app.dialog.LoadingDialog;

public final class DialogHelper {

    /**
     * Shows the dialog, then returns a new z9.n_2.
     */
    public static final z9.n_2 showDialog(LoadingDialog report) {
        report
                .show();
        return new z9.n_2<>();
    }
}
