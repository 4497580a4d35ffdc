/*
 * Reads a text-appearance style once into immutable size, color, style and shadow fields, then
 * supplies a typeface and applies everything to a TextPaint. ensureTypeface builds a fallback
 * typeface, and fetchFont loads a font resource when one is given and reports the outcome through
 * a callback. typeface and fontResolved are the shared state: fetchFont sets fontResolved after
 * every outcome, and later calls report the current typeface at once without loading again.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.ble.TextBuilder;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.R;

public class TextAppearance {
    public final float textSize;
    public final ColorStateList textColor;
    public final int textStyle;
    public final int typefaceStyle;
    public final int fontFamilyResId;
    public final String fontFamily;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public final ColorStateList shadowColor;
    public boolean fontResolved = false;
    public Typeface typeface;

    public TextAppearance(Context context, int styleResId) {
        // The array is recycled at the end and cannot be read afterwards, so every attribute must
        // be read before that call.
        TypedArray a = context.obtainStyledAttributes(styleResId, R.styleable.TextAppearance);
        this.textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f);
        this.textColor = ThemeResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        ThemeResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        ThemeResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // The default of 1 maps to sans serif in ensureTypeface.
        this.typefaceStyle = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The fontFamily attribute wins, and android:fontFamily is read only when it is absent.
        // Both the resource id (0 if the value is not a resource) and the string are kept.
        int fontIndex = R.styleable.TextAppearance_fontFamily;
        if (!a.hasValue(fontIndex)) {
            fontIndex = R.styleable.TextAppearance_android_fontFamily;
        }
        this.fontFamilyResId = a.getResourceId(fontIndex, 0);
        this.fontFamily = a.getString(fontIndex);
        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = ThemeResources.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        a.recycle();
    }

    /**
     * Acts only while typeface is null. A named family is tried first with textStyle; otherwise
     * the typefaceStyle code picks sans serif (1), serif (2), monospace (3) or the default.
     */
    public final void ensureTypeface() {
        if (this.typeface == null) {
            String familyName = this.fontFamily;
            if (familyName != null) {
                this.typeface = Typeface.create(familyName, this.textStyle);
            }
        }
        if (this.typeface == null) {
            Typeface base;
            switch (this.typefaceStyle) {
                case 1:
                    base = Typeface.SANS_SERIF;
                    break;
                case 2:
                    base = Typeface.SERIF;
                    break;
                case 3:
                    base = Typeface.MONOSPACE;
                    break;
                default:
                    base = Typeface.DEFAULT;
                    break;
            }
            this.typeface = Typeface.create(base, this.textStyle);
        }
    }

    public void fetchFont(Context context, TextAppearanceFontCallback callback) {
        ensureTypeface();
        int resId = this.fontFamilyResId;
        // With no font resource there is nothing to load, so the fallback is reported at once,
        // flagged as synchronous (true).
        if (resId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            // On success the callback re-applies textStyle to the loaded font, stores it and
            // reports it as asynchronous (false). Both success and failure set fontResolved, so
            // later calls skip loading.
            ResourcesCompat.FontCallback resultCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    TextAppearance textAppearance = TextAppearance.this;
                    textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            };
            if (context.isRestricted()) {
                resultCallback.callbackFailAsync(-4, null);
            } else {
                ResourcesCompat.getFont(context, resId, resultCallback, null);
            }
        } catch (Resources.NotFoundException e) {
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", TextBuilder.create("Error loading font ").append(this.fontFamily).toString(), e2);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * The fallback typeface goes on the paint first so text can draw before any load finishes, and
     * TextAppearanceCallback re-applies a loaded font. Colors follow the paint's drawableState,
     * defaulting to opaque black text and a fully transparent (0) shadow.
     */
    public void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callbackWrapper) {
        ensureTypeface();
        applyToPaint(paint, this.typeface);
        fetchFont(context, new TextAppearanceCallback(this, paint, callbackWrapper));
        ColorStateList colorStateList = this.textColor;
        paint.setColor(colorStateList != null ? colorStateList.getColorForState(paint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        paint.setShadowLayer(radius, dx, dy, shadowColor != null ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor()) : 0);
    }

    public void applyToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Style bits requested but missing from the typeface are simulated: bit 1 as fake bold,
        // bit 2 as skew. For example, textStyle 3 on a bold-only typeface (style 1) leaves missing
        // as 2, so there is no fake bold and the skew is -0.25.
        int missing = this.textStyle & (~typeface.getStyle());
        paint.setFakeBoldText((missing & 1) != 0);
        paint.setTextSkewX((missing & 2) != 0 ? -0.25f : 0.0f);
        paint.setTextSize(this.textSize);
    }

}
