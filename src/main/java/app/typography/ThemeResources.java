/*
 * Resolves colors and drawables from a styled-attribute array in two steps. A nonzero resource id
 * in the slot is loaded through ColorResources; if that yields null, or the slot holds no
 * resource, the array's own getter is used, which also covers inline values. The tinted variant
 * checks the array wrapped by TintTypedArray but falls back to TintTypedArray's own getter.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;
import app.compat.ColorResources;

public class ThemeResources {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index){
        if (typedArray.hasValue(index)){
            int value = typedArray.getResourceId(index, 0);
            if (value != 0){
                ColorStateList colorStateList = ColorResources.getColorStateList(context, value);
                if (colorStateList != null){
                    return colorStateList;
                }
            }
        }

        // An attribute that is not set also ends up here, where the platform getter returns null.
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList getTintedColorStateList(Context context, TintTypedArray tintTypedArray, int index){
        if(tintTypedArray.getWrappedTypeArray().hasValue(index)){
            int i = tintTypedArray.getWrappedTypeArray().getResourceId(index, 0);
            if(i != 0){
                ColorStateList colorStateList = ColorResources.getColorStateList(context, i);

                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        return tintTypedArray.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                Drawable drawable = ColorResources.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        return typedArray.getDrawable(index);
    }
}
