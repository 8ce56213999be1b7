package com.selvelor.macat.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.File
import java.util.UUID
import kotlin.math.abs

/** Finds the separate items lying on a plain background in one photo. */
class ItemSegmenter(private val context: Context) {
    /**
     * A box for each region of pixels that differ from the background (taken from the border
     * pixels) and cover at least 1% of the photo, top to bottom. No box, or one, means nothing to split.
     */
    fun segment(uri: Uri): List<CropRect> {
        val grid = samplePixels(decodeSmall(context, uri, 256), 96)
        val rows = grid.size
        val cols = grid[0].size
        val border = (grid.first().asList() + grid.last().asList() + grid.map { it.first() } + grid.map { it.last() })
        fun median(channel: (Int) -> Int) = border.map(channel).sorted()[border.size / 2]
        val bg = Triple(median(Color::red), median(Color::green), median(Color::blue))
        val fg = Array(rows) { r ->
            BooleanArray(cols) { c ->
                val p = grid[r][c]
                abs(Color.red(p) - bg.first) + abs(Color.green(p) - bg.second) + abs(Color.blue(p) - bg.third) > 96
            }
        }
        val seen = Array(rows) { BooleanArray(cols) }
        val boxes = mutableListOf<CropRect>()
        for (r in 0 until rows) for (c in 0 until cols) {
            if (!fg[r][c] || seen[r][c]) continue
            var (top, bottom, left, right) = listOf(r, r, c, c)
            var area = 0
            val stack = ArrayDeque(listOf(r to c))
            seen[r][c] = true
            while (stack.isNotEmpty()) {
                val (y, x) = stack.removeLast()
                area++
                top = minOf(top, y); bottom = maxOf(bottom, y); left = minOf(left, x); right = maxOf(right, x)
                for ((ny, nx) in listOf(y - 1 to x, y + 1 to x, y to x - 1, y to x + 1)) {
                    if (ny in 0 until rows && nx in 0 until cols && fg[ny][nx] && !seen[ny][nx]) {
                        seen[ny][nx] = true
                        stack.addLast(ny to nx)
                    }
                }
            }
            if (area * 100 >= rows * cols) {
                boxes += CropRect(left / cols.toFloat(), top / rows.toFloat(), (right + 1) / cols.toFloat(), (bottom + 1) / rows.toFloat())
            }
        }
        return boxes
    }

    /** Writes the [box] part of the photo to a new file in the cache; returns its Uri. */
    fun cutOut(uri: Uri, box: CropRect): Uri {
        val photo = openPhoto(context, uri).use { android.graphics.BitmapFactory.decodeStream(it) }
        val x = (box.left * photo.width).toInt().coerceIn(0, photo.width - 1)
        val y = (box.top * photo.height).toInt().coerceIn(0, photo.height - 1)
        val part = Bitmap.createBitmap(
            photo, x, y,
            (box.width * photo.width).toInt().coerceIn(1, photo.width - x),
            (box.height * photo.height).toInt().coerceIn(1, photo.height - y),
        )
        val file = File(context.cacheDir, "cutout-${UUID.randomUUID()}.png")
        file.outputStream().use { part.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
