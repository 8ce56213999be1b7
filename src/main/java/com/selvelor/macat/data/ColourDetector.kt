package com.selvelor.macat.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import kotlin.math.max

/** Decodes a photo about [maxSide] px on its longer side, for the pixel analyses below. */
internal fun decodeSmall(context: Context, uri: Uri, maxSide: Int): Bitmap {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    openPhoto(context, uri).use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    return openPhoto(context, uri).use { BitmapFactory.decodeStream(it, null, options) }
        ?: throw IllegalArgumentException("Not a photo: $uri")
}

/** Samples about [n] x [n] pixels of [bitmap] (of the [crop] part where given), row by row. */
internal fun samplePixels(bitmap: Bitmap, n: Int, crop: CropRect? = null): Array<IntArray> {
    val c = crop ?: CropRect(0f, 0f, 1f, 1f)
    val x0 = c.left * bitmap.width
    val y0 = c.top * bitmap.height
    val w = c.width * bitmap.width
    val h = c.height * bitmap.height
    val cols = n.coerceAtMost(max(1, w.toInt()))
    val rows = n.coerceAtMost(max(1, h.toInt()))
    return Array(rows) { r ->
        val y = (y0 + (r + 0.5f) * h / rows).toInt().coerceIn(0, bitmap.height - 1)
        IntArray(cols) { k -> bitmap.getPixel((x0 + (k + 0.5f) * w / cols).toInt().coerceIn(0, bitmap.width - 1), y) }
    }
}

/** Puts each pixel of a photo to the nearest palette [Colour] and names the colours that cover it. */
class ColourDetector(private val context: Context) {
    /** The colours covering at least a tenth of the photo (or of its [crop]), most first, three at most. */
    fun detect(uri: Uri, crop: CropRect? = null): List<Colour> {
        val pixels = samplePixels(decodeSmall(context, uri, 128), 64, crop).flatMap { it.asList() }
        return pixels.groupingBy { nearest(it) }.eachCount()
            .filterValues { it * 10 >= pixels.size }
            .entries.sortedByDescending { it.value }.take(3).map { it.key }
    }

    private fun nearest(pixel: Int): Colour = Colour.entries.minBy { c ->
        val dr = Color.red(pixel) - Color.red(c.rgb)
        val dg = Color.green(pixel) - Color.green(c.rgb)
        val db = Color.blue(pixel) - Color.blue(c.rgb)
        dr * dr + dg * dg + db * db
    }
}
