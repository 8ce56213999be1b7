package com.selvelor.macat.ui.add

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.selvelor.macat.ui.BulkEntry
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.backIcon
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.cancelLabel
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.nameLabel
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.pickGalleryLabel
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.removePhotoLabel
import com.selvelor.macat.ui.add.BulkAddScreenSingletons.takePhotoLabel

/** Bulk add: photos from the camera or the gallery, each split, named and put in a category, then saved together. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BulkAddScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
    val entries by viewModel.bulkEntries.collectAsState()
    val categories by viewModel.categories.collectAsState()
    var camera by remember { mutableStateOf(false) }
    var splitting by remember { mutableStateOf<Long?>(null) }
    val add: (List<Uri>) -> Unit = { if (it.isNotEmpty()) viewModel.addBulkPhotos(it, categories.firstOrNull().orEmpty()) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(), add)
    val split = entries.find { it.id == splitting }
    if (camera) return CameraCaptureScreen(true, { camera = false; add(it) }, { camera = false })
    if (split != null) return SplitReviewScreen(viewModel, split) { splitting = null }
    Scaffold(
        topBar = { TopAppBar({ Text("Bulk add") }, navigationIcon = { IconButton(onBack, content = backIcon) }) },
        bottomBar = {
            Row(Modifier.fillMaxWidth().padding(8.dp), Arrangement.End) {
                TextButton({ viewModel.clearBulk(); onBack() }, content = cancelLabel)
                Button({ viewModel.saveBulk(); onBack() }, enabled = entries.isNotEmpty()) { Text("Save") }
            }
        },
    ) { padding ->
        LazyVerticalGrid(
            GridCells.Fixed(3), Modifier.padding(padding), contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Called, not passed: the compiled class lacks the erased invoke that the grid would call.
            val tile = CaptureStepItemContent(entries, { splitting = it }, viewModel)
            item(span = { GridItemSpan(maxLineSpan) }) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button({ camera = true }, content = takePhotoLabel)
                    Button(
                        { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        content = pickGalleryLabel,
                    )
                }
            }
            @Suppress("UNCHECKED_CAST")
            items(
                entries.size,
                CaptureStepItemsKey({ _, entry -> (entry as BulkEntry).id }, entries) as (Int) -> Any,
                CaptureStepItemsSpan({ _, _ -> GridItemSpan(1) }, entries),
                CaptureStepItemsContentType(entries),
            ) { tile(this, it) }
            itemsIndexed(entries, span = { _, _ -> GridItemSpan(maxLineSpan) }) { index, entry ->
                Row {
                    AsyncImage(entry.photoUri, null, Modifier.size(72.dp), contentScale = ContentScale.Crop)
                    Column(Modifier.padding(start = 8.dp)) {
                        OutlinedTextField(
                            entry.name,
                            { name -> viewModel.updateBulkEntry(entry.id) { it.copy(name = name, nameIsAuto = false) } },
                            label = nameLabel,
                        )
                        Row(Modifier.horizontalScroll(rememberScrollState()), Arrangement.spacedBy(4.dp)) {
                            categories.forEach { category ->
                                FilterChip(
                                    entry.category == category,
                                    { viewModel.updateBulkEntry(entry.id) { it.copy(category = category).autoNamed() } },
                                    { Text(category) },
                                )
                            }
                        }
                        TextButton({ viewModel.bulkRemoveEntry(index) }, content = removePhotoLabel)
                    }
                }
            }
        }
    }
}
