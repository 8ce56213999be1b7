/*
 * Renders one tile of a lazy grid whose items are BulkEntry values, acting as the composable
 * lambda that the grid calls with its item scope and an index. The tile is a square, rounded,
 * center-cropped photo that passes its entry id to onSplitPhoto when tapped. A translucent round
 * close button sits over its top-end corner and asks the view model to remove that entry.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.selvelor.macat.ui.BulkEntry
import com.selvelor.macat.ui.CatalogueViewModel

/** Item content for the capture grid: a photo tile that opens splitting, with a remove button. */
class CaptureStepItemContent(
    private val items: List<Any?>,
    private val onSplitPhoto: (id: Long) -> Unit,
    private val viewModel: CatalogueViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Items arrive untyped, so each one must be a BulkEntry or this cast throws when its tile
        // is composed.
        val entry = items[index] as BulkEntry
        Box {
            // The description numbers tiles from 1, so index 0 reads as Photo 1.
            AsyncImage(
                model = entry.photoUri,
                contentDescription = "Photo ${index + 1}",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onSplitPhoto(entry.id) },
                contentScale = ContentScale.Crop,
            )
            // Removal is addressed by grid position while splitting uses entry.id. Because it is
            // declared after the image, the button is drawn above the photo in the Box.
            FilledIconButton(
                onClick = { viewModel.bulkRemoveEntry(index) },
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp),
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f),
                ),
                shape = CircleShape,
            ) {
                // The label also serves as the icon's content description for accessibility
                // services.
                Icon(Icons.Default.Close, "Remove")
            }
        }
    }
}
