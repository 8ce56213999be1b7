/*
 * Provides fixed composable lambdas for camera capture: white close and flip icons, button
 * contents for done, permission and close actions, and one empty button content. Sharing single
 * instances keeps slot arguments identical from one recomposition to the next.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Hoisted slot composables for CameraCaptureScreen. */
internal object CameraCaptureScreenSingletons {
    /**
     * The white tint is fixed and does not follow theme colors.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Close camera",
            tint = Color.White,
        )
    }
    val flipIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            contentDescription = "Flip camera",
            tint = Color.White,
        )
    }
    /**
     * Renders nothing, for a button slot that must be filled but shows no content inside.
     */
    val emptyButtonContent: @Composable RowScope.() -> Unit = { }
    val doneLabel: @Composable RowScope.() -> Unit = {
        Text("Done")
    }
    val grantPermissionLabel: @Composable RowScope.() -> Unit = {
        Text("Grant permission")
    }
    val closeLabel: @Composable RowScope.() -> Unit = {
        Text("Close")
    }
}
