/*
 * Function value that does nothing when called, for callbacks needing no action.
 */
package com.selvelor.macat.ui.feed

class FeedScreenNoOp : () -> Unit {
    override fun invoke() = Unit
}
