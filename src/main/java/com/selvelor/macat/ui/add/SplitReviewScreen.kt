package com.selvelor.macat.ui.add

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.selvelor.macat.data.CropRect
import com.selvelor.macat.ui.BulkEntry
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.add.SplitReviewScreenSingletons.addBoxLabel
import com.selvelor.macat.ui.add.SplitReviewScreenSingletons.keepIcon
import com.selvelor.macat.ui.add.SplitReviewScreenSingletons.keepLabel

/** The photo of [entry] with the boxes found in it, to move, drop or add; Split puts an entry for each box in its place. */
@Composable
fun SplitReviewScreen(viewModel: CatalogueViewModel, entry: BulkEntry, onDone: () -> Unit) {
    BackHandler(onBack = onDone)
    val boxes = remember { mutableStateListOf<CropRect>() }
    LaunchedEffect(entry.id) { boxes += viewModel.repository.findBoxes(entry.photoUri) }
    val painter = rememberAsyncImagePainter(entry.photoUri)
    val size = painter.intrinsicSize
    Column(Modifier.fillMaxSize().background(Color.Black).statusBarsPadding().padding(8.dp)) {
        IconButton(onDone, content = keepIcon)
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            BoxWithConstraints(Modifier.aspectRatio(if (size.isSpecified) size.width / size.height else 1f)) {
                val w = constraints.maxWidth
                val h = constraints.maxHeight
                Image(painter, "Photo", Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                boxes.forEachIndexed { i, box ->
                    Box(
                        Modifier.offset(maxWidth * box.left, maxHeight * box.top)
                            .size(maxWidth * box.width, maxHeight * box.height)
                            .border(2.dp, Color.Yellow)
                            .pointerInput(i, w, h) {
                                detectDragGestures { change, drag ->
                                    change.consume()
                                    val b = boxes[i]
                                    val dx = drag.x / w
                                    val dy = drag.y / h
                                    boxes[i] = CropRect(b.left + dx, b.top + dy, b.right + dx, b.bottom + dy)
                                }
                            },
                    ) {
                        IconButton({ boxes.removeAt(i) }, Modifier.align(Alignment.TopEnd)) {
                            Icon(Icons.Default.Close, "Remove box", tint = Color.Yellow)
                        }
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton({ boxes += CropRect(0.25f, 0.25f, 0.75f, 0.75f) }, content = addBoxLabel)
            TextButton(onDone, content = keepLabel)
            Button({ viewModel.splitBulkPhoto(entry.id, boxes.toList()); onDone() }, enabled = boxes.size > 1) { Text("Split") }
        }
    }
}
