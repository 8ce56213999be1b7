/*
 * Supplies Room with the schema and the DAOs for CatalogueDatabase. The open delegate creates the
 * items and categories tables at version 3 and records the identity hash in room_master_table. The
 * invalidation tracker watches both tables so that DAO flows re-query after writes. Each DAO is
 * built once, on first use.
 */
package com.selvelor.macat.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/** The Room implementation of CatalogueDatabase, in the generated form (no annotation processor runs here). */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class CatalogueDatabase_Impl : CatalogueDatabase() {
  /**
   * Lazy, so the DAO is built on the first call and the same instance is returned afterwards.
   */
  private val _itemDao: Lazy<ItemDao> = lazy { ItemDao_Impl(this) }

  private val _categoryDao: Lazy<CategoryDao> = lazy { CategoryDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(CREATE_ITEMS)
        // CREATE_CATEGORIES is also run by MIGRATION_2_3, so a freshly created categories table
        // matches a migrated one.
        connection.execSQL(CREATE_CATEGORIES)
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Room reads this row on later opens and compares it with the hash passed to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      // Room calls this when it drops the schema instead of migrating it.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `items`")
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // The tracker must be set up on every open, because the flows made by createFlow depend on
        // it to see table changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
          RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "items", "categories")

  public override fun clearAllTables() {
    // false means no foreign key checks are turned off during the clear.
    super.performClear(false, "items", "categories")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
      mapOf(ItemDao::class to ItemDao_Impl.getRequiredConverters(), CategoryDao::class to emptyList())

  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  private companion object {
    const val IDENTITY_HASH: String = "5b1c0e7a2d3f4c6b8a9e0d1f2c3b4a50"
  }
}
