/*
 * Turns an update-check reply into an UpdateInfo and shows an UpdateDialogFragment on the
 * request's activity. parseUpdateInfo reads the JSON fields leniently. showUpdateDialog acts only
 * when the request has both a download path and parsed info. It copies the request's download path
 * and listener into the info and clears its three flags. The info then goes into the dialog's
 * argument Bundle under "update_dialog_values", along with an optional theme color.
 */
package app.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.ble.TextBuilder;
import app.callbacks.StringLogHelper;

import org.json.JSONObject;

public class UpdateHandler {
    public void showUpdateDialog(UpdateRequest updateRequest) {
        UpdateInfo updateInfo;
        boolean z = false;
        // A null or empty download path is logged and no dialog is shown; otherwise the dialog
        // also needs a non-null updateInfo.
        if (TextUtils.isEmpty(updateRequest.downloadPath)) {
            StringLogHelper.appendAndLog(TextBuilder.create("下载路径错误:"), updateRequest.downloadPath, "e");
        } else {
            updateInfo = updateRequest.updateInfo;
            if (updateInfo != null) {
                z = true;
            }
        }
        if (z) {
            Activity activity = updateRequest.activity;
            // Nothing is shown when the activity is null or already finishing.
            if (activity != null && !activity.isFinishing()) {
                Bundle bundle = new Bundle();
                UpdateInfo updateInfo2 = updateRequest.updateInfo;
                if (updateInfo2 != null) {
                    updateInfo2.downloadPath = updateRequest.downloadPath;
                    updateInfo2.listener = updateRequest.listener;
                    updateInfo2.optionFlag = false;
                    updateInfo2.stateFlag = false;
                    updateInfo2.modeFlag = false;
                }
                bundle.putSerializable("update_dialog_values", updateInfo2);
                int i = updateRequest.themeColor;
                // 0 is the Builder's default and is treated as unset, so no theme_color key is
                // added.
                if (i != 0) {
                    bundle.putInt("theme_color", i);
                }
                UpdateDialogFragment dialog = new UpdateDialogFragment();
                dialog.setArguments(bundle);
                dialog.cancelListener = null;
                // The cast requires the activity to be a FragmentActivity; any other Activity
                // throws ClassCastException here.
                dialog.show(((FragmentActivity) updateRequest.activity).getSupportFragmentManager(), "dialog");
            }
        }
    }

    public UpdateInfo parseUpdateInfo(String str) {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            // optString gives an empty string for a missing key, while malformed JSON is caught
            // here, so an UpdateInfo with all fields null is returned.
            JSONObject jSONObject = new JSONObject(str);
            updateInfo.versionNumber = jSONObject.optString("versionNumber");
            updateInfo.constraint = jSONObject.optString("constraint");
            updateInfo.updateLog = jSONObject.optString("updateLog");
            updateInfo.apkFileUrl = jSONObject.optString("apkFileUrl");
            updateInfo.apkSize = jSONObject.optString("apkSize");
            updateInfo.newMd5 = jSONObject.optString("new_md5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateInfo;
    }
}
