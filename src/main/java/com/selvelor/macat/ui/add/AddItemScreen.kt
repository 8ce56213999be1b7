package com.selvelor.macat.ui.add

import androidx.compose.runtime.Composable
import com.selvelor.macat.ui.CatalogueViewModel

@Composable
fun AddItemScreen(viewModel: CatalogueViewModel, itemId: Long?, onBack: () -> Unit) {
}
