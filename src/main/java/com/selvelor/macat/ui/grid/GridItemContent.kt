/*
 * Renders the lazy-grid cell for the item at a given index by working out its selected state,
 * image model and tap and long-press handlers, then passing them to GridCell. Everything except
 * selection is fixed when the object is constructed, while selection is read afresh on each
 * composition.
 */
package com.selvelor.macat.ui.grid

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.selvelor.macat.data.Item
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.croppedPhotoModel

class GridItemContent(
    private val items: List<Item>,
    private val selecting: Boolean,
    private val context: Context,
    private val viewModel: CatalogueViewModel,
    private val onBack: () -> Unit,
    private val haptics: HapticFeedback,
    private val selection: State<Set<Long>>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        // Reading selection.value during composition makes this cell recompose whenever the set of
        // selected ids changes.
        val selected = item.id in selection.value
        val imageModel = croppedPhotoModel(context, viewModel.photoFile(item), item.crop, 512)
        // A tap toggles selection while selecting; otherwise it scrolls to the item and goes back.
        val onClick: () -> Unit = remember(selecting, viewModel, item, onBack) {
            {
                if (selecting) viewModel.toggleSelected(item.id)
                else {
                    viewModel.requestScrollTo(item.id)
                    onBack()
                }
            }
        }
        // A long press gives haptic feedback and toggles the item whether or not selecting is set.
        // The lambda is remembered, so it is rebuilt only when haptics, viewModel or item change.
        val onLongClick: () -> Unit = remember(haptics, viewModel, item) {
            {
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                viewModel.toggleSelected(item.id)
            }
        }
        GridCell(
            item = item,
            selected = selected,
            selecting = selecting,
            imageModel = imageModel,
            onOpen = onClick,
            onSelect = onLongClick,
        )
    }
}
