package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import callback.BaseCallback;

/**
 * Re-applies a retrieved typeface to the paint before passing it on. A failure is passed on
 * unchanged and leaves the paint's current typeface.
 */
public class TextAppearanceCallback extends BaseCallback {
    public final TextAppearance appearance;
    public final BaseCallback callback;
    public final TextPaint paint;

    public TextAppearanceCallback(TextAppearance appearance, TextPaint paint, BaseCallback callback) {
        super(4);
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
