/*
 * Shows the catalogue full screen, one photo per page of a vertical pager, with a top bar of menus
 * and filter controls and a bottom bar naming the current item. A tap on a photo toggles that
 * chrome, and a pinch zooms the photo. The zoom, pan, origin and pinching state holders are
 * created here and handed to a gesture handler, and every page's graphics layer reads them. Pager
 * effects give a haptic tick on page changes, record when scrolling stops, and carry out scroll
 * requests that arrive from the view model.
 */
package com.selvelor.macat.ui.feed

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import coil3.compose.AsyncImage
import com.selvelor.macat.AddItem
import com.selvelor.macat.BulkAdd
import com.selvelor.macat.ColourCensus
import com.selvelor.macat.Grid
import com.selvelor.macat.RecentlyDeleted
import com.selvelor.macat.data.SortOrder
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.croppedPhotoModel
import com.selvelor.macat.ui.displayName
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.addAnItemButtonLabel
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.addItemMenuLabel
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.addItemsIcon
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.bulkAddButtonLabel
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.bulkAddMenuLabel
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.deleteItemIcon
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.editItemIcon
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.gridViewIcon
import com.selvelor.macat.ui.feed.ComposableSingletonsFeedScreenKt.moreOptionsIcon
import com.selvelor.macat.ui.settings.SETTINGS
import com.selvelor.macat.ui.settings.SettingsDialogs
import kotlinx.coroutines.flow.drop

