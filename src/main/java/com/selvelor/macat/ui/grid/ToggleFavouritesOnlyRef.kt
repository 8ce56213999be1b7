/*
 * Exposes toggleFavouritesOnly as a no-argument function object over the held view model.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.ui.CatalogueViewModel

class ToggleFavouritesOnlyRef(private val viewModel: CatalogueViewModel) : () -> Unit {
    override fun invoke() = viewModel.toggleFavouritesOnly()
}
