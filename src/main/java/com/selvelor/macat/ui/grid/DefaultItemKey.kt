package com.selvelor.macat.ui.grid

import com.selvelor.macat.data.Item

// Default per-item value: every item maps to null.
object DefaultItemKey : (Item) -> Any? {
    /**
     * Ignores the item and returns null, so every item gets the same value.
     */
    override fun invoke(item: Item): Any? = null
}
