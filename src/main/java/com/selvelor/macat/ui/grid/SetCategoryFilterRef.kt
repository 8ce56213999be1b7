/*
 * Exposes setCategoryFilter as a function object, and the category it forwards may be null.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.ui.CatalogueViewModel

class SetCategoryFilterRef(private val viewModel: CatalogueViewModel) : (String?) -> Unit {
    override fun invoke(category: String?) = viewModel.setCategoryFilter(category)
}
