package com.selvelor.macat.ui.feed

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stamps the settled-at instant whenever the grid stops scrolling.
 */
class ScrollSettledCollector(
    private val scrollSettledAt: MutableLongState,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only false (scroll stopped) stamps the time; emissions of true leave the last stamp
        // untouched.
        if (!value) scrollSettledAt.longValue = SystemClock.uptimeMillis()
    }
}
