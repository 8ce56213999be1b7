/*
 * Holds the icon and label lambdas for the grid screen's toolbars and search field as shared
 * values, so callers pass a fixed composable slot instead of building a new lambda on each
 * recomposition. Each icon carries a content description that accessibility services read out.
 */
package com.selvelor.macat.ui.grid

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each property is created once, when the object is first accessed, and the same instance is
 * returned after that.
 */
internal object ComposableSingletonsGridScreenKt {

    // ── Back and search actions ───────────────────────────────────────────────

    internal val backIcon: @Composable (() -> Unit) = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back to feed") }
    internal val searchIcon: @Composable (() -> Unit) = { Icon(Icons.Default.Search, "Search") }

    // ── Selection mode toolbar ────────────────────────────────────────────────

    internal val cancelSelectionIcon: @Composable (() -> Unit) = { Icon(Icons.Default.Close, "Cancel selection") }
    internal val markFavouriteIcon: @Composable (() -> Unit) = { Icon(Icons.Default.Star, "Mark as favourite") }
    internal val changeCategoryIcon: @Composable (() -> Unit) = { Icon(Icons.AutoMirrored.Filled.List, "Change category") }
    internal val deleteSelectedIcon: @Composable (() -> Unit) = { Icon(Icons.Default.Delete, "Delete selected") }

    // ── Search field ──────────────────────────────────────────────────────────

    internal val searchLabel: @Composable (() -> Unit) = { Text("Search") }
    internal val clearSearchIcon: @Composable (() -> Unit) = { Icon(Icons.Default.Close, "Clear search") }
}
