package app.callbacks;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Ref;
import widget.LoadingDialog;

public final class DialogHelper {

    /**
     * Shows the dialog, then returns a new Ref.ObjectRef.
     */
    public static final <T> Ref.ObjectRef<MutableLiveData<T>> showDialog(LoadingDialog report) {
        report
                .show();
        return new Ref.ObjectRef<>();
    }
}
