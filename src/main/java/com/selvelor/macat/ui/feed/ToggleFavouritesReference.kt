/*
 * Adapts the view model into a no-argument function value; each call runs toggleFavouritesOnly.
 */
package com.selvelor.macat.ui.feed

import com.selvelor.macat.ui.CatalogueViewModel

class ToggleFavouritesReference(
    private val viewModel: CatalogueViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavouritesOnly()
    }
}
