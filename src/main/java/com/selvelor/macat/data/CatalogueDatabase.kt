package com.selvelor.macat.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [Item::class, Category::class], version = 3)
@TypeConverters(ColourListConverter::class)
abstract class CatalogueDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
    abstract fun categoryDao(): CategoryDao
}

/** The categories a new catalogue starts with. */
val SEED_CATEGORIES = listOf("Books", "Clothes", "Kitchen", "Other", "Tools", "Toys")

private fun SupportSQLiteDatabase.seedCategories() {
    SEED_CATEGORIES.forEach { execSQL("INSERT OR IGNORE INTO categories (name) VALUES (?)", arrayOf(it)) }
}

/** Fills the categories table when the database is first created. */
val SEED_CATEGORIES_CALLBACK = object : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) = db.seedCategories()
}

/** Schema 2 adds the detected colours and the framing crop. */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE items ADD COLUMN colour TEXT")
        listOf("cropLeft", "cropTop", "cropRight", "cropBottom").forEach { db.execSQL("ALTER TABLE items ADD COLUMN $it REAL") }
    }
}

/** Schema 3 adds favourites, the bin (deletedAt) and the categories table, filled from the items and the seed list. */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE items ADD COLUMN isFavourite INTEGER DEFAULT 0")
        db.execSQL("ALTER TABLE items ADD COLUMN deletedAt INTEGER")
        db.execSQL(CREATE_CATEGORIES)
        db.execSQL("INSERT OR IGNORE INTO categories (name) SELECT DISTINCT category FROM items")
        db.seedCategories()
    }
}

internal const val CREATE_CATEGORIES = "CREATE TABLE IF NOT EXISTS `categories` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))"
internal const val CREATE_ITEMS = "CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `photoFileName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `colour` TEXT, `cropLeft` REAL, `cropTop` REAL, `cropRight` REAL, `cropBottom` REAL, `isFavourite` INTEGER DEFAULT 0, `deletedAt` INTEGER)"
