package com.selvelor.macat.data

import kotlin.math.max

/** A crop as fractions (0..1) of the photo's width and height. */
data class CropRect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    val width: Float get() = right - left
    val height: Float get() = bottom - top
}

/** The framing editor's state: zoom over the cover fit, and the pan of the image centre in frame pixels. */
data class ZoomPan(val zoom: Float, val panX: Float, val panY: Float)

/** The scale at which an image of iw x ih just covers a frame of fw x fh (zoom 1). */
fun coverScale(fw: Float, fh: Float, iw: Float, ih: Float): Float = max(fw / iw, fh / ih)

/** Keeps the pan within what the zoomed image covers, so no empty frame shows. */
fun clampZoomPan(zoom: Float, panX: Float, panY: Float, fw: Float, fh: Float, iw: Float, ih: Float): ZoomPan {
    val s = coverScale(fw, fh, iw, ih) * zoom
    val maxX = max(0f, (iw * s - fw) / 2f)
    val maxY = max(0f, (ih * s - fh) / 2f)
    return ZoomPan(zoom, panX.coerceIn(-maxX, maxX), panY.coerceIn(-maxY, maxY))
}

/** The part of the image that the frame shows at this zoom and pan. */
fun cropRectFor(fw: Float, fh: Float, iw: Float, ih: Float, zoom: Float, panX: Float, panY: Float): CropRect {
    val s = coverScale(fw, fh, iw, ih) * zoom
    fun edge(frameEdge: Float, pan: Float, size: Float) = ((0.5f + (frameEdge - pan) / (s * size))).coerceIn(0f, 1f)
    return CropRect(edge(-fw / 2f, panX, iw), edge(-fh / 2f, panY, ih), edge(fw / 2f, panX, iw), edge(fh / 2f, panY, ih))
}

/** The zoom and pan that show [crop] in the frame: the inverse of [cropRectFor]. */
fun zoomPanFor(crop: CropRect, fw: Float, fh: Float, iw: Float, ih: Float): ZoomPan {
    val zoom = max(fw / (crop.width * iw), fh / (crop.height * ih)) / coverScale(fw, fh, iw, ih)
    val s = coverScale(fw, fh, iw, ih) * zoom
    val panX = (0.5f - (crop.left + crop.right) / 2f) * iw * s
    val panY = (0.5f - (crop.top + crop.bottom) / 2f) * ih * s
    return clampZoomPan(zoom.coerceIn(1f, 8f), panX, panY, fw, fh, iw, ih)
}
