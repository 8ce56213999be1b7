/*
 * Lists binned items with a thumbnail, a name and a Restore button on each row, and puts the
 * permanent Empty bin action behind a confirmation dialog. The only local state is whether that
 * dialog is open. The rows come from the view model's deletedItems flow, so restoring or emptying
 * goes through the view model, and the list updates when that flow emits again.
 */
package com.selvelor.macat.ui.bin

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.croppedPhotoModel
import com.selvelor.macat.ui.displayName

/** The bin: deleted items newest first, each with Restore; Empty bin removes them for good. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecentlyDeletedScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
    // What has been in the bin longer than it keeps things goes when the bin is opened.
    LaunchedEffect(Unit) { viewModel.purgeOldDeleted() }
    // Recomposes whenever deletedItems emits; an empty list leaves the column blank and disables
    // the Empty bin action in the top bar.
    val items by viewModel.deletedItems.collectAsState()
    // Held with plain remember, not saveable remember, so an open confirmation dialog is closed
    // again after the activity is recreated.
    var confirming by remember { mutableStateOf(false) }
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = recentlyDeletedTitle,
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = { TextButton(onClick = { confirming = true }, enabled = items.isNotEmpty(), content = emptyBinTextButton) },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // Rows are keyed by item id, so when Restore removes a row, the rows below keep their
            // own state instead of taking over the removed row's state.
            items(items, key = { it.id }) { item ->
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        croppedPhotoModel(context, viewModel.photoFile(item), item.crop, 256), null,
                        Modifier.size(56.dp), contentScale = ContentScale.Crop,
                    )
                    Text(item.displayName, Modifier.weight(1f).padding(horizontal = 12.dp))
                    // Restore acts at once; only Empty bin goes through the confirmation dialog
                    // below.
                    TextButton(onClick = { viewModel.restore(item) }, content = restoreButton)
                }
            }
        }
    }
    if (confirming) {
        // The confirm button clears the flag before calling emptyBin, so the dialog closes in the
        // same step. Cancel or a tap outside only clears the flag and deletes nothing.
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = emptyBinDialogTitle,
            confirmButton = {
                TextButton(onClick = { confirming = false; viewModel.emptyBin() }, content = emptyBinConfirmButton)
            },
            dismissButton = { TextButton(onClick = { confirming = false }, content = cancelButton) },
        )
    }
}
