/*
 * Backup reads the live items and the category names, writes them as a JSON entry first in a zip,
 * and adds each item's photo under the photos prefix. Restore walks the zip entries once, copying
 * each photo into the photo store under a fresh name and remembering old-to-new names. It then
 * parses the JSON and inserts the categories and the items with their photo names mapped. Items
 * are always inserted as new rows and existing categories are ignored, so restore adds to what is
 * already there.
 */
package com.selvelor.macat.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** Writes the catalogue (items, categories, photos) to one zip file, and reads such a file back in. */
class BackupManager(
    private val context: Context,
    private val database: CatalogueDatabase,
    private val photoStore: PhotoStore,
) {
    /** Writes the live items, the categories and the items' photos to [uri]; returns the item count. */
    suspend fun backup(uri: Uri): Int {
        // Binned items are left out, since snapshot reads only rows whose deletedAt is null.
        val items = database.itemDao().snapshot()
        val json = JSONObject()
            .put("categories", JSONArray(database.categoryDao().observeNames().first()))
            .put("items", JSONArray(items.map { it.toJson() }))
        withContext(Dispatchers.IO) {
            ZipOutputStream(requireNotNull(context.contentResolver.openOutputStream(uri))).use { zip ->
                zip.putNextEntry(ZipEntry(CATALOGUE))
                zip.write(json.toString().toByteArray())
                // One zip entry per item, named photos/ plus the item's photo file name.
                items.forEach {
                    zip.putNextEntry(ZipEntry(PHOTOS + it.photoFileName))
                    photoStore.file(it.photoFileName).inputStream().use { photo -> photo.copyTo(zip) }
                }
            }
        }
        return items.size
    }

    /** Adds the items (with new ids and photos) and categories of a backup; returns the item count. */
    suspend fun restore(uri: Uri): Int {
        var json: JSONObject? = null
        val photos = mutableMapOf<String, String>()
        withContext(Dispatchers.IO) {
            ZipInputStream(openPhoto(context, uri)).use { zip ->
                generateSequence { zip.nextEntry }.forEach {
                    // readBytes reads to the end of the current entry only, not the whole zip.
                    if (it.name == CATALOGUE) json = JSONObject(zip.readBytes().decodeToString())
                    else if (it.name.startsWith(PHOTOS)) photos[it.name.removePrefix(PHOTOS)] = photoStore.copyIn(zip)
                }
            }
        }
        // A zip without catalogue.json is refused here, after any photo entries were already
        // copied in.
        val catalogue = json ?: throw IllegalArgumentException("Not a backup file")
        val categories = catalogue.getJSONArray("categories")
        // Category insert ignores names that already exist.
        for (i in 0 until categories.length()) database.categoryDao().insert(categories.getString(i))
        val items = catalogue.getJSONArray("items")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i).toItem()
            // A photo name with no entry in the zip keeps its old name.
            database.itemDao().insert(item.copy(photoFileName = photos[item.photoFileName] ?: item.photoFileName))
        }
        return items.length()
    }

    /**
     * A null crop removes the key, since JSONObject.put with null drops the mapping, and toItem
     * then reads no crop. id and deletedAt are not written.
     */
    private fun Item.toJson() = JSONObject().put("name", name).put("category", category)
        .put("photo", photoFileName).put("createdAt", createdAt).put("colours", ColourListConverter().toStored(colours))
        .put("crop", crop?.let { JSONArray(listOf(it.left, it.top, it.right, it.bottom)) })
        .put("favourite", isFavourite == true)

    private fun JSONObject.toItem(): Item {
        // All four crop edges are present or all absent, so Item.crop is either a full CropRect or
        // null.
        val crop = optJSONArray("crop")?.let { a -> List(4) { a.getDouble(it).toFloat() } }
        // Id 0 lets Room assign a new id on insert, and deletedAt keeps its null default, so
        // restored items are live.
        return Item(
            0, getString("name"), getString("category"), getString("photo"), getLong("createdAt"),
            ColourListConverter().fromStored(optString("colours")),
            crop?.get(0), crop?.get(1), crop?.get(2), crop?.get(3), optBoolean("favourite"),
        )
    }

    private companion object {
        const val CATALOGUE = "catalogue.json"
        const val PHOTOS = "photos/"
    }
}
