/*
 * Turns each emitted value into one frequent-tick haptic pulse; the integer itself is ignored,
 * only the emission counts.
 */
package com.selvelor.macat.ui.feed

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.flow.FlowCollector

class HapticTickCollector(
    private val haptics: HapticFeedback,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        haptics.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
    }
}
