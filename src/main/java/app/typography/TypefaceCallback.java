/*
 * Hands a typeface to an applier when a font fetch ends: the loaded typeface on success, or the
 * fallback given at construction on failure. Once cancelled is set, neither path applies anything.
 */
package app.typography;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback {
  public final TypefaceApplier applier;
  public final Typeface typeface;
  // Once set, no typeface is handed to the applier any more.
  public boolean cancelled;

  public interface TypefaceApplier {
    void apply(Typeface typeface);
  }

  public TypefaceCallback(TypefaceApplier applier, Typeface typeface) {
    super();
    this.typeface = typeface;
    this.applier = applier;
  }

  @Override
  public void onFontRetrievalFailed(int reason) {
    if (!cancelled) {
      applier.apply(typeface);
    }
  }

  @Override
  public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
    if (!cancelled) {
      applier.apply(typeface);
    }
  }
}
