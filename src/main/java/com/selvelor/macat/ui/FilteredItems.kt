package com.selvelor.macat.ui

import com.selvelor.macat.data.FilterState
import com.selvelor.macat.data.Item
import com.selvelor.macat.data.filterAndSort

/**
 * Applies the current filter state to the items; stays null while no items
 * have been loaded.
 */
internal fun domainFilterAndSort(items: List<Item>?, filter: FilterState): List<Item>? =
    items?.filterAndSort(filter)
