/*
 * Adapts the view model into a function value that hands each chosen SortOrder to setSort.
 */
package com.selvelor.macat.ui.feed

import com.selvelor.macat.data.SortOrder
import com.selvelor.macat.ui.CatalogueViewModel

class SortReference(
    private val viewModel: CatalogueViewModel,
) : (SortOrder) -> Unit {
    override fun invoke(sort: SortOrder) {
        viewModel.setSort(sort)
    }
}
