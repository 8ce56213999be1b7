/*
 * Builds a version-1 catalogue file by hand before the repository first opens it, then reads
 * through the repository to check that the upgrade keeps the rows, adds the used category to the
 * categories and leaves migrated rows deletable.
 */
package com.selvelor.macat.data

import android.database.sqlite.SQLiteDatabase
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.app
import com.selvelor.macat.liveItems
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MigrationTest {
    @Test
    fun aVersion1CatalogueOpensAtVersion3WithItsItems() {
        // openOrCreateDatabase needs the databases folder to exist, so it is created first.
        val file = app.getDatabasePath("catalogue.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, category TEXT NOT NULL, photoFileName TEXT NOT NULL, createdAt INTEGER NOT NULL)")
            db.execSQL("INSERT INTO items (name, category, photoFileName, createdAt) VALUES ('Mug', 'Crockery', 'a.jpg', 1), ('Hat', 'Clothes', 'b.jpg', 2)")
            // Setting the version to 1 makes the app's open treat the file as the old schema.
            db.version = 1
        }
        // This first repository read opens the database and runs the upgrade.
        val items = liveItems()
        assertEquals(listOf("Hat", "Mug"), items.map { it.name })
        // The migrated row must equal an Item built with defaults for every field after createdAt.
        assertEquals(Item(1, "Mug", "Crockery", "a.jpg", 1), items[1])
        val categories = runBlocking { app.repository.categories.first() }
        // Crockery is used only by an old row, yet it must be listed alongside the seed
        // categories.
        assertTrue(categories.containsAll(SEED_CATEGORIES + "Crockery"))
        // Deleting the newest migrated row must leave only Mug live.
        runBlocking { app.repository.delete(listOf(items[0])) }
        assertEquals(listOf("Mug"), liveItems().map { it.name })
    }
}
