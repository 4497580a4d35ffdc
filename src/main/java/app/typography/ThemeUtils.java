/*
 * Looks up theme attributes, following references, and reads the results as a boolean or a raw
 * int.
 */
package app.typography;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {
    /**
     * Returns null when the theme does not define the attribute.
     */
    public static TypedValue resolveTypedValue(Context context, int attributeResId){
        TypedValue resourceTypedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attributeResId, resourceTypedValue, true) ? resourceTypedValue : null;
    }

    public static boolean getThemeBoolean(Context context, int attributeResId, boolean defaultValue){
        TypedValue resourceTypedValue = resolveTypedValue(context, attributeResId);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN; any other type, or an unset attribute, keeps the
        // given default.
        if (resourceTypedValue != null && resourceTypedValue.type == 18){
            defaultValue = resourceTypedValue.data != 0;
        }

        return defaultValue;
    }

    /**
     * Returns data for any value type without checking the type. An unset attribute throws
     * IllegalArgumentException naming className and the attribute's resource name.
     */
    public static int getThemeInt(Context context, int attributeResId, String className){
        TypedValue resourceTypedValue = resolveTypedValue(context, attributeResId);
        if (resourceTypedValue != null) {
            return resourceTypedValue.data;
        } else {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", className, context.getResources().getResourceName(attributeResId)));
        }
    }
}
