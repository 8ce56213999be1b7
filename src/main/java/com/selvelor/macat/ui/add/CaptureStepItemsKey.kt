package com.selvelor.macat.ui.add

/** Key lambda for the capture grid items: applies [key] to the item at each index. */
class CaptureStepItemsKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The key gets both the index and the item; an out-of-range index throws.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
