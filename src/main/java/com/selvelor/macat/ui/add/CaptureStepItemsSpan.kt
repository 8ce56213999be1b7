package com.selvelor.macat.ui.add

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span lambda for the capture grid items: applies [span] to the item at each index. */
class CaptureStepItemsSpan(
    private val span: LazyGridItemSpanScope.(Int, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The span lambda extends the grid scope, so it runs with that scope as receiver.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        with(scope) { span(index, items[index]) }
}
