/*
 * Builds the app's navigation. One view model is made from the application's repository and
 * settings, and a back stack of route keys starts at Feed. NavDisplay renders whichever key is on
 * top. Screens are pushed only through the Feed's onNavigate, and every other screen pops with the
 * shared back lambda. The view model's message flow drives a single snackbar host laid over all
 * screens.
 */
package com.selvelor.macat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.add.AddItemScreen
import com.selvelor.macat.ui.add.BulkAddScreen
import com.selvelor.macat.ui.census.ColourCensusScreen
import com.selvelor.macat.ui.bin.RecentlyDeletedScreen
import com.selvelor.macat.ui.feed.FeedScreen
import com.selvelor.macat.ui.grid.GridScreen

/** The app's screens over one back stack that starts at the Feed, sharing one view model, with its messages above the Feed's bottom bar. */
@Composable
fun MaCatNavHost() {
    val app = LocalContext.current.applicationContext as MaCatApp
    // The initializer runs only when no CatalogueViewModel exists yet for the current owner, so
    // every entry below receives the same instance and sees the same state.
    val viewModel = viewModel { CatalogueViewModel(app.repository, app.settings) }
    val backStack = rememberNavBackStack(Feed)
    // This pop of the last key serves both the system back gesture (through onBack) and each
    // screen's own back button.
    val back: () -> Unit = { backStack.removeLastOrNull() }
    Box(Modifier.fillMaxSize()) {
        NavDisplay(
            backStack = backStack,
            onBack = back,
            entryProvider = entryProvider {
                entry<Feed> {
                    // The Feed is the only screen that can push keys, so every other screen is
                    // reached from it.
                    FeedScreen(viewModel, onNavigate = { backStack.add(it) })
                }
                entry<Grid> { GridScreen(viewModel, onBack = back) }
                // The AddItem key carries itemId, which the screen reads from the entry's own key.
                entry<AddItem> { AddItemScreen(viewModel, it.itemId, onBack = back) }
                entry<BulkAdd> { BulkAddScreen(viewModel, onBack = back) }
                entry<RecentlyDeleted> { RecentlyDeletedScreen(viewModel, onBack = back) }
                entry<ColourCensus> { ColourCensusScreen(viewModel, onBack = back) }
            },
        )
        // Remembered so the host state survives recomposition while a snackbar is showing.
        val snackbar = remember { SnackbarHostState() }
        val message by viewModel.message.collectAsState()
        // Keyed on the message, so each new message restarts the effect. A restart cancels a
        // snackbar still on screen, and messageShown is then not called for the cancelled one.
        LaunchedEffect(message) {
            val shown = message ?: return@LaunchedEffect
            val result = snackbar.showSnackbar(shown.text, shown.actionLabel, duration = SnackbarDuration.Short)
            // The action runs only when the user tapped the action label, not when the snackbar
            // timed out, and it runs before messageShown.
            if (result == SnackbarResult.ActionPerformed) shown.action?.invoke()
            viewModel.messageShown()
        }
        // The 64dp is added on top of the navigation bar inset.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 64.dp))
    }
}
