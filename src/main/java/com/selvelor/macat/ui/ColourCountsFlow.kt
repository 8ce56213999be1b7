package com.selvelor.macat.ui

import com.selvelor.macat.data.Colour
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The number of items per colour.
 */
val CatalogueViewModel.colourCounts: Flow<List<Pair<Colour, Int>>>
    get() = flow { domainItems.collect(ColourCountsCollector(this)) }
