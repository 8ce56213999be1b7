/*
 * Holds the feed screen's fixed icons and text labels as composable lambdas stored once on a
 * singleton object, so every access returns the same lambda instance. Each one is ready to drop
 * into a composable slot.
 */
package com.selvelor.macat.ui.feed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsFeedScreenKt {
    /**
     * Each icon passes its text as the content description, which accessibility services read, and
     * is tinted white whatever the theme.
     */
    internal val editItemIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "Edit item", tint = Color.White)
    }

    internal val deleteItemIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, "Delete item", tint = Color.White)
    }

    internal val gridViewIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.List, "Grid view", tint = Color.White)
    }

    internal val addItemsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, "Add items", tint = Color.White)
    }

    internal val addItemMenuLabel: @Composable () -> Unit = {
        Text("Add item")
    }

    internal val bulkAddMenuLabel: @Composable () -> Unit = {
        Text("Bulk add")
    }

    internal val moreOptionsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, "More options", tint = Color.White)
    }

    /**
     * The RowScope receiver lets this label fill a RowScope content slot, such as a Button's. The
     * plain lambdas above cannot go into such a slot.
     */
    internal val addAnItemButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Add an item")
    }

    internal val bulkAddButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Bulk add")
    }
}
