package com.selvelor.macat.ui.add

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import com.selvelor.macat.data.CropRect
import com.selvelor.macat.data.ZoomPan
import com.selvelor.macat.data.clampZoomPan
import com.selvelor.macat.data.coverScale
import com.selvelor.macat.data.cropRectFor
import com.selvelor.macat.data.zoomPanFor

/** Decode size for the editor image. */
private const val EDITOR_DECODE_PX = 1600

/**
 * The pinch/zoom/pan editor for a new item's main photo.
 *
 * The image is always drawn EDGE-TO-EDGE at a base cover scale (filling the box like a
 * center-crop), and the user only multiplies up from there — so the frame can never be
 * zoomed out to reveal empty space, and every position is panning an already-filling
 * image. Pan is clamped so the image never drifts away from the frame.
 *
 * [initialCrop] restores a previous framing when the user comes back to re-edit, so the
 * frame opens exactly where they left it rather than reset to fit-all.
 *
 * [onDone] receives the normalized crop rect (null when the image was left untouched);
 * [onCancel] discards the framing.
 */
@Composable
fun FramingScreen(
    photo: Any,
    initialCrop: CropRect?,
    onDone: (CropRect?) -> Unit,
    onCancel: () -> Unit,
) {
    // Back discards the framing via onCancel.
    BackHandler(onBack = onCancel)
    val context = LocalContext.current
    val model = remember(photo) {
        // Limits the decode size for the editor instead of decoding the full-resolution photo.
        ImageRequest.Builder(context).data(photo).size(EDITOR_DECODE_PX).build()
    }
    val painter = rememberAsyncImagePainter(model)

    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        val frameW = constraints.maxWidth.toFloat()
        val frameH = constraints.maxHeight.toFloat()

        // Pan around the image's own center (as a graphicsLayer translation) so it can't
        // drift off into empty space; zoom = 1 is exactly the edge-to-edge cover fit.
        val intrinsic = painter.intrinsicSize
        // intrinsicSize stays Unspecified until the painter has a decoded image, and all the
        // framing math needs it.
        val loaded = intrinsic != Size.Unspecified
        var zoomPan by remember { mutableStateOf(ZoomPan(1f, 0f, 0f)) }
        // Restore the previous framing once BOTH the decode and the intrinsic size exist
        // (LaunchedEffect re-runs when `loaded` flips), latched so a pinch that drives
        // zoomPan never re-fires it and snaps the view back to the initial crop.
        var restored by remember { mutableStateOf(initialCrop == null) }
        // Rubber-band edge feedback: buzz once when a pan first hits the clamp limit, not
        // continuously while held there. Uses plain HapticFeedback (no VIBRATE permission).
        var atEdge by remember { mutableStateOf(false) }
        val haptic = LocalHapticFeedback.current
        // Keyed on frame size as well, but the restored latch means a later resize never
        // re-applies the initial crop.
        LaunchedEffect(loaded, frameW, frameH) {
            if (loaded && !restored) {
                // Safe because restored starts true whenever initialCrop is null, so this branch
                // only runs with a crop present.
                zoomPan = zoomPanFor(checkNotNull(initialCrop), frameW, frameH, intrinsic.width, intrinsic.height)
                restored = true
            }
        }

        if (loaded) {
            val iw = intrinsic.width
            val ih = intrinsic.height
            val scale = coverScale(frameW, frameH, iw, ih)
            val density = LocalDensity.current
            val imageWDp = with(density) { (iw * scale).toDp() }
            val imageHDp = with(density) { (ih * scale).toDp() }
            // clipToBounds keeps the zoomed image from drawing outside the frame.
            Box(
                Modifier
                    .fillMaxSize()
                    .clipToBounds(),
                contentAlignment = Alignment.Center,
            ) {
                // requiredSize ignores the box's constraints so the cover-scaled image can
                // overflow the frame; the parent's clipToBounds trims it.
                Image(
                    painter = painter,
                    contentDescription = "Item photo",
                    modifier = Modifier
                        .requiredSize(imageWDp, imageHDp)
                        .graphicsLayer {
                            // Scale and translation are applied at draw time about the layer
                            // center, which matches the frame-center origin used by the gesture
                            // math, so no relayout happens per gesture frame.
                            scaleX = zoomPan.zoom
                            scaleY = zoomPan.zoom
                            translationX = zoomPan.panX
                            translationY = zoomPan.panY
                        },
                    contentScale = ContentScale.Crop,
                )
            }
        }

        // Pinch-zoom + drag-pan surface, kept under the toolbar row so the top-left tap
        // target (back) is never swallowed. Disabled until the intrinsic size is known.
        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(loaded, frameW, frameH) {
                    // The gesture block is keyed on loaded and frame size so it restarts with a
                    // usable intrinsic size.
                    if (loaded) {
                        detectTransformGestures { centroid, pan, zoom, _ ->
                            val cur = zoomPan
                            // Zoom 1 is the edge-to-edge cover fit, so the lower bound stops any
                            // zoom-out that would expose empty frame; 8 is the upper cap.
                            val newZoom = (cur.zoom * zoom).coerceIn(1f, 8f)
                            // Zoom around the gesture centroid, measured from the frame center.
                            val k = newZoom / cur.zoom
                            val cx = centroid.x - frameW / 2f
                            val cy = centroid.y - frameH / 2f
                            // Keeps the image point under the pinch centroid fixed while zooming.
                            // With a layer scaled about its center, a point u is shown at pan +
                            // zoom·u, so solving for the new pan gives this. For example, zoom 1→2
                            // (k = 2), pan 0, centroid 100 px right of center: rawX = 100 − 100·2
                            // = −100.
                            val rawX = cx - (cx - (cur.panX + pan.x)) * k
                            val rawY = cy - (cy - (cur.panY + pan.y)) * k
                            val clamped = clampZoomPan(newZoom, rawX, rawY, frameW, frameH, intrinsic.width, intrinsic.height)
                            // Any change clampZoomPan makes to the raw pan counts as touching an
                            // edge.
                            val hitEdge = clamped.panX != rawX || clamped.panY != rawY
                            // Buzzes only on the transition into the edge, not on every event
                            // while held there.
                            if (hitEdge && !atEdge) {
                                haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                            }
                            atEdge = hitEdge
                            zoomPan = clamped
                        }
                    }
                },
        )

        // Declared after the gesture surface so it draws on top and gets touches first.
        Row(
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onCancel,
            ) { FramingScreenSingletons.cancelIcon() }
            Text(
                if (loaded) "Pinch to zoom, drag to frame" else "Loading photo…",
                style = MaterialTheme.typography.labelLarge,
                color = Color.White.copy(alpha = 0.8f),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
            )
            TextButton(
                onClick = { zoomPan = ZoomPan(1f, 0f, 0f) },
            ) { FramingScreenSingletons.resetLabel(this) }
            // Done stays disabled until loaded, since cropRectFor needs the intrinsic size.
            Button(
                onClick = {
                    // Untouched framing → null.
                    val untouched = zoomPan == ZoomPan(1f, 0f, 0f)
                    onDone(
                        if (untouched) null
                        else cropRectFor(frameW, frameH, intrinsic.width, intrinsic.height, zoomPan.zoom, zoomPan.panX, zoomPan.panY),
                    )
                },
                enabled = loaded,
                modifier = Modifier.padding(start = 8.dp),
            ) { FramingScreenSingletons.doneLabel(this) }
        }
    }
}
