/*
 * Blends a foreground ARGB color over a background and replaces a color's alpha byte;
 * compositeColors derives the combined alpha first, then hands it to blendChannel for each
 * channel.
 */
package compat.graphics;

import android.graphics.Color;

public final class ColorUtils {
    static {
        new ThreadLocal<>();
    }

    public static int compositeColors(int foreground, int background) {
        int aF = Color.alpha(foreground), aB = Color.alpha(background);
        // Combined opacity is 255 minus the product of both transparencies, so an opaque
        // background (aB=255) gives 255.
        int a = 255 - (255 - aF) * (255 - aB) / 255;

        return Color.argb(a,
                blendChannel(Color.red(foreground), aF, Color.red(background), aB, a),
                blendChannel(Color.green(foreground), aF, Color.green(background), aB, a),
                blendChannel(Color.blue(foreground), aF, Color.blue(background), aB, a));
    }

    public static int blendChannel(int f, int aF, int b, int aB, int a) {
        // A fully transparent result would divide by zero, so 0 is returned.
        if (a == 0) return 0;
        return (f * 255 * aF + b * aB * (255 - aF)) / (a * 255);
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }

        // Clears the old top byte and puts alpha into bits 24 to 31.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
