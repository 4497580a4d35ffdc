/*
 * Helpers for a photo flow that find an image's extension from a Uri, reject non-image extensions
 * with a toast, and name a target file in the app's external Pictures directory. They also copy a
 * stream or write a bitmap as JPEG to a file. createImageFile chains the extension lookup, the
 * type check and the file naming, turning a rejected type into TakePhotoException(1). copyStream
 * reports write failures as TakePhotoException(2).
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.weldavik.e.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import app.photo.model.TakePhotoException;

public class ImageUtils {

    public static final String TAG = ImageUtils.class.getName();

    /**
     * 判断文件后缀是否为图片
     */
    public static boolean isValidImageType(Context context, String imgFileSuffix) {
        // The check is a lowercase substring test against the pipe-joined list, so "jpg", ".jpg"
        // and "PNG" all pass, while an empty or null suffix fails.
        boolean isRightNow = true;
        if (TextUtils.isEmpty(imgFileSuffix)
                || !".jpg|.gif|.png|.bmp|.jpeg|.webp|".contains(imgFileSuffix.toLowerCase())) {
            isRightNow = false;
        }
        if (!isRightNow) {
            Toast.makeText(context,
                    context.getResources().getText(R.string.tip_type_not_image),
                    Toast.LENGTH_SHORT).show();
        }
        return isRightNow;
    }

    public static String getImageExtension(Activity activity, Uri croppedImageUri) {
        String path = null;
        // A content Uri tries its resolver MIME type first and the path's extension second, and
        // any other scheme tries them in the reverse order.
        if ("content".equals(croppedImageUri.getScheme())) {
            path = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(croppedImageUri));
            if (TextUtils.isEmpty(path)) {
                path = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(croppedImageUri.getPath())).toString());
            }
        } else {
            path = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(croppedImageUri.getPath())).toString());
            if (TextUtils.isEmpty(path)) {
                path = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(croppedImageUri));
            }
        }
        if (TextUtils.isEmpty(path)) {
            // 无法获取扩展名和类型时，使用原文件名的后缀名
            File resolvedFile = UriFileResolver.toFile(croppedImageUri, activity);
            String name = resolvedFile == null ? "" : resolvedFile.getName();
            // The fallback takes the text after the last dot of the resolved file's name.
            int dotIndex = name.lastIndexOf(".");
            // A name without a dot, or a Uri that resolves to no file, yields an empty extension;
            // for example "photo" gives "".
            path = dotIndex < 0 ? "" : name.substring(dotIndex + 1, name.length());
        }
        return path;
    }

    /**
     * 创建文件，路径：
     * 私有目录：/storage/emulated/0/Android/data/包名/files/Pictures/UUID.扩展名
     */
    public static File createImageFile(Activity takePhotoActivity, Uri croppedImageUri) throws TakePhotoException {
        // An empty extension fails isValidImageType, so every accepted file is named UUID plus "."
        // plus the extension; only the path is built, and the file itself is not created here.
        String path = getImageExtension(takePhotoActivity, croppedImageUri);
        if (isValidImageType(takePhotoActivity, path)) {
            File externalFilesDirectory = takePhotoActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!externalFilesDirectory.exists()) {
                externalFilesDirectory.mkdirs();
            }
            File targetFile = new File(externalFilesDirectory, UUID.randomUUID().toString() + "." + path);
            return targetFile;
        }
        throw new TakePhotoException(1);
    }


    /**
     * Copies in 10240-byte chunks. The source stream is closed in every case, and the output is
     * flushed and closed when it was opened; errors while closing are only printed.
     */
    public static void copyStream(InputStream srcInput, File destFile) throws TakePhotoException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[10240];
            int len;
            while ((len = srcInput.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "InputStream 写入文件出错:" + e.toString());
            throw new TakePhotoException(2);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                srcInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将位图以 JPEG 格式保存到 uri 指向的文件
     */
    public static void saveBitmapToFile(Bitmap mBitmap, Uri uri) {
        // A null bitmap writes nothing, and uri.getPath() must name a local file. The JPEG is
        // compressed at quality 100 into memory and then written in one call; an IOException is
        // printed, not thrown, so the caller cannot detect a failed save.
        if (mBitmap == null) {
            return;
        }
        File filename = new File(uri.getPath());

        FileOutputStream fout = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        try {
            fout = new FileOutputStream(filename);

            byte[] bytes = os.toByteArray();
            fout.write(bytes);
            os.flush();
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
