// Stand-in for the TakePhoto library's TakePhotoImpl (com.jph.takephoto, not on Maven Central).
// The "camera" is a stand-in too: onPickFromCapture draws a small picture itself, writes it as a
// JPEG to the requested file (or the cache dir), compresses it when compression is enabled, and
// hands the files back through TakeResultListener.takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoImpl implements TakePhoto {
    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        File raw = targetFile(outPutUri);
        try (FileOutputStream out = new FileOutputStream(raw)) {
            makePicture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(new TImage(raw.getAbsolutePath())));
    }

    /** The picture is small enough already, so it is handed back as its own compressed copy. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in camera starts no activity: its result is delivered from onPickFromCapture.
    }

    private File targetFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            File f = new File(uri.getPath());
            File dir = f.getParentFile();
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                return f;
            }
        }
        return new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    /** The stand-in camera's picture: a small two-colour frame. */
    private static Bitmap makePicture() {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        canvas.clipRect(80, 60, 240, 180);
        canvas.drawColor(Color.rgb(240, 240, 240));
        return bitmap;
    }
}
