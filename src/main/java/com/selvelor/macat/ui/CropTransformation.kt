/*
 * Cuts a sub-rectangle from a bitmap by turning the fractional CropRect into pixel bounds clamped
 * inside the image.
 */
package com.selvelor.macat.ui

import android.graphics.Bitmap
import coil3.size.Size
import coil3.transform.Transformation
import com.selvelor.macat.data.CropRect
import kotlin.math.roundToInt

/** Crops a bitmap by the [crop] rectangle expressed as fractions of its size. */
internal class CropTransformation(private val crop: CropRect) : Transformation() {
    /**
     * All four bounds are in the key, so different crops of the same image are cached separately.
     */
    override val cacheKey: String =
        "crop(${crop.left},${crop.top},${crop.right},${crop.bottom})"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val x = (input.width * crop.left).roundToInt().coerceIn(0, input.width - 1)
        val y = (input.height * crop.top).roundToInt().coerceIn(0, input.height - 1)
        // For example, width 200, left 0.25 and width fraction 0.5 give x=50 and w=100. Capping w
        // at width - x keeps the region inside the bitmap, and the floor of 1 avoids a zero size,
        // which createBitmap rejects.
        val w = (input.width * crop.width).roundToInt().coerceIn(1, input.width - x)
        val h = (input.height * crop.height).roundToInt().coerceIn(1, input.height - y)
        return Bitmap.createBitmap(input, x, y, w, h)
    }
}
