/*
 * Wraps deleteSelected on the held view model as a no-argument function.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.ui.CatalogueViewModel

class DeleteSelectedRef(private val viewModel: CatalogueViewModel) : () -> Unit {
    override fun invoke() = viewModel.deleteSelected()
}
