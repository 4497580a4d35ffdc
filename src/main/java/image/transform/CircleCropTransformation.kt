/*
 * Output is a square bitmap from Coil's pool whose side equals the shorter input side. Equality,
 * hashing and the cache key depend only on the class, so any two instances count as the same
 * transformation.
 */
package image.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.bitmap.BitmapPool
import coil.size.Size
import kotlin.math.min

/**
 * A [Transformation] that crops an image into a circle.
 */
class CircleCropTransformation : Transformation {

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val inputSize = min(input.width, input.height)

        // A null input config falls back to ARGB_8888.
        val output = pool.get(inputSize, inputSize, input.config ?: Bitmap.Config.ARGB_8888)
        val radius: Float = inputSize / 2f

        val canvas = Canvas(output)

        // The circle is drawn first so that SRC_IN keeps input pixels only where the circle is
        // opaque; reversing the steps would lose the mask.
        canvas.drawCircle(radius, radius, radius, paint)
        paint.xfermode = srcInXfermode
        // The offsets centre the input. For 200x100 the side is 100 and the radius 50, so the
        // image is drawn at (-50, 0), trimming 50 pixels from each side.
        canvas.drawBitmap(input, radius - input.width / 2f, radius - input.height / 2f, paint)

        return output
    }

    override fun getCacheKey(): String = CircleCropTransformation::class.java.name

    override fun equals(other: Any?): Boolean {
        return other is CircleCropTransformation
    }

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "CircleCropTransformation()"

    private companion object {

        private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
}
