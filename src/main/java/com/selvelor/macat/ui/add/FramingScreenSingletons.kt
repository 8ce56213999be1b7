/*
 * Holds fixed composable lambdas for framing: a white cancel icon and the reset and done button
 * labels. Each is created once, so slots always receive the same instance.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Hoisted slot composables for FramingScreen. */
internal object FramingScreenSingletons {
    val cancelIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Cancel framing",
            tint = Color.White,
        )
    }
    /**
     * The white text is fixed, unlike doneLabel, which takes the surrounding content color.
     */
    val resetLabel: @Composable RowScope.() -> Unit = {
        Text("Reset", color = Color.White)
    }
    val doneLabel: @Composable RowScope.() -> Unit = {
        Text("Done")
    }
}
