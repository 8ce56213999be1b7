/*
 * Adapts the view model into a function value that hands each category, null included, to
 * setCategoryFilter.
 */
package com.selvelor.macat.ui.feed

import com.selvelor.macat.ui.CatalogueViewModel

class CategoryFilterReference(
    private val viewModel: CatalogueViewModel,
) : (String?) -> Unit {
    override fun invoke(category: String?) {
        viewModel.setCategoryFilter(category)
    }
}
