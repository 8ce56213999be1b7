package com.selvelor.macat.ui.feed

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import com.selvelor.macat.ui.CatalogueViewModel

@Composable
fun FeedScreen(viewModel: CatalogueViewModel, onNavigate: (NavKey) -> Unit) {
}
