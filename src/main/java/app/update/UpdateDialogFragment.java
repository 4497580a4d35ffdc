package app.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The update offer: the new version, its size and log (the UpdateInfo under
 * "update_dialog_values"). "升级" opens the apk's URL; an update whose constraint is "true" cannot
 * be declined. "theme_color", when given, colours the buttons.
 */
public class UpdateDialogFragment extends DialogFragment {
    // Told when the offer is cancelled.
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final UpdateInfo info = (UpdateInfo) args.getSerializable("update_dialog_values");
        boolean forced = "true".equals(info.constraint);
        setCancelable(!forced);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle("是否升级到" + info.versionNumber + "版本？")
                .setMessage("新版本大小：" + info.apkSize + "\n\n" + info.updateLog)
                .setPositiveButton("升级", (d, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.apkFileUrl))));
        if (!forced) {
            builder.setNegativeButton("暂不升级", null);
        }
        final AlertDialog dialog = builder.create();
        if (args.containsKey("theme_color")) {
            final int color = args.getInt("theme_color");
            dialog.setOnShowListener(d -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
