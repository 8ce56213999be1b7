package com.selvelor.macat.data

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.io.File

/** The app's one way to the items, their photos and the categories. */
class ItemRepository(
    database: CatalogueDatabase,
    private val photoStore: PhotoStore,
    private val colourDetector: ColourDetector,
    private val segmenter: ItemSegmenter,
) {
    private val items = database.itemDao()
    private val categoryDao = database.categoryDao()

    /** The live items, newest first. */
    val liveItems: Flow<List<Item>> = items.observeAll()

    /** The items in the bin, newest deletion first. */
    val deletedItems: Flow<List<Item>> = items.observeDeleted()

    val categories: Flow<List<String>> = categoryDao.observeNames()

    fun photoFile(item: Item): File = photoStore.file(item.photoFileName)

    /** Copies the photo in and adds the item, created now; returns its id. */
    suspend fun addItem(name: String, category: String, photoUri: Uri, colours: List<Colour>, crop: CropRect?): Long {
        val photo = withContext(Dispatchers.IO) { photoStore.copyIn(photoUri) }
        return items.insert(
            Item(0, name, category, photo, System.currentTimeMillis(), colours, crop?.left, crop?.top, crop?.right, crop?.bottom),
        )
    }

    /** Saves an edited item; a new [photoUri] replaces its photo. */
    suspend fun update(item: Item, photoUri: Uri? = null) {
        if (photoUri == null) return items.update(item)
        val photo = withContext(Dispatchers.IO) { photoStore.copyIn(photoUri) }
        items.update(item.copy(photoFileName = photo))
        photoStore.delete(item.photoFileName)
    }

    /** Moves the items to the bin. */
    suspend fun delete(list: List<Item>) {
        val now = System.currentTimeMillis()
        items.updateAll(list.map { it.copy(deletedAt = now) })
    }

    suspend fun restore(item: Item) = restoreAll(listOf(item))

    suspend fun restoreAll(list: List<Item>) = items.updateAll(list.map { it.copy(deletedAt = null) })

    suspend fun emptyBin() = purge(items.observeDeleted().first())

    /** Removes for good what went to the bin before [cutoff]. */
    suspend fun purgeDeletedBefore(cutoff: Long) = purge(items.deletedBefore(cutoff))

    private suspend fun purge(list: List<Item>) = list.forEach {
        items.delete(it)
        photoStore.delete(it.photoFileName)
    }

    suspend fun setFavourite(list: List<Item>, favourite: Boolean) = items.updateAll(list.map { it.copy(isFavourite = favourite) })

    suspend fun setCategory(list: List<Item>, category: String) = items.updateAll(list.map { it.copy(category = category) })

    suspend fun detectColours(uri: Uri, crop: CropRect? = null): List<Colour> =
        withContext(Dispatchers.Default) { colourDetector.detect(uri, crop) }

    /** The separate items that the segmenter finds in a photo. */
    suspend fun findBoxes(uri: Uri): List<CropRect> = withContext(Dispatchers.Default) { segmenter.segment(uri) }

    /** A new photo file holding the [box] part of the photo. */
    suspend fun cutOut(uri: Uri, box: CropRect): Uri = withContext(Dispatchers.IO) { segmenter.cutOut(uri, box) }

    suspend fun addCategory(name: String) = categoryDao.insert(name.trim())

    /** Renames a category (into another, where one has that name); its items, binned ones too, move with it. */
    suspend fun renameCategory(from: String, to: String) {
        categoryDao.rename(from, to.trim())
        categoryDao.delete(from)
        items.reassignCategory(from, to.trim())
    }

    /** Deletes a category that no item is in; returns how many items are in it (0 when deleted). */
    suspend fun deleteCategory(name: String): Int {
        val count = items.countInCategory(name)
        if (count == 0) categoryDao.delete(name)
        return count
    }
}
