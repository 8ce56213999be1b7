/*
 * Forwards each SortOrder it is given to setSort on the held view model.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.data.SortOrder
import com.selvelor.macat.ui.CatalogueViewModel

class SetSortRef(private val viewModel: CatalogueViewModel) : (SortOrder) -> Unit {
    override fun invoke(sort: SortOrder) = viewModel.setSort(sort)
}
