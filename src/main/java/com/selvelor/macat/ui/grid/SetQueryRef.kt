/*
 * Forwards each query string it receives to the view model's setQuery.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.ui.CatalogueViewModel

class SetQueryRef(private val viewModel: CatalogueViewModel) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.setQuery(query)
}
