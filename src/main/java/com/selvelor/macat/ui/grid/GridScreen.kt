package com.selvelor.macat.ui.grid

import androidx.compose.runtime.Composable
import com.selvelor.macat.ui.CatalogueViewModel

@Composable
fun GridScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
}

@Composable
fun GridCell(item: com.selvelor.macat.data.Item, selected: Boolean, selecting: Boolean, imageModel: Any, onOpen: () -> Unit, onSelect: () -> Unit) {
}
