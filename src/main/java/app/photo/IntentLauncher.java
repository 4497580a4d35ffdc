/*
 * Launches the camera, crop and other picture intents, sending each to the wrapped fragment when
 * one is set and to the activity otherwise, so that the result returns to whichever started it.
 * The camera is checked before launch.
 */
package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.photo.model.CropOptions;
import app.photo.model.IntentRequest;
import app.photo.model.TakePhotoException;

import cn.weldavik.e.R;
import com.soundcloud.android.crop.CropImageActivity;

import com.jph.takephoto.model.TContextWrap;

public class IntentLauncher {

    public static final String TAG = IntentLauncher.class.getName();

    /**
     * Queries the package manager for any activity that can handle the request intent; if there is
     * none, it shows the tip_no_camera toast and throws TakePhotoException(7) instead of
     * launching.
     */
    public static void startCamera(TContextWrap config, IntentRequest intentRequest) throws TakePhotoException {
        PackageManager packageManager = ((Activity) config.activity).
                getPackageManager();
        if (packageManager.queryIntentActivities(
                (Intent) intentRequest.intent,
                PackageManager.MATCH_ALL
        ).isEmpty()) {
            //不启动系统相机
            Toast.makeText(((Activity) config.activity), ((Activity) config.activity).
                            getResources().getText(R.string.tip_no_camera),
                    Toast.LENGTH_SHORT).show();
            throw new TakePhotoException(7);
        } else {
            startActivityFor(config, intentRequest);
        }
    }

    /**
     * Opens CropImageActivity on the given image with a 1:1 aspect and the output Uri as
     * EXTRA_OUTPUT. Results come back under request code 6709, so the receiving onActivityResult
     * must check for that code.
     */
    public static void startCrop(TContextWrap config, Uri uri, Uri outPutUri, CropOptions options) {
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);

        if (config.fragment != null) {
            ((Fragment) config.fragment).startActivityForResult(intent.setClass(((Activity) config.activity),
                    CropImageActivity.class), 6709);
        } else {
            ((Activity) config.activity).startActivityForResult(intent.setClass(((Activity) config.activity),
                    CropImageActivity.class), 6709);
        }
    }


    /**
     * Uses the intent and request code carried by intentRequest unchanged; a non-null fragment
     * takes priority over the activity.
     */
    public static void startActivityFor(TContextWrap config, IntentRequest intentRequest) {
        if (config.fragment != null) {
            ((Fragment) config.fragment).startActivityForResult(
                    (Intent) intentRequest.intent,
                    intentRequest.requestCode);
        } else {
            ((Activity) config.activity).startActivityForResult(
                    (Intent) intentRequest.intent,
                    intentRequest.requestCode);
        }
    }
}
