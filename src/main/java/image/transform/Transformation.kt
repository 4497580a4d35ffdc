/*
 * Contract for bitmap transforms: transform returns the changed bitmap, and getCacheKey identifies
 * the transform for caching.
 */
package image.transform

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface Transformation {

    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap

    fun getCacheKey(): String
}