/** The items, one to a page; a tap shows or hides the chrome (menus, filters, the item's name and actions). */
@Composable
fun FeedScreen(viewModel: CatalogueViewModel, onNavigate: (NavKey) -> Unit) {
    val items by viewModel.items.collectAsState()
    val filter by viewModel.filterState.collectAsState()
    val shown by viewModel.filterVisibility.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val request by viewModel.scrollRequest.collectAsState()
    // Null items means the list is still loading. orEmpty lets the pager count and page lookups
    // work before then, while the early return below keeps the screen empty.
    val list = items.orEmpty()
    val pager = rememberPagerState { list.size }
    // The chrome starts shown. setting names the open entry of SETTINGS, or is null when none is
    // open.
    var chrome by remember { mutableStateOf(true) }
    var setting by remember { mutableStateOf<String?>(null) }
    // These state holders are created here rather than inside the handler, so the pager's
    // userScrollEnabled and each page's graphics layer read the same objects the handler is given.
    val settledAt = remember { mutableLongStateOf(0L) }
    val origin = remember { mutableStateOf(TransformOrigin.Center) }
    val pinching = remember { mutableStateOf(false) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val handler = remember {
        // Remembered once, together with the pager and the state holders it captures. Its first
        // lambda is true only when the pager is idle and settled more than 200 ms ago: if it
        // settled at 10 000 ms, it is false at 10 150 and true at 10 250. While settledAt is still
        // 0, it is true from the start. The second lambda flips the chrome.
        PinchZoomHandler(
            { !pager.isScrollInProgress && SystemClock.uptimeMillis() - settledAt.longValue > 200 },
            { chrome = !chrome }, origin, pinching, zoom, pan,
        )
    }
    val haptics = LocalHapticFeedback.current
    // drop(1) skips the page the flow starts with, so opening the screen gives no tick; only later
    // page changes reach the collector.
    LaunchedEffect(pager) { snapshotFlow { pager.currentPage }.drop(1).collect(HapticTickCollector(haptics)) }
    // Every value of isScrollInProgress, including the first, goes to the collector along with
    // settledAt, which the handler's 200 ms check reads.
    LaunchedEffect(pager) { snapshotFlow { pager.isScrollInProgress }.collect(ScrollSettledCollector(settledAt)) }
    // Keyed on both request and items, so a request that arrives before the items have loaded is
    // tried again when they load.
    LaunchedEffect(request, items) {
        val id = request ?: return@LaunchedEffect
        // Null items returns without marking the request handled, so it stays pending. An id not
        // in the current list gives -1, which skips the scroll but still marks the request
        // handled, so it is not retried.
        val page = items?.indexOfFirst { it.id == id } ?: return@LaunchedEffect
        if (page >= 0) pager.scrollToPage(page)
        viewModel.scrollRequestHandled()
    }
    // Called before the loading return, so the dialogs and the backup pickers' launchers stay
    // composed even while items are null.
    SettingsDialogs(viewModel, setting) { setting = null }
    if (items == null) return
    val context = LocalContext.current
    // Null when the list is empty, and when currentPage is past the end of the list.
    val item = list.getOrNull(pager.currentPage)
    // The no-op clickable has no interaction source and no indication, so the bars take a tap
    // themselves and show no ripple.
    val bar = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.4f))
        .clickable(null, null, onClick = remember { FeedScreenNoOp() })
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (list.isEmpty()) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Button({ onNavigate(AddItem()) }, content = addAnItemButtonLabel)
                OutlinedButton({ onNavigate(BulkAdd) }, content = bulkAddButtonLabel)
            }
        } else {
            // Pages are keyed by item id. User scrolling is off while pinching, so finger movement
            // goes to the zoom instead of turning the page.
            VerticalPager(pager, Modifier.fillMaxSize(), key = { list[it].id }, userScrollEnabled = !pinching.value) {
                val page = list[it]
                AsyncImage(
                    croppedPhotoModel(context, viewModel.photoFile(page), page.crop, 1280), null,
                    Modifier.fillMaxSize().pointerInput(Unit, handler).graphicsLayer {
                        // The same zoom, pan and origin states apply to every page. They are read
                        // inside the layer block, so changes redraw the layer without recomposing
                        // the page.
                        scaleX = zoom.floatValue
                        scaleY = zoom.floatValue
                        translationX = pan.value.x
                        translationY = pan.value.y
                        transformOrigin = origin.value
                    },
                )
            }
        }
        // Hiding the chrome removes the bars only when there is a current item; the empty screen
        // keeps its top bar so its menus stay reachable.
        if (!chrome && item != null) return@Box
        Column(bar.statusBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton({ onNavigate(Grid) }, content = gridViewIcon)
                Spacer(Modifier.weight(1f))
                Menu(
                    addItemsIcon,
                    listOf(addItemMenuLabel to { onNavigate(AddItem()) }, bulkAddMenuLabel to { onNavigate(BulkAdd) }),
                )
                // The first two entries navigate. Each name in SETTINGS becomes an entry that
                // stores that name in setting, and SettingsDialogs then opens it until its onClose
                // sets setting back to null.
                val more = listOf("Recently deleted" to { onNavigate(RecentlyDeleted) }, "Colour census" to { onNavigate(ColourCensus) }) +
                    SETTINGS.map { name -> name to { setting = name } }
                Menu(moreOptionsIcon, more.map { (label, action) -> @Composable { Text(label) } to action })
            }
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                val all = "All categories"
                if (shown.categories) {
                    // The options start with null, which stands for no category filter and is
                    // shown as All categories. The button label uses the same text when
                    // filter.category is null.
                    Choice(filter.category ?: all, listOf(null) + categories, { it ?: all }, remember { CategoryFilterReference(viewModel) })
                }
                if (shown.sort) Choice(filter.sort.label, SortOrder.entries, { it.label }, remember { SortReference(viewModel) })
                if (shown.favourites) {
                    FilterChip(filter.favouritesOnly, remember { ToggleFavouritesReference(viewModel) }, { Text("Favourites") })
                }
            }
        }
        // The bottom bar needs an item, so it is left out when the list is empty.
        if (item == null) return@Box
        Row(bar.align(Alignment.BottomCenter).navigationBarsPadding().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.displayName, color = Color.White)
                Text(item.category, color = Color.LightGray)
            }
            IconButton({ onNavigate(AddItem(item.id)) }, content = editItemIcon)
            // Calls deleteItem straight away; this screen has no confirmation step.
            IconButton({ viewModel.deleteItem(item) }, content = deleteItemIcon)
        }
    }
}

/** An icon button opening a menu of (label, action) entries. */
@Composable
private fun Menu(icon: @Composable () -> Unit, entries: List<Pair<@Composable () -> Unit, () -> Unit>>) = Box {
    var open by remember { mutableStateOf(false) }
    IconButton({ open = true }, content = icon)
    DropdownMenu(open, { open = false }) {
        // Picking an entry closes the menu before running its action, so a navigation action
        // leaves no open menu behind.
        entries.forEach { (label, action) -> DropdownMenuItem(label, { open = false; action() }) }
    }
}

/** A filter control: a button labelled with the current choice that opens a menu of the [options]. */
@Composable
private fun <T> Choice(label: String, options: List<T>, text: (T) -> String, onPick: (T) -> Unit) = Box {
    var open by remember { mutableStateOf(false) }
    TextButton({ open = true }) { Text(label) }
    DropdownMenu(open, { open = false }) {
        // Uses the same close-then-act order as Menu. onPick receives the option itself, not its
        // text.
        options.forEach { DropdownMenuItem({ Text(text(it)) }, { open = false; onPick(it) }) }
    }
}
