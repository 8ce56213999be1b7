package com.selvelor.macat.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.CropRect
import com.selvelor.macat.data.FilterState
import com.selvelor.macat.data.FilterVisibility
import com.selvelor.macat.data.Item
import com.selvelor.macat.data.ItemRepository
import com.selvelor.macat.data.SettingsStore
import com.selvelor.macat.data.SortOrder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File

/** The one view model that every screen shares. */
class CatalogueViewModel(val repository: ItemRepository, private val settings: SettingsStore) : ViewModel() {
    internal val _filterState = MutableStateFlow(FilterState())
    val filterState: StateFlow<FilterState> = _filterState.asStateFlow()

    /** The live items; null until the first load. */
    val domainItems: StateFlow<List<Item>?> = repository.liveItems.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The live items that pass the filters, in the chosen order; null until the first load. */
    val items: StateFlow<List<Item>?> =
        combine(domainItems, _filterState, ::domainFilterAndSort).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val deletedItems: StateFlow<List<Item>> = repository.deletedItems.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val categories: StateFlow<List<String>> = repository.categories.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val filterVisibility: StateFlow<FilterVisibility> = settings.filterVisibility

    private val _selection = MutableStateFlow<Set<Long>>(emptySet())
    val selection: StateFlow<Set<Long>> = _selection.asStateFlow()

    private val _scrollRequest = MutableStateFlow<Long?>(null)

    /** The item the feed is asked to bring up, once. */
    val scrollRequest: StateFlow<Long?> = _scrollRequest.asStateFlow()

    private val _bulkEntries = MutableStateFlow<List<BulkEntry>>(emptyList())
    val bulkEntries: StateFlow<List<BulkEntry>> = _bulkEntries.asStateFlow()
    private var nextBulkId = 1L

    private val _message = MutableStateFlow<UiMessage?>(null)

    /** The message to show now, with its action. */
    val message: StateFlow<UiMessage?> = _message.asStateFlow()

    init {
        viewModelScope.launch { settings.filterVisibility.collect(FilterVisibilityCollector(this@CatalogueViewModel)) }
    }

    fun setCategoryFilter(category: String?) = _filterState.update { it.copy(category = category) }
    fun setColourFilter(colour: Colour?) = _filterState.update { it.copy(colour = colour) }
    fun setQuery(query: String) = _filterState.update { it.copy(query = query) }
    fun setSort(sort: SortOrder) = _filterState.update { it.copy(sort = sort) }
    fun toggleFavouritesOnly() = _filterState.update { it.copy(favouritesOnly = !it.favouritesOnly) }
    fun setFilterVisibility(value: FilterVisibility) = settings.setFilterVisibility(value)

    fun photoFile(item: Item): File = repository.photoFile(item)

    fun showMessage(message: UiMessage) {
        _message.value = message
    }

    fun messageShown() {
        _message.value = null
    }

    fun requestScrollTo(id: Long) {
        _scrollRequest.value = id
    }

    fun scrollRequestHandled() {
        _scrollRequest.value = null
    }

    /** Adds a new item, or saves [existing] with the new values. */
    fun saveItem(existing: Item?, name: String, category: String, photoUri: Uri?, colours: List<Colour>, crop: CropRect?) {
        viewModelScope.launch {
            if (existing == null) repository.addItem(name.trim(), category, checkNotNull(photoUri), colours, crop)
            else repository.update(
                existing.copy(
                    name = name.trim(), category = category, colours = colours,
                    cropLeft = crop?.left, cropTop = crop?.top, cropRight = crop?.right, cropBottom = crop?.bottom,
                ),
                photoUri,
            )
        }
    }

    /** Moves the item to the bin, with an Undo that restores it. */
    fun deleteItem(item: Item) {
        viewModelScope.launch {
            repository.delete(listOf(item))
            showMessage(UiMessage("Item deleted", "Undo") { viewModelScope.launch { restoreItem(item) } })
        }
    }

    fun toggleSelected(id: Long) = _selection.update { if (id in it) it - id else it + id }
    fun clearSelection() {
        _selection.value = emptySet()
    }

    private fun selectedItems() = domainItems.value.orEmpty().filter { it.id in _selection.value }

    /** Moves the selected items to the bin, with an Undo that restores them all. */
    fun deleteSelected() {
        val chosen = selectedItems()
        clearSelection()
        viewModelScope.launch {
            repository.delete(chosen)
            showMessage(UiMessage("${chosen.size} items deleted", "Undo") { viewModelScope.launch { restoreItems(chosen) } })
        }
    }

    fun setCategoryOfSelected(category: String) {
        val chosen = selectedItems()
        viewModelScope.launch { repository.setCategory(chosen, category) }
    }

    /** Marks the selected items as favourites; where all already are, unmarks them. */
    fun markSelectedFavourite() {
        val chosen = selectedItems()
        viewModelScope.launch { repository.setFavourite(chosen, !chosen.all { it.isFavourite == true }) }
    }

    fun restore(item: Item) {
        viewModelScope.launch { restoreItem(item) }
    }

    fun emptyBin() {
        viewModelScope.launch { repository.emptyBin() }
    }

    /** Removes for good what has been in the bin longer than [BIN_DAYS]. */
    fun purgeOldDeleted() {
        viewModelScope.launch { repository.purgeDeletedBefore(System.currentTimeMillis() - BIN_DAYS * 24 * 60 * 60 * 1000L) }
    }

    /** Adds an entry for each photo, then detects its colours and names it. */
    fun addBulkPhotos(uris: List<Uri>, category: String) {
        val added = uris.map { BulkEntry(nextBulkId++, it, "", true, category, emptyList(), null).autoNamed() }
        _bulkEntries.update { it + added }
        added.forEach { viewModelScope.launch { splitBulkEntry(it) } }
    }

    /** Puts a cut-out entry for each box in the place of entry [id]. */
    fun splitBulkPhoto(id: Long, boxes: List<CropRect>) {
        val entry = _bulkEntries.value.find { it.id == id } ?: return
        viewModelScope.launch {
            val parts = boxes.map { entry.copy(id = nextBulkId++, photoUri = repository.cutOut(entry.photoUri, it), crop = null) }
            _bulkEntries.update { list -> list.flatMap { if (it.id == id) parts else listOf(it) } }
            parts.forEach { splitBulkEntry(it) }
        }
    }

    fun bulkRemoveEntry(index: Int) = _bulkEntries.update { it.filterIndexed { i, _ -> i != index } }

    fun updateBulkEntry(id: Long, transform: (BulkEntry) -> BulkEntry) =
        _bulkEntries.update { list -> list.map { if (it.id == id) transform(it) else it } }

    fun clearBulk() {
        _bulkEntries.value = emptyList()
    }

    /** Adds every bulk entry as an item, then clears them. */
    fun saveBulk() {
        val entries = _bulkEntries.value
        clearBulk()
        viewModelScope.launch { saveBulkEntries(entries) }
    }

    fun addCategory(name: String) {
        viewModelScope.launch { repository.addCategory(name) }
    }

    fun renameCategory(from: String, to: String) {
        viewModelScope.launch { repository.renameCategory(from, to) }
    }

    /** Deletes a category, or says how many items keep it from being deleted. */
    fun deleteCategory(name: String) {
        viewModelScope.launch {
            val count = repository.deleteCategory(name)
            if (count > 0) showMessage(UiMessage("\"$name\" still has $count items"))
        }
    }

    companion object {
        const val BIN_DAYS = 30
    }
}
