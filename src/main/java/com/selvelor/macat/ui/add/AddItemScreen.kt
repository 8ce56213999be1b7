/*
 * Shows one of three views: camera capture, the framing editor or the item form. The camera and
 * framing flags choose which, and the form is drawn only when neither returns early. The photo is
 * a newly picked or captured Uri, or else the edited item's stored file. Colours are detected
 * again whenever the photo or the crop changes. Save passes the form to saveItem and goes back.
 */
package com.selvelor.macat.ui.add

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.transformations
import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.CropRect
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.CropTransformation

/** Adds an item from a framed photo, or edits item [itemId]; Save stores it and goes back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddItemScreen(viewModel: CatalogueViewModel, itemId: Long?, onBack: () -> Unit) {
    // domainItems is null until the first load, so while editing, existing starts as null and
    // becomes the item once the list arrives.
    val items by viewModel.domainItems.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val existing = items?.find { it.id == itemId }
    var newPhoto by remember { mutableStateOf<Uri?>(null) }
    var crop by remember { mutableStateOf<CropRect?>(null) }
    var name by remember { mutableStateOf("") }
    var category by remember { mutableStateOf<String?>(null) }
    var colours by remember { mutableStateOf(emptyList<Colour>()) }
    var framing by remember { mutableStateOf(false) }
    var camera by remember { mutableStateOf(false) }
    // The key is existing == null, so the fields are copied once, when the item first appears.
    // Later list emissions do not overwrite what the user typed. Colours are not copied here; they
    // come from detection.
    LaunchedEffect(existing == null) {
        if (existing != null) {
            name = existing.name
            category = existing.category
            crop = existing.crop
        }
    }
    // A new photo wins. Otherwise the stored file is wrapped as a file Uri, which openPhoto reads
    // directly.
    val photo = newPhoto ?: existing?.let { Uri.fromFile(viewModel.photoFile(it)) }
    // A change of photo or crop restarts this effect and cancels the running detection. With no
    // photo, colours becomes empty.
    LaunchedEffect(photo, crop) { colours = photo?.let { viewModel.repository.detectColours(it, crop) }.orEmpty() }
    // The old crop fractions belong to the previous photo, so they are cleared, and framing opens
    // for the new one.
    val pick = { uri: Uri ->
        newPhoto = uri
        crop = null
        framing = true
    }
    // A cancelled pick returns null and changes nothing.
    val picker = rememberLauncherForActivityResult(PickVisualMedia()) { it?.let(pick) }
    if (camera) {
        // Only the first returned Uri is used. Either callback turns the camera off.
        CameraCaptureScreen(false, { camera = false; it.firstOrNull()?.let(pick) }, { camera = false })
        return
    }
    // Confirming sets the crop and closes the editor. Cancelling keeps the previous crop.
    if (framing && photo != null) {
        FramingScreen(photo, crop, { crop = it; framing = false }, { framing = false })
        return
    }
    val context = LocalContext.current
    // Until a chip is tapped, the first category is used. If there are no categories, chosen is
    // null and Save stays disabled, which is what makes checkNotNull hold.
    val chosen = category ?: categories.firstOrNull()
    // Save passes the name untrimmed, because saveItem trims it. A null newPhoto keeps an existing
    // item's photo. When adding, existing is null, so photo equals newPhoto.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (itemId == null) "Add item" else "Edit item") },
                navigationIcon = { IconButton(onClick = onBack, content = AddItemScreenSingletons.backIcon) },
                actions = {
                    TextButton(
                        onClick = {
                            viewModel.saveItem(existing, name, checkNotNull(chosen), newPhoto, colours, crop)
                            onBack()
                        },
                        enabled = photo != null && chosen != null,
                    ) { Text("Save") }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            Arrangement.spacedBy(12.dp),
        ) {
            if (photo != null) {
                // Tapping the preview reopens framing with the current crop.
                AsyncImage(
                    ImageRequest.Builder(context).data(photo).size(1024)
                        .apply { crop?.let { transformations(CropTransformation(it)) } }.build(),
                    "Item photo",
                    Modifier.fillMaxWidth().height(240.dp).clickable { framing = true },
                )
                // With no detected colours this reads just "Colours: ".
                Text("Colours: " + colours.joinToString { it.label })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton({ camera = true }, content = AddItemScreenSingletons.takePhotoLabel)
                OutlinedButton(
                    { picker.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly)) },
                    content = AddItemScreenSingletons.choosePhotoLabel,
                )
            }
            // A blank name is allowed. displayName then falls back to autoName.
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = AddItemScreenSingletons.nameOptionalLabel)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                categories.forEach { FilterChip(it == chosen, { category = it }, { Text(it) }) }
            }
        }
    }
}
