package com.selvelor.macat.ui.bin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Stateless composable slot lambdas for the recently deleted screen: the top bar
 * title and back icon, the "Empty bin" action, the empty-bin dialog title and
 * buttons, and the restore button.
 */
val recentlyDeletedTitle: @Composable () -> Unit = { Text("Recently deleted") }

/**
 * "Back" is the content description that accessibility services read aloud.
 */
val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons, so these lambdas can be
 * passed straight in as button content.
 */
val emptyBinTextButton: @Composable RowScope.() -> Unit = { Text("Empty bin") }

val emptyBinDialogTitle: @Composable () -> Unit = { Text("Empty the bin?") }

val emptyBinConfirmButton: @Composable RowScope.() -> Unit = { Text("Empty bin") }

val restoreButton: @Composable RowScope.() -> Unit = { Text("Restore") }

val cancelButton: @Composable RowScope.() -> Unit = { Text("Cancel") }
