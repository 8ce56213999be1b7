/*
 * Feeds detectPinchOrTap callbacks into shared Compose state. A tap toggles the chrome. A pinch
 * start stores the centroid as a fractional transform origin and raises the pinching flag. Each
 * move scales zoom and adds pan, and the end of the gesture resets all three.
 */
package com.selvelor.macat.ui.feed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pinch-to-zoom and tap handling for an item page.
 */
class PinchZoomHandler(
    private val pinchAllowed: () -> Boolean,
    private val onToggleChrome: () -> Unit,
    private val pinchOrigin: MutableState<TransformOrigin>,
    private val pinching: MutableState<Boolean>,
    private val zoom: MutableFloatState,
    private val pan: MutableState<Offset>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectPinchOrTap(
            pinchAllowed = pinchAllowed,
            onTap = onToggleChrome,
            onPinchStart = { centroid ->
                // Anchor the transform where the fingers are.
                pinchOrigin.value = TransformOrigin(
                    centroid.x / size.width,
                    centroid.y / size.height,
                )
                pinching.value = true
            },
            { panDelta, zoomDelta ->
                zoom.floatValue = (zoom.floatValue * zoomDelta).coerceIn(1f, 4f)
                // Zoom is multiplied and then clamped to the range 1 to 4. For example, 3.5 times
                // 1.5 gives 5.25, which is stored as 4. Pan accumulates without any bound.
                pan.value += panDelta
            },
        ) {
            // Gesture over: snap back.
            pinching.value = false
            // Resetting zoom to 1 and pan to zero here means the page does not stay zoomed after
            // the fingers lift.
            zoom.floatValue = 1f
            pan.value = Offset.Zero
        }
    }
}
