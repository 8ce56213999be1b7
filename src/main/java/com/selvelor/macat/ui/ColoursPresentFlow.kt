package com.selvelor.macat.ui

import com.selvelor.macat.data.Colour
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The colours present among the items.
 */
val CatalogueViewModel.coloursPresent: Flow<List<Colour>>
    get() = flow { domainItems.collect(ColoursPresentCollector(this)) }
