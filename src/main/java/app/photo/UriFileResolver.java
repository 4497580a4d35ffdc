/*
 * Turns picture Uris returned by pickers and the camera into local file paths. Content Uris whose
 * path contains "document" are copied into a new image file first. Others are resolved through the
 * MediaStore DATA column, the app's file provider path or a file-scheme path, and then checked for
 * a valid image type.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.photo.model.TakePhotoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UriFileResolver {
    public static final String TAG = UriFileResolver.class.getName();

    /**
     * A null uri is logged and returns null here, whereas resolveFilePath throws for the same
     * input.
     */
    public static String resolvePath(Uri uri, Activity activity) throws TakePhotoException {
        if (uri == null) {
            Log.e(TAG, "uri is null,activity may have been recovered?");
            return null;
        }
        if ("content".equals(uri.getScheme()) && uri.getPath().contains("document")) {
            //选择的关于文件管理器返回的图片
            File file = ImageUtils.createImageFile(activity, uri);
            try {
                InputStream is = activity.getContentResolver().openInputStream(uri);
                ImageUtils.copyStream(is, file);
                return file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new TakePhotoException(8);
            }
        }
        return resolveFilePath(uri, activity);
    }

    /**
     * 将uri转为路径
     */
    public static String resolveFilePath(Uri uri, Activity activity) throws TakePhotoException {
        String path = null;
        if (uri == null) {
            Log.w(TAG, "uri is null,activity may have been recovered?");
            throw new TakePhotoException(3);
        }
        File file = toFile(uri, activity);
        if (file != null) {
            path = file.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            throw new TakePhotoException(4);
        }
        String mimeType = ImageUtils.getImageExtension(activity, uri);
        if (!ImageUtils.isValidImageType(activity, mimeType))
            throw new TakePhotoException(1);
        return path;
    }

    /**
     * Uri转路径
     */
    public static File toFile(Uri uri, Activity activity) {
        String path = null;
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    boolean hasRow = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The DATA column is used only when it exists and the cursor has a row;
                    // otherwise a Uri from the app's own file provider is mapped by
                    // getDocumentPath. The cursor is closed in every case.
                    if (columnIndex >= 0 && hasRow) {
                        path = cursor.getString(columnIndex);
                    } else if (TextUtils.equals(uri.getAuthority(), CoroutineUtilsKt.getFileProviderAuthority(activity))) {
                        path = getDocumentPath(activity, uri);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        }
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    /**
     * For the app's file provider, this removes "camera_photos/" from the Uri path, so
     * "/camera_photos/a.jpg" becomes "/a.jpg". Other Uris keep their raw path.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (TextUtils.equals(uri.getAuthority(), CoroutineUtilsKt.getFileProviderAuthority(context))) {
            File path = new File(uri.getPath().replace("camera_photos/", ""));
            return path.getAbsolutePath();
        }
        return uri.getPath();
    }
}
