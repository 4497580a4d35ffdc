/*
 * Derives ripple colours from a ColorStateList and inspects drawable state arrays.
 * getAlphaColorForState supplies both colours for createRippleColor. ensureValidRippleColor turns
 * null into a transparent list, and on API 22 to 27 it only logs when the default colour is
 * transparent.
 */
package app.ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.Nullable;

import compat.graphics.ColorUtils;

public class ColorStateHelper
{
    public static final int[] SELECTED_PRESSED_STATE = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = ColorStateHelper.class.getSimpleName();

    /**
     * Creates a ColorStateList that uses the selected-and-pressed color when selected and the
     * pressed color otherwise, each with its alpha doubled (at most 255).
     *
     * @param rippleColor the source colors, may be null.
     * @return the derived ColorStateList.
     */
    public static ColorStateList createRippleColor(@Nullable ColorStateList rippleColor)
    {
        // ColorStateList uses the first matching entry and StateSet.NOTHING matches every state,
        // so SELECTED_STATE must come first or it would never apply.
        int[][] stateSet = {SELECTED_STATE, StateSet.NOTHING};
        int selected=getAlphaColorForState(rippleColor, SELECTED_PRESSED_STATE);
        int pressed=getAlphaColorForState(rippleColor, PRESSED_STATE);
        int[] color = {selected,pressed};
        return new ColorStateList(stateSet, color);
    }

    public static int getAlphaColorForState(@Nullable ColorStateList color, int[] state) {
        int alpha = 0;
        // A null list leaves 0, giving fully transparent black; a list with no entry for the state
        // falls back to its default colour.
        if (color != null)
            alpha = color.getColorForState(state, color.getDefaultColor());
        int alphaMod = Color.alpha(alpha);
        // Alpha doubles and is capped while RGB is kept: alpha 64 becomes 128, and alpha 200
        // becomes 255 instead of 400.
        return ColorUtils.setAlphaComponent(alpha, Math.min(alphaMod * 2, 255));
    }

    public static ColorStateList ensureValidRippleColor(ColorStateList mRippleColor) {
        if (mRippleColor != null)
        {
            // Warn when the default color is transparent while the enabled-pressed color is not.
            if (Build.VERSION.SDK_INT >= 22
                    && Build.VERSION.SDK_INT <= 27
                    && Color.alpha(mRippleColor.getDefaultColor()) == 0
                    && Color.alpha(
                    mRippleColor.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(
                        TAG,
                        "Use a non-transparent color for the default color as it will be used to"
                                + " finish ripple animations.");
            }
        }
        else
        {
            // A null list becomes one transparent colour used for every state.
            return  ColorStateList.valueOf(Color.TRANSPARENT);
        }
        // A non-null list is returned unchanged whether or not the warning was logged.
        return mRippleColor;
    }


    /**
     * True when enabled appears along with pressed, focused or hovered, in any order: {enabled,
     * hovered} gives true, {pressed} alone false, and an empty array false.
     */
    public static boolean hasEnabledAndPressed(int[] drawableState) {
        boolean enabled = false;
        boolean pressedOrFocusedOrHovered = false;

        for (int state : drawableState) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                pressedOrFocusedOrHovered = true;
            }
        }

        return enabled && pressedOrFocusedOrHovered;
    }
}
