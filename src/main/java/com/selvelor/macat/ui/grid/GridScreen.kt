/*
 * Shows the filtered items as an adaptive grid of thumbnails. The top bar has two modes: a normal
 * mode with back and an optional search toggle, and a selection mode with actions on the selected
 * items, entered once the view model's selection is non-empty. A row of filter menus under the bar
 * shows only the controls that filterVisibility enables, and each writes its choice back to the
 * view model. Each grid slot is filled by a GridItemContent built from the list, the selection and
 * the callbacks; GridCell draws one thumbnail with tap and long-press handlers.
 */
package com.selvelor.macat.ui.grid

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.selvelor.macat.data.Item
import com.selvelor.macat.data.SortOrder
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.coloursPresent
import com.selvelor.macat.ui.displayName
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.backIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.clearSearchIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.searchIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.cancelSelectionIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.markFavouriteIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.changeCategoryIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.deleteSelectedIcon
import com.selvelor.macat.ui.grid.ComposableSingletonsGridScreenKt.searchLabel

/** The filtered items as a grid of thumbnails, with search, filters and a selection to act on. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GridScreen(viewModel: CatalogueViewModel, onBack: () -> Unit) {
    val items by viewModel.items.collectAsState()
    val filter by viewModel.filterState.collectAsState()
    val visible by viewModel.filterVisibility.collectAsState()
    val categories by viewModel.categories.collectAsState()
    // Remembered per view model so recomposition keeps collecting the same flow. It starts empty,
    // so the colour menu offers only All colours until the flow emits.
    val colours by remember(viewModel) { viewModel.coloursPresent }.collectAsState(emptyList())
    // Kept as a State object rather than delegated, so the object itself can be handed to
    // GridItemContent.
    val selection = viewModel.selection.collectAsState()
    // Any selected item switches the top bar into selection mode; an empty selection switches it
    // back.
    val selecting = selection.value.isNotEmpty()
    // Local state only, so leaving the screen closes the search field, while the query stays in
    // the view model's filter.
    var searching by remember { mutableStateOf(false) }
    // The block returns ClearSelectionOnDispose as the effect's result. Its dispose runs when the
    // screen leaves composition or the view model changes.
    DisposableEffect(viewModel) { ClearSelectionOnDispose(viewModel) }
    Scaffold(
        topBar = {
            if (selecting) {
                // In selection mode the navigation icon cancels the selection instead of going
                // back. The actions apply to every selected item: mark favourite, pick a category
                // from a menu, or delete.
                TopAppBar(
                    title = { Text("${selection.value.size} selected") },
                    navigationIcon = { IconButton(onClick = ClearSelectionRef(viewModel), content = cancelSelectionIcon) },
                    actions = {
                        IconButton(onClick = viewModel::markSelectedFavourite, content = markFavouriteIcon)
                        Menu(categories, { it }, SetCategoryOfSelectedRef(viewModel)) { IconButton(onClick = it, content = changeCategoryIcon) }
                        IconButton(onClick = DeleteSelectedRef(viewModel), content = deleteSelectedIcon)
                    },
                )
            } else {
                // The search icon appears only when the search control is enabled in
                // filterVisibility.
                TopAppBar(
                    title = { Text("Grid") },
                    navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                    actions = { if (visible.search) IconButton(onClick = { searching = !searching }, content = searchIcon) },
                )
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // Both flags are needed: turning the search control off in settings hides the field
            // even if searching is still true. Closing the field with the top-bar icon leaves the
            // query applied; only the clear icon empties the query and closes the field.
            if (searching && visible.search) {
                OutlinedTextField(
                    filter.query, SetQueryRef(viewModel), Modifier.fillMaxWidth().padding(horizontal = 8.dp), label = searchLabel,
                    trailingIcon = { IconButton(onClick = { viewModel.setQuery(""); searching = false }, content = clearSearchIcon) },
                )
            }
            // The row scrolls sideways, so every enabled control stays reachable on a narrow
            // screen.
            Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                if (visible.categories) {
                    // null comes first and means no category filter. The menu lists it as All
                    // categories, while the button shows Category.
                    Menu(listOf(null) + categories, { it ?: "All categories" }, SetCategoryFilterRef(viewModel)) {
                        TextButton(onClick = it) { Text(filter.category ?: "Category") }
                    }
                }
                if (visible.colours) {
                    // Only colours from coloursPresent are offered, plus null for All colours.
                    Menu(listOf(null) + colours, { it?.label ?: "All colours" }, SetColourFilterRef(viewModel)) {
                        TextButton(onClick = it) { Text(filter.colour?.label ?: "Colour") }
                    }
                }
                if (visible.sort) {
                    Menu(SortOrder.entries, { it.label }, SetSortRef(viewModel)) { TextButton(onClick = it) { Text(filter.sort.label) } }
                }
                if (visible.favourites) {
                    // The chip takes its selected state from the filter and toggles the filter
                    // through the view model.
                    FilterChip(filter.favouritesOnly, ToggleFavouritesOnlyRef(viewModel), { Text("Favourites only") })
                }
            }
            // While items are still loading (null), the grid is simply empty; there is no separate
            // loading state.
            val list = items.orEmpty()
            // Called through its own invoke: the compiled class lacks the generic Function4 bridge.
            val content = GridItemContent(list, selecting, LocalContext.current, viewModel, onBack, LocalHapticFeedback.current, selection)
            // Adaptive cells fit as many columns as allow each at least 112 dp, then share out the
            // spare width. For example, 360 dp gives 3 columns of 120 dp.
            LazyVerticalGrid(GridCells.Adaptive(112.dp)) {
                // Each slot gets a key built from the item's id, a span of one cell and a content
                // type, all looked up in list by index. The slot body calls content with the grid
                // item scope and that index.
                items(
                    list.size,
                    key = ItemKeyOf({ it.id }, list),
                    span = ItemSpanOf({ GridItemSpan(1) }, list),
                    contentType = ItemContentTypeOf(DefaultItemKey, list),
                ) { content(this, it) }
            }
        }
    }
}

/** A button made by [anchor], given the opener, that opens a menu of [options] named by [name]. */
@Composable
private fun <T> Menu(options: List<T>, name: (T) -> String, onPick: (T) -> Unit, anchor: @Composable (() -> Unit) -> Unit) {
    // The opener passed to anchor only sets open. Picking an option closes the menu before calling
    // onPick.
    var open by remember { mutableStateOf(false) }
    Box {
        anchor { open = true }
        DropdownMenu(open, { open = false }) {
            options.forEach { DropdownMenuItem({ Text(name(it)) }, { open = false; onPick(it) }) }
        }
    }
}

/** One thumbnail: tap opens it, long press selects it; a ticked box marks it selected. */
@Composable
fun GridCell(item: Item, selected: Boolean, selecting: Boolean, imageModel: Any, onOpen: () -> Unit, onSelect: () -> Unit) {
    // The padding sits outside the square aspect ratio, so each tile is a square with a 2 dp gap
    // around it. Tap and long press call the callbacks the caller supplies.
    Box(Modifier.padding(2.dp).aspectRatio(1f).combinedClickable(onLongClick = onSelect, onClick = onOpen)) {
        AsyncImage(imageModel, item.displayName, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The checkbox has no change handler, so it only displays the selected state; taps land on
        // the tile's combinedClickable.
        if (selecting) Checkbox(selected, null, Modifier.align(Alignment.TopEnd))
    }
}
