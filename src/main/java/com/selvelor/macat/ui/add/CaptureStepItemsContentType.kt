package com.selvelor.macat.ui.add

/** Content type lambda for the capture grid items; every item has no content type. */
class CaptureStepItemsContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read throws for an out-of-range index, as key and span do.
        items[index]
        // No item is given a distinct content type.
        return null
    }
}
