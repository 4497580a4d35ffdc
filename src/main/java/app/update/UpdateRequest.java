/*
 * Holds one update check's settings, gathered through Builder, and drives the check. checkNewApp
 * sends the URL through the listener, and the reply reaches handleUpdateResponse through
 * UpdateResponseCallback. A reply with status 200 has its data string parsed into updateInfo. The
 * dialog is shown only when the reported version compares greater than the installed versionName.
 * compareVersions splits both versions on dots and compares them part by part.
 */
package app.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class UpdateRequest {

    public UpdateInfo updateInfo;

    public Activity activity;

    public UpdateListener listener;

    public String primaryValue;

    public int themeColor;

    /**
     * No Builder setter assigns this, so requests built through Builder pass null as the
     * listener's second value.
     */
    public String secondaryValue;

    public String downloadPath;

    public static class Builder {

        public Activity activity;

        public UpdateListener listener;

        public String primaryValue;

        /**
         * 0 means no theme color; showUpdateDialog adds the key only for non-zero values.
         */
        public int themeColor = 0;

        public String secondaryValue;

        public String downloadPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.primaryValue = updateUrl;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * The download path defaults to the activity's external cache directory (its cache
         * directory when there is none); the dialog is only shown with a path.
         */
        public UpdateRequest build() {
            if (TextUtils.isEmpty(downloadPath) && activity != null) {
                java.io.File dir = activity.getExternalCacheDir();
                downloadPath = (dir != null ? dir : activity.getCacheDir()).getAbsolutePath();
            }
            return new UpdateRequest(this, null);
        }
    }

    /**
     * The connection argument is not read; updateInfo stays null until handleUpdateResponse fills
     * it.
     */
    public UpdateRequest(Builder builder, UpdateServiceConnection updateServiceConnection) {
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.primaryValue = builder.primaryValue;
        this.themeColor = builder.themeColor;
        this.secondaryValue = builder.secondaryValue;
        this.downloadPath = builder.downloadPath;
    }

    /**
     * Asks the update URL through the listener; the reply goes to handleUpdateResponse with the
     * given handler.
     */
    public void checkNewApp(UpdateHandler updateHandler) {
        // Requires a listener set through setHttpManager; with a null listener this line throws
        // NullPointerException.
        listener.requestUpdate(primaryValue, secondaryValue, downloadPath, new UpdateResponseCallback(this, updateHandler));
    }

    public static void handleUpdateResponse(UpdateRequest updateRequest, String str, UpdateHandler updateHandler) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // getInt and getString throw when status or data is missing or of the wrong type; the
            // outer catch absorbs that, so no dialog appears.
            if (jSONObject.getInt("status") == 200) {
                String string = jSONObject.getString("data");
                Log.e("xxx", "<data>" + string);
                UpdateInfo parseUpdateInfo = updateHandler.parseUpdateInfo(string);
                updateRequest.updateInfo = parseUpdateInfo;
                Activity activity = updateRequest.activity;
                boolean z = false;
                // An update is offered only when the reported version sorts after the installed one
                if (!TextUtils.isEmpty(parseUpdateInfo.versionNumber)) {
                    String str2 = parseUpdateInfo.versionNumber;
                    String str3 = "";
                    // Without an activity, or when the package lookup fails, the installed version
                    // stays "", which splits to one empty part; e.g. "1.2" against "" compares "1"
                    // with "" lexically, giving 1, so an update is offered.
                    if (activity != null) {
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            str3 = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException unused) {
                        }
                    }
                    // Dot-separated parts are compared numerically, so "1.10" is after "1.9" and
                    // "2.0" before "10.0".
                    if (compareVersions(str2, str3) > 0) {
                        z = true;
                    }
                }
                if (z) {
                    Log.e("xxx", "aaaaaaaaaaabbbbbbbbbb");
                    updateHandler.showUpdateDialog(updateRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String.format("解析自定义更新配置消息出错[%s]", e.getMessage());
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing trailing parts count as "0", so "1.0" equals "1"; e.g. "1.2.1" against "1.2"
        // compares 1 with 0 in the third part and returns positive.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            // Digit-only parts are compared as BigInteger, so long numbers cannot overflow; a part
            // with any other character falls back to String order, e.g. "10" against "9b" is
            // negative.
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q));
            } else {
                c = p.compareTo(q);
            }
            // The first differing part decides the result, and later parts are never looked at.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
