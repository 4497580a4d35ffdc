// Stand-in for the TakePhoto library's TakePhotoImpl (com.jph.takephoto, not on Maven Central).
// The "camera" is a stand-in too: onPickFromCapture draws a small picture itself, writes it as a
// JPEG to the requested file (or the cache dir), compresses it when compression is enabled, and
// hands the files back through TakeResultListener.takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoImpl implements TakePhoto {
    private static final String KEY_OUT_URI = "takephoto.outUri";
    private static final String KEY_COMPRESS = "takephoto.compress";

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        File raw = targetFile(outPutUri);
        try {
            writeJpeg(makePicture(), raw, 90);
            TImage image = new TImage(raw.getAbsolutePath());
            image.setCompressPath(compressConfig != null ? compress(raw) : raw.getAbsolutePath());
            image.setCompressed(compressConfig != null);
            listener.takeSuccess(TResult.of(image));
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_URI);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outPutUri);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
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

    /** Scales the longest side to maxPixel and lowers the JPEG quality until it fits maxSize bytes. */
    private String compress(File raw) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(raw.getAbsolutePath());
        if (bitmap == null) {
            return raw.getAbsolutePath();
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File out = new File(activity.getCacheDir(), "compress_" + raw.getName());
        int quality = 90;
        while (writeJpeg(bitmap, out, quality) > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
        }
        if (!compressConfig.isEnableReserveRaw() && !out.equals(raw)) {
            raw.delete();
        }
        return out.getAbsolutePath();
    }

    private static long writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return bytes.size();
    }
}
