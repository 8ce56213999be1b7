package com.selvelor.macat.ui

import com.selvelor.macat.data.FilterState
import com.selvelor.macat.data.FilterVisibility
import com.selvelor.macat.data.SortOrder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Resets every filter whose control is no longer visible. `update` retries
 * until the new state is applied atomically.
 */
internal class FilterVisibilityCollector(private val model: CatalogueViewModel) :
    FlowCollector<FilterVisibility> {
    override suspend fun emit(value: FilterVisibility) { model._filterState.update { f: FilterState ->
        val category = f.category.takeIf { value.categories }
        val colour = f.colour.takeIf { value.colours }
        val favourites = f.favouritesOnly && value.favourites
        val query = if (value.search) f.query else ""
        // A hidden sort control falls back to NEWEST.
        val sort = if (value.sort) f.sort else SortOrder.NEWEST
        // Arguments are positional, so their order must match FilterState's constructor: category,
        // colour, favourites, query, sort.
        f.copy(category, colour, favourites, query, sort)
    } }
}
