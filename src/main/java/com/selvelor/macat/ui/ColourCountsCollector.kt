/*
 * Turns each emitted item list into per-colour counts and forwards them to the wrapped collector.
 */
package com.selvelor.macat.ui

import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.Item
import com.selvelor.macat.data.colourCounts
import kotlinx.coroutines.flow.FlowCollector

internal class ColourCountsCollector(
    private val collector: FlowCollector<List<Pair<Colour, Int>>>,
) : FlowCollector<List<Item>?> {
    /**
     * A null list is counted as an empty one.
     */
    override suspend fun emit(value: List<Item>?) { collector.emit(value.orEmpty().colourCounts()) }
}
