package com.selvelor.macat.ui.grid

import androidx.compose.runtime.DisposableEffectResult
import com.selvelor.macat.ui.CatalogueViewModel

// Clears the selection when the effect leaves the composition.
class ClearSelectionOnDispose(private val viewModel: CatalogueViewModel) : DisposableEffectResult {
    /**
     * Runs when the effect leaves the composition or restarts on a key change.
     */
    override fun dispose() = viewModel.clearSelection()
}
