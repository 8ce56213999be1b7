/*
 * Adapts a per-item content-type function to an index-based one by looking each index up in items.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.data.Item

class ItemContentTypeOf(
    private val contentType: (Item) -> Any?,
    private val items: List<Item>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
