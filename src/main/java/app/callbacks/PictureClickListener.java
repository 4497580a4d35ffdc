/*
 * Handles the clicks of the installation-picture screen. The constructor's int picks the action: 0
 * and 1 capture a photo for picture type 1 or 2, and any other value moves on to OBU activation.
 * Both capture branches set the type and apply the compression settings before asking the
 * activity's TakePhoto instance to capture into a new file. The continue branch needs both picture
 * ids and passes them, with the activity's status, as extras to OBUActivationActivity.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.weldavik.e.activity.InstallActivationPicturesActivity;
import cn.weldavik.e.activity.OBUActivationActivity;

import java.io.File;

import ui.shape.corner.CornerTreatment;

import com.jph.takephoto.app.TakePhoto;
import kotlin.Pair;

public final class PictureClickListener implements View.OnClickListener {
    // Selects which of the screen's click actions this listener performs.
    public final int action;
    public final InstallActivationPicturesActivity activity;

    public PictureClickListener(InstallActivationPicturesActivity installActivationPicturesActivity, int i) {
        this.action = i;
        this.activity = installActivationPicturesActivity;
    }

    @Override
    public final void onClick(View view) {
        InstallActivationPicturesActivity installActivationPicturesActivity;
        Pair[] pair2Arr;
        switch (this.action) {
            case 0:
                installActivationPicturesActivity = this.activity;
                CornerTreatment.throwNpeIfNull(installActivationPicturesActivity, "this$0");
                // The picture type is recorded on the activity before the capture starts; the two
                // capture branches differ only in this value.
                installActivationPicturesActivity.setPictureType(1);
                // Compression settings are applied before each capture rather than once.
                installActivationPicturesActivity.applyCompressConfig();
                // The file goes in the app's external pictures directory and is named from the
                // current time in milliseconds plus .jpg, so two captures in the same millisecond
                // would get the same name.
                File file = new File(installActivationPicturesActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                Uri fromFile = Uri.fromFile(file);
                TakePhoto takePhoto = installActivationPicturesActivity.takePhoto;
                // If the activity has no TakePhoto instance, the click does nothing.
                if (takePhoto != null) {
                    takePhoto.onPickFromCapture(fromFile);
                    return;
                }
                return;
            case 1:
                // Same steps as the first case, but for picture type 2.
                installActivationPicturesActivity = this.activity;
                CornerTreatment.throwNpeIfNull(installActivationPicturesActivity, "this$0");
                installActivationPicturesActivity.setPictureType(2);
                installActivationPicturesActivity.applyCompressConfig();
                File file2 = new File(installActivationPicturesActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                Uri fromFile2 = Uri.fromFile(file2);
                TakePhoto takePhoto2 = installActivationPicturesActivity.takePhoto;
                if (takePhoto2 != null) {
                    takePhoto2.onPickFromCapture(fromFile2);
                    return;
                }
                return;
            default:
                installActivationPicturesActivity = this.activity;
                CornerTreatment.throwNpeIfNull(installActivationPicturesActivity, "this$0");
                String str = installActivationPicturesActivity.getPictureId1();
                // Both ids must be non-null and non-empty; if either is missing, control falls
                // through to the toast.
                if (str != null && str.length() != 0) {
                    String str2 = installActivationPicturesActivity.getPictureId2();
                    if (str2 != null && str2.length() != 0) {
                        // Extras: the activity's status, the first picture id as carImgId and the
                        // second as personImgId.
                        pair2Arr = new Pair[]{new Pair<>("status", installActivationPicturesActivity.getStatus()), new Pair<>("carImgId", installActivationPicturesActivity.getPictureId1()), new Pair<>("personImgId", installActivationPicturesActivity.getPictureId2())};
                        app.launcher.ActivityLauncher.start(installActivationPicturesActivity, OBUActivationActivity.class, pair2Arr);
                        return;
                    }
                }
                Toast.makeText(installActivationPicturesActivity, "照片不能为空", 0).show();
                return;
        }
    }
}
