package com.selvelor.macat.data

import org.junit.Assert.assertEquals
import org.junit.Test

// A 400 x 300 photo in a 200 x 200 frame: zoom 1 covers it at scale 2/3, 266.7 x 200.
class FramingTest {
    private fun assertNear(expected: ZoomPan, actual: ZoomPan) {
        assertEquals(expected.zoom, actual.zoom, 1e-3f)
        assertEquals(expected.panX, actual.panX, 1e-3f)
        assertEquals(expected.panY, actual.panY, 1e-3f)
    }

    @Test
    fun cropAndZoomPanAreInverses() {
        assertEquals(0.125f, cropRectFor(200f, 200f, 400f, 300f, 1f, 0f, 0f).left, 1e-4f)
        // Panning the image 30 px right shows more of its left: 0.5 - 100 / 533.3 - 30 / 533.3.
        val crop = cropRectFor(200f, 200f, 400f, 300f, 2f, 30f, -20f)
        assertEquals(0.25625f, crop.left, 1e-4f)
        assertNear(ZoomPan(2f, 30f, -20f), zoomPanFor(crop, 200f, 200f, 400f, 300f))
    }

    @Test
    fun panStopsAtTheImageEdge() {
        assertNear(ZoomPan(1f, 33.333f, 0f), clampZoomPan(1f, 500f, 40f, 200f, 200f, 400f, 300f))
        assertNear(ZoomPan(2f, -166.667f, 100f), clampZoomPan(2f, -500f, 100f, 200f, 200f, 400f, 300f))
    }
}
