package com.selvelor.macat.ui.feed

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged

/**
 * One gesture at a time: a second finger starts a pinch (when [pinchAllowed]), reported through
 * [onPinchStart], [onPinch] (pan and zoom deltas) and [onPinchEnd] on release; a single finger
 * lifted where it went down is a tap. Single-finger drags are left to the pager.
 */
suspend fun PointerInputScope.detectPinchOrTap(
    pinchAllowed: () -> Boolean,
    onTap: () -> Unit,
    onPinchStart: (centroid: Offset) -> Unit,
    onPinch: (pan: Offset, zoom: Float) -> Unit,
    onPinchEnd: () -> Unit,
) = awaitEachGesture {
    val down = awaitFirstDown(requireUnconsumed = false)
    var pinching = false
    var moved = false
    do {
        val event = awaitPointerEvent()
        if (!pinching && event.changes.count { it.pressed } >= 2 && pinchAllowed()) {
            pinching = true
            onPinchStart(event.calculateCentroid())
        }
        if (pinching) {
            onPinch(event.calculatePan(), event.calculateZoom())
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        } else if (event.changes.any { it.isConsumed || (it.position - down.position).getDistance() > viewConfiguration.touchSlop }) {
            moved = true
        }
    } while (event.changes.any { it.pressed })
    if (pinching) onPinchEnd() else if (!moved) onTap()
}
