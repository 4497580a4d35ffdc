/*
 * Returns the Coil image loader for the image view's context. The view and its context are
 * null-checked first, and str and str2 only name those values in the failure message.
 */
package app.callbacks;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewHelper {
    public static coil.ImageLoader getLoader(ImageView imageView, String str, String str2) {
        Intrinsics.checkNotNullExpressionValue(imageView, str);
        Context context = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, str2);
        return coil.Coil.imageLoader(context);
    }
}
