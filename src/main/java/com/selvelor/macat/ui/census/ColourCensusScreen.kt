/*
 * Shows one row per colour, with a filled swatch, the colour's label and how many items carry that
 * colour, read from the view model's colourCounts flow.
 */
package com.selvelor.macat.ui.census

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.bin.backIcon
import com.selvelor.macat.ui.colourCounts

/** How many items have each colour, most first. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColourCensusScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
    // The flow is remembered per view model, so each recomposition collects the same flow instead
    // of reading the property again. collectAsState starts from an empty list, so the screen is
    // blank until the first emission.
    val counts by remember(viewModel) { viewModel.colourCounts }.collectAsState(emptyList())
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Colour census") }, navigationIcon = { IconButton(onClick = onBack, content = backIcon) })
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // Each element is destructured into its colour and its count. The rows have no key, so
            // they are matched by position.
            items(counts) { (colour, count) ->
                Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // OR-ing in 0xFF000000 forces the alpha byte to fully opaque, whatever
                    // colour.rgb holds there. For example, 0x336699 becomes 0xFF336699; without
                    // the OR it would be drawn with alpha zero, which is invisible.
                    Box(Modifier.size(24.dp).background(Color(colour.rgb or 0xFF000000.toInt()), CircleShape))
                    Text(colour.label, Modifier.weight(1f).padding(horizontal = 12.dp))
                    Text("$count")
                }
            }
        }
    }
}
