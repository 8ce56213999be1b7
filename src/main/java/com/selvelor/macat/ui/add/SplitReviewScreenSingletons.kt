/*
 * Holds fixed composable lambdas for split review: a white label and close icon for keeping a
 * photo whole, and the content of an add-box button. Each is built once, so slots get a stable
 * instance.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Hoisted slot composables for SplitReviewScreen. */
internal object SplitReviewScreenSingletons {
    val keepLabel: @Composable RowScope.() -> Unit = {
        Text("Keep as one", color = Color.White)
    }
    val keepIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Keep as one photo",
            tint = Color.White,
        )
    }
    /**
     * The null description leaves the 18dp icon decorative, because the text next to it names the
     * action; the 6dp start padding spaces the text from the icon.
     */
    val addBoxLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Add box", modifier = Modifier.padding(start = 6.dp))
    }
}
