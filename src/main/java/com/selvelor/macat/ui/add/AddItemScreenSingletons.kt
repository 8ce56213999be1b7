/*
 * Keeps four fixed composable lambdas, created once when the object is first accessed, so each
 * caller gets the same instance for the back icon, the two photo buttons and the name label.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Hoisted slot composables so AddItemScreen recomposes don't recreate them. */
internal object AddItemScreenSingletons {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
     * directly as a button's content.
     */
    val takePhotoLabel: @Composable RowScope.() -> Unit = {
        Text("Take photo")
    }
    val choosePhotoLabel: @Composable RowScope.() -> Unit = {
        Text("Choose photo")
    }
    val nameOptionalLabel: @Composable () -> Unit = {
        Text("Name (optional)")
    }
}
