package com.selvelor.macat.ui.add

import androidx.compose.runtime.Composable
import com.selvelor.macat.ui.CatalogueViewModel

@Composable
fun BulkAddScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
}
