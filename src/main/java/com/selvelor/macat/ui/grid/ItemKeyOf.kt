package com.selvelor.macat.ui.grid

import com.selvelor.macat.data.Item

// Maps a grid slot index to the key of the item at that index.
class ItemKeyOf(
    private val key: (Item) -> Any,
    private val items: List<Item>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
