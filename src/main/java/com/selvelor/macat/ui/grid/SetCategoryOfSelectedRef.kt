/*
 * Forwards a non-null category name to setCategoryOfSelected on the held view model.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.ui.CatalogueViewModel

class SetCategoryOfSelectedRef(private val viewModel: CatalogueViewModel) : (String) -> Unit {
    override fun invoke(category: String) = viewModel.setCategoryOfSelected(category)
}
