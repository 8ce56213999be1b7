/*
 * Declares the Room queries for items and categories. Live and binned items share one table and
 * are told apart only by whether deletedAt is null.
 */
package com.selvelor.macat.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * insert returns the new row id, while delete and update match rows by primary key.
 */
@Dao
interface ItemDao {
    @Insert suspend fun insert(item: Item): Long
    @Delete suspend fun delete(item: Item)
    @Update suspend fun update(item: Item)
    @Update suspend fun updateAll(items: List<Item>)

    /**
     * Ties in createdAt fall back to the higher id, so the order is stable.
     */
    @Query("SELECT * FROM items WHERE deletedAt IS NULL ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<Item>>

    @Query("SELECT * FROM items WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC, id DESC")
    fun observeDeleted(): Flow<List<Item>>

    /**
     * The same query as observeAll, read once instead of as a flow.
     */
    @Query("SELECT * FROM items WHERE deletedAt IS NULL ORDER BY createdAt DESC, id DESC")
    suspend fun snapshot(): List<Item>

    /**
     * The comparison is strict, so an item binned exactly at cutoff stays.
     */
    @Query("SELECT * FROM items WHERE deletedAt IS NOT NULL AND deletedAt < :cutoff")
    suspend fun deletedBefore(cutoff: Long): List<Item>

    /**
     * Binned items are not counted, while reassignCategory below moves binned items too.
     */
    @Query("SELECT COUNT(*) FROM items WHERE category = :name AND deletedAt IS NULL")
    suspend fun countInCategory(name: String): Int

    @Query("UPDATE items SET category = :to WHERE category = :from")
    suspend fun reassignCategory(from: String, to: String)
}

/**
 * The same SQL that CategoryDao_Impl runs by hand.
 */
@Dao
interface CategoryDao {
    @Query("SELECT name FROM categories ORDER BY name COLLATE NOCASE")
    fun observeNames(): Flow<List<String>>

    @Query("INSERT OR IGNORE INTO categories (name) VALUES (:name)")
    suspend fun insert(name: String)

    @Query("UPDATE OR IGNORE categories SET name = :to WHERE name = :from")
    suspend fun rename(from: String, to: String)

    @Query("DELETE FROM categories WHERE name = :name")
    suspend fun delete(name: String)
}
