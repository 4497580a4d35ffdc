package image.transform

import android.graphics.Bitmap
import coil.size.Size

interface Transformation {

    suspend fun transform(pool: m2.a_2, input: Bitmap, size: Size): Bitmap

    fun getCacheKey(): String
}
