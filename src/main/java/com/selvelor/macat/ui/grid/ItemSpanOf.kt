/*
 * Adapts a span lambda that takes LazyGridItemSpanScope as its receiver into an index-based
 * function that takes the scope as an ordinary first argument.
 */
package com.selvelor.macat.ui.grid

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.selvelor.macat.data.Item

class ItemSpanOf(
    private val span: LazyGridItemSpanScope.(Item) -> GridItemSpan,
    private val items: List<Item>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
