/*
 * Passes fetchFont's outcome on to another callback, first applying a retrieved typeface to the
 * paint it was created with. On failure the paint is left as it was, and only the reason is
 * forwarded.
 */
package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearanceCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final TextAppearanceFontCallback callback;
    public final TextPaint paint;

    public TextAppearanceCallback(TextAppearance appearance, TextPaint paint, TextAppearanceFontCallback callback) {
        super();
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        appearance.applyToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
