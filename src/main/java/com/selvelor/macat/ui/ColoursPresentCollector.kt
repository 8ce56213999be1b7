package com.selvelor.macat.ui

import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.Item
import com.selvelor.macat.data.coloursPresent
import kotlinx.coroutines.flow.FlowCollector

/** Maps each item list, treating null as empty, to the colours present in it. */
internal class ColoursPresentCollector(private val collector: FlowCollector<List<Colour>>) :
    FlowCollector<List<Item>?> {
    /**
     * A null list emits the colours of an empty list rather than skipping the emission.
     */
    override suspend fun emit(value: List<Item>?) { collector.emit(value.orEmpty().coloursPresent()) }
}
