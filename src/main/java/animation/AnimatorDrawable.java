/*
 * A Drawable whose drawing is left to subclasses through drawFrame, which gets one shared white,
 * filled, anti-aliased Paint, and whose animation is set up on demand. The first start() asks the
 * subclass for its animators, attaches any listener registered for each one in updateListeners,
 * starts them all and requests a redraw. stop() strips every listener and ends each started
 * animator. Both the "already running" check in start() and isRunning look only at the first
 * animator in the list. setAlpha only records the value for getAlpha.
 */
package animation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An abstract drawable whose frames are driven by a set of value animators.
 */
public abstract class AnimatorDrawable extends Drawable implements Animatable {

    /**
     * Shared static empty Rect that every instance holds as its bounds until onBoundsChange stores
     * a copy of its own.
     */
    public static final Rect EMPTY_BOUNDS = new Rect();

    public Paint paint;
    public ArrayList<ValueAnimator> animators;
    public boolean started;
    /**
     * Looked up per animator on each start(). stop() removes all listeners from the animators, so
     * start() re-adds them from this map every time.
     */
    public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    public int alpha = 255;
    public Rect bounds = EMPTY_BOUNDS;

    public AnimatorDrawable() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas, paint);
    }

    /**
     * Called from draw with the same Paint instance every time, so any changes a subclass makes to
     * it carry over to later frames.
     */
    public abstract void drawFrame(Canvas canvas, Paint paint);

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * Creates the animators for this drawable.
     */
    public abstract ArrayList<ValueAnimator> createAnimators();

    @Override
    public int getOpacity() {
        // Reports opaque whatever alpha has been set.
        return PixelFormat.OPAQUE;
    }

    /**
     * Returns whether the first animator is running.
     */
    @Override
    public boolean isRunning() {
        // The animators stay null until start() has called createAnimators.
        if (animators == null) {
            return false;
        }
        // The loop returns on its first pass, so only the first animator is checked. An empty list
        // falls through to false.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    /**
     * Stores a copy of the new bounds.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copies the four edges so this field holds its own Rect rather than the object that was
        // passed in.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Starts all associated animations.
     */
    @Override
    public void start() {
        // createAnimators runs once per instance, because started is never reset. Later starts,
        // including those after stop(), reuse the same animators.
        if (!started) {
            animators = createAnimators();
            started = true;
        }
        if (animators == null) {
            return;
        }
        // Only the first animator's started state is read. If it is already started, none of the
        // animators are restarted and no listeners are added.
        boolean firstRunning = false;
        for (ValueAnimator animator : animators) {
            firstRunning = animator.isStarted();
            break;
        }
        if (firstRunning) {
            return;
        }
        for (int i = 0; i < animators.size(); i++) {
            final ValueAnimator animator = animators.get(i);
            // An animator with no entry in the map starts without an update listener.
            final ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        // Asks the host to redraw now that the animators are running.
        invalidateSelf();
    }

    /**
     * Stops all started animations.
     */
    @Override
    public void stop() {
        // Does nothing before the first start().
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            // Null entries and animators that were never started are skipped. end() moves each
            // remaining animator to its final value after its listeners are gone, so no listener
            // sees that last update.
            if (animator != null && animator.isStarted()) {
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

}
