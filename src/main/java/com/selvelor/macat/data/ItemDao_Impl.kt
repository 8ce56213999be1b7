/*
 * Stores `Item` rows in the Room table `items` and reads them back, implementing `ItemDao`. The
 * init block builds three statement adapters once: insert, delete by id, and full-row update. The
 * four write methods run them through `performSuspending` on a writable connection inside a
 * transaction. Every reader maps columns by name into `Item`, and the `colours` list passes
 * through one shared `ColourListConverter` in both directions. The two `observe` methods wrap
 * their query in `createFlow` on the `items` table, so they re-run after each change to it. A NULL
 * `deletedAt` keeps a row in `observeAll`, `snapshot` and category counts, while a set one moves
 * it to `observeDeleted` and `deletedBefore`.
 */
package com.selvelor.macat.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class ItemDao_Impl(
  __db: RoomDatabase,
) : ItemDao {
  /**
   * Database that every method runs against; it is assigned once in init from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the insert and update binders and by all four row readers. A null from `toStored`
   * becomes SQL NULL, and a NULL column reaches `fromStored` as null.
   */
  private val __colourListConverter: ColourListConverter = ColourListConverter()

  /**
   * Insert adapter. Its SQL uses OR ABORT, so a constraint failure such as a duplicate non-zero id
   * makes the statement fail instead of replacing the row.
   */
  private val __insertAdapterOfItem: EntityInsertAdapter<Item>

  /**
   * Delete adapter that binds only the primary key. Every other field of the passed `Item` is
   * ignored when choosing the row.
   */
  private val __deleteAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>

  /**
   * Update adapter that finds the row by id and rewrites all twelve columns from the passed
   * `Item`.
   */
  private val __updateAdapterOfItem: EntityDeleteOrUpdateAdapter<Item>
  /**
   * Each adapter's `createQuery` placeholders and its `bind` positions must stay in step. Adding a
   * column means changing the SQL, both binders and every reader's index lookup together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfItem = object : EntityInsertAdapter<Item>() {
      // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite picks the key. For example, id 0 may
      // come back as 7 from `insert`, while id 5 is stored as 5 and aborts if 5 already exists.
      // The Kotlin property `colours` is written to the column `colour`.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `items` (`id`,`name`,`category`,`photoFileName`,`createdAt`,`colour`,`cropLeft`,`cropTop`,`cropRight`,`cropBottom`,`isFavourite`,`deletedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.photoFileName)
        statement.bindLong(5, entity.createdAt)
        // Position 6 holds the converter's text, or NULL when the converter returns null.
        val _tmp: String? = __colourListConverter.toStored(entity.colours)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp)
        }
        // Each crop value is widened from Float to Double for SQLite's REAL column. Readers narrow
        // it back with `toFloat`, which gives the same Float, because Float to Double loses
        // nothing. A null crop stays NULL.
        val _tmpCropLeft: Float? = entity.cropLeft
        if (_tmpCropLeft == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpCropLeft.toDouble())
        }
        val _tmpCropTop: Float? = entity.cropTop
        if (_tmpCropTop == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpCropTop.toDouble())
        }
        val _tmpCropRight: Float? = entity.cropRight
        if (_tmpCropRight == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpCropRight.toDouble())
        }
        val _tmpCropBottom: Float? = entity.cropBottom
        if (_tmpCropBottom == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpCropBottom.toDouble())
        }
        val _tmpIsFavourite: Boolean? = entity.isFavourite
        // The nullable Boolean is stored as 1 for true, 0 for false and NULL for null. Readers
        // treat any non-zero value as true.
        val _tmp_1: Int? = if (_tmpIsFavourite == null) null else if (_tmpIsFavourite) 1 else 0
        if (_tmp_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_1.toLong())
        }
        // A null `deletedAt` is what the reading queries use to treat the row as live.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpDeletedAt)
        }
      }
    }
    // Built from the same entity type as the update adapter but used only through `handle` in
    // `delete`.
    this.__deleteAdapterOfItem = object : EntityDeleteOrUpdateAdapter<Item>() {
      protected override fun createQuery(): String = "DELETE FROM `items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfItem = object : EntityDeleteOrUpdateAdapter<Item>() {
      // `id` is set to the same value the WHERE clause matches, so the key never changes. An
      // `Item` whose id matches no row updates nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `items` SET `id` = ?,`name` = ?,`category` = ?,`photoFileName` = ?,`createdAt` = ?,`colour` = ?,`cropLeft` = ?,`cropTop` = ?,`cropRight` = ?,`cropBottom` = ?,`isFavourite` = ?,`deletedAt` = ? WHERE `id` = ?"

      // Positions 1 to 12 match the insert binder one for one. Only position 13, the WHERE key, is
      // extra.
      protected override fun bind(statement: SQLiteStatement, entity: Item) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.photoFileName)
        statement.bindLong(5, entity.createdAt)
        val _tmp: String? = __colourListConverter.toStored(entity.colours)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp)
        }
        val _tmpCropLeft: Float? = entity.cropLeft
        if (_tmpCropLeft == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpCropLeft.toDouble())
        }
        val _tmpCropTop: Float? = entity.cropTop
        if (_tmpCropTop == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpCropTop.toDouble())
        }
        val _tmpCropRight: Float? = entity.cropRight
        if (_tmpCropRight == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpCropRight.toDouble())
        }
        val _tmpCropBottom: Float? = entity.cropBottom
        if (_tmpCropBottom == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpCropBottom.toDouble())
        }
        val _tmpIsFavourite: Boolean? = entity.isFavourite
        val _tmp_1: Int? = if (_tmpIsFavourite == null) null else if (_tmpIsFavourite) 1 else 0
        if (_tmp_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_1.toLong())
        }
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpDeletedAt)
        }
        // The 13th placeholder is the WHERE `id`, bound again from the same entity.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Passes `false, true` to `performSuspending`: a writable connection, inside a transaction. It
   * returns the row id, which for an `Item` with id 0 is the key SQLite just assigned.
   */
  public override suspend fun insert(item: Item): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfItem.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * Removes the row itself, so it drops out of both observe flows. Changing `deletedAt` through
   * `update` instead moves a row between them.
   */
  public override suspend fun delete(item: Item): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfItem.handle(_connection, item)
  }

  /**
   * Writes every column of the given `Item` over the stored row with the same id.
   */
  public override suspend fun update(item: Item): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfItem.handle(_connection, item)
  }

  /**
   * Runs the update statement once per item, all inside this call's single transaction. An
   * exception part way through therefore rolls back the earlier items too. An empty list runs
   * nothing.
   */
  public override suspend fun updateAll(items: List<Item>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfItem.handleMultiple(_connection, items)
  }

  /**
   * Emits live rows, newest `createdAt` first. Rows with equal `createdAt` fall back to higher id
   * first, so createdAt 100 with ids 3 and 4 gives 4 then 3. Because the flow watches `items`, it
   * re-queries after any write to that table.
   */
  public override fun observeAll(): Flow<List<Item>> {
    val _sql: String =
        "SELECT * FROM items WHERE deletedAt IS NULL ORDER BY createdAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because the query uses `SELECT *`. A missing column throws
        // here before any row is read. The `colours` property comes from the column `colour`.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPhotoFileName: Int = getColumnIndexOrThrow(_stmt, "photoFileName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfColours: Int = getColumnIndexOrThrow(_stmt, "colour")
        val _columnIndexOfCropLeft: Int = getColumnIndexOrThrow(_stmt, "cropLeft")
        val _columnIndexOfCropTop: Int = getColumnIndexOrThrow(_stmt, "cropTop")
        val _columnIndexOfCropRight: Int = getColumnIndexOrThrow(_stmt, "cropRight")
        val _columnIndexOfCropBottom: Int = getColumnIndexOrThrow(_stmt, "cropBottom")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<Item> = mutableListOf()
        // `step` returns false once the rows run out, so no matching rows gives an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          // Name, category and file name are read without a NULL check, matching their non-null
          // `Item` types.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPhotoFileName: String
          _tmpPhotoFileName = _stmt.getText(_columnIndexOfPhotoFileName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpColours: List<Colour>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfColours)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfColours)
          }
          _tmpColours = __colourListConverter.fromStored(_tmp)
          val _tmpCropLeft: Float?
          if (_stmt.isNull(_columnIndexOfCropLeft)) {
            _tmpCropLeft = null
          } else {
            // The stored REAL comes back as a Double and is narrowed to Float for `Item`.
            _tmpCropLeft = _stmt.getDouble(_columnIndexOfCropLeft).toFloat()
          }
          val _tmpCropTop: Float?
          if (_stmt.isNull(_columnIndexOfCropTop)) {
            _tmpCropTop = null
          } else {
            _tmpCropTop = _stmt.getDouble(_columnIndexOfCropTop).toFloat()
          }
          val _tmpCropRight: Float?
          if (_stmt.isNull(_columnIndexOfCropRight)) {
            _tmpCropRight = null
          } else {
            _tmpCropRight = _stmt.getDouble(_columnIndexOfCropRight).toFloat()
          }
          val _tmpCropBottom: Float?
          if (_stmt.isNull(_columnIndexOfCropBottom)) {
            _tmpCropBottom = null
          } else {
            _tmpCropBottom = _stmt.getDouble(_columnIndexOfCropBottom).toFloat()
          }
          val _tmpIsFavourite: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFavourite)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          }
          // Any non-zero stored value maps to true, so 1 and 2 both give true and 0 gives false.
          // NULL stays null.
          _tmpIsFavourite = _tmp_1?.let { it != 0 }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // Arguments are positional, so their order must match `Item`'s constructor exactly.
          _item =
              Item(_tmpId,_tmpName,_tmpCategory,_tmpPhotoFileName,_tmpCreatedAt,_tmpColours,_tmpCropLeft,_tmpCropTop,_tmpCropRight,_tmpCropBottom,_tmpIsFavourite,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists rows whose `deletedAt` is set, most recently set first, with ties broken by higher id.
   * Like `observeAll`, it re-emits after every write to `items`.
   */
  public override fun observeDeleted(): Flow<List<Item>> {
    val _sql: String =
        "SELECT * FROM items WHERE deletedAt IS NOT NULL ORDER BY deletedAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPhotoFileName: Int = getColumnIndexOrThrow(_stmt, "photoFileName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfColours: Int = getColumnIndexOrThrow(_stmt, "colour")
        val _columnIndexOfCropLeft: Int = getColumnIndexOrThrow(_stmt, "cropLeft")
        val _columnIndexOfCropTop: Int = getColumnIndexOrThrow(_stmt, "cropTop")
        val _columnIndexOfCropRight: Int = getColumnIndexOrThrow(_stmt, "cropRight")
        val _columnIndexOfCropBottom: Int = getColumnIndexOrThrow(_stmt, "cropBottom")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<Item> = mutableListOf()
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPhotoFileName: String
          _tmpPhotoFileName = _stmt.getText(_columnIndexOfPhotoFileName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpColours: List<Colour>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfColours)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfColours)
          }
          _tmpColours = __colourListConverter.fromStored(_tmp)
          val _tmpCropLeft: Float?
          if (_stmt.isNull(_columnIndexOfCropLeft)) {
            _tmpCropLeft = null
          } else {
            _tmpCropLeft = _stmt.getDouble(_columnIndexOfCropLeft).toFloat()
          }
          val _tmpCropTop: Float?
          if (_stmt.isNull(_columnIndexOfCropTop)) {
            _tmpCropTop = null
          } else {
            _tmpCropTop = _stmt.getDouble(_columnIndexOfCropTop).toFloat()
          }
          val _tmpCropRight: Float?
          if (_stmt.isNull(_columnIndexOfCropRight)) {
            _tmpCropRight = null
          } else {
            _tmpCropRight = _stmt.getDouble(_columnIndexOfCropRight).toFloat()
          }
          val _tmpCropBottom: Float?
          if (_stmt.isNull(_columnIndexOfCropBottom)) {
            _tmpCropBottom = null
          } else {
            _tmpCropBottom = _stmt.getDouble(_columnIndexOfCropBottom).toFloat()
          }
          val _tmpIsFavourite: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFavourite)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          }
          _tmpIsFavourite = _tmp_1?.let { it != 0 }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              Item(_tmpId,_tmpName,_tmpCategory,_tmpPhotoFileName,_tmpCreatedAt,_tmpColours,_tmpCropLeft,_tmpCropTop,_tmpCropRight,_tmpCropBottom,_tmpIsFavourite,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and ordering as `observeAll` once. It passes `true, false`: a read-only
   * connection with no transaction.
   */
  public override suspend fun snapshot(): List<Item> {
    val _sql: String =
        "SELECT * FROM items WHERE deletedAt IS NULL ORDER BY createdAt DESC, id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPhotoFileName: Int = getColumnIndexOrThrow(_stmt, "photoFileName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfColours: Int = getColumnIndexOrThrow(_stmt, "colour")
        val _columnIndexOfCropLeft: Int = getColumnIndexOrThrow(_stmt, "cropLeft")
        val _columnIndexOfCropTop: Int = getColumnIndexOrThrow(_stmt, "cropTop")
        val _columnIndexOfCropRight: Int = getColumnIndexOrThrow(_stmt, "cropRight")
        val _columnIndexOfCropBottom: Int = getColumnIndexOrThrow(_stmt, "cropBottom")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<Item> = mutableListOf()
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPhotoFileName: String
          _tmpPhotoFileName = _stmt.getText(_columnIndexOfPhotoFileName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpColours: List<Colour>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfColours)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfColours)
          }
          _tmpColours = __colourListConverter.fromStored(_tmp)
          val _tmpCropLeft: Float?
          if (_stmt.isNull(_columnIndexOfCropLeft)) {
            _tmpCropLeft = null
          } else {
            _tmpCropLeft = _stmt.getDouble(_columnIndexOfCropLeft).toFloat()
          }
          val _tmpCropTop: Float?
          if (_stmt.isNull(_columnIndexOfCropTop)) {
            _tmpCropTop = null
          } else {
            _tmpCropTop = _stmt.getDouble(_columnIndexOfCropTop).toFloat()
          }
          val _tmpCropRight: Float?
          if (_stmt.isNull(_columnIndexOfCropRight)) {
            _tmpCropRight = null
          } else {
            _tmpCropRight = _stmt.getDouble(_columnIndexOfCropRight).toFloat()
          }
          val _tmpCropBottom: Float?
          if (_stmt.isNull(_columnIndexOfCropBottom)) {
            _tmpCropBottom = null
          } else {
            _tmpCropBottom = _stmt.getDouble(_columnIndexOfCropBottom).toFloat()
          }
          val _tmpIsFavourite: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFavourite)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          }
          _tmpIsFavourite = _tmp_1?.let { it != 0 }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              Item(_tmpId,_tmpName,_tmpCategory,_tmpPhotoFileName,_tmpCreatedAt,_tmpColours,_tmpCropLeft,_tmpCropTop,_tmpCropRight,_tmpCropBottom,_tmpIsFavourite,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows whose `deletedAt` is strictly below `cutoff`. With cutoff 1000, a row at 999 is
   * included and a row at 1000 is not. The query has no ORDER BY, so callers must not rely on row
   * order.
   */
  public override suspend fun deletedBefore(cutoff: Long): List<Item> {
    val _sql: String =
        "SELECT * FROM items WHERE deletedAt IS NOT NULL AND deletedAt < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder takes `cutoff`, and the index starts at 1 as SQLite binding
        // requires.
        _stmt.bindLong(_argIndex, cutoff)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPhotoFileName: Int = getColumnIndexOrThrow(_stmt, "photoFileName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfColours: Int = getColumnIndexOrThrow(_stmt, "colour")
        val _columnIndexOfCropLeft: Int = getColumnIndexOrThrow(_stmt, "cropLeft")
        val _columnIndexOfCropTop: Int = getColumnIndexOrThrow(_stmt, "cropTop")
        val _columnIndexOfCropRight: Int = getColumnIndexOrThrow(_stmt, "cropRight")
        val _columnIndexOfCropBottom: Int = getColumnIndexOrThrow(_stmt, "cropBottom")
        val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<Item> = mutableListOf()
        while (_stmt.step()) {
          val _item: Item
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPhotoFileName: String
          _tmpPhotoFileName = _stmt.getText(_columnIndexOfPhotoFileName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpColours: List<Colour>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfColours)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfColours)
          }
          _tmpColours = __colourListConverter.fromStored(_tmp)
          val _tmpCropLeft: Float?
          if (_stmt.isNull(_columnIndexOfCropLeft)) {
            _tmpCropLeft = null
          } else {
            _tmpCropLeft = _stmt.getDouble(_columnIndexOfCropLeft).toFloat()
          }
          val _tmpCropTop: Float?
          if (_stmt.isNull(_columnIndexOfCropTop)) {
            _tmpCropTop = null
          } else {
            _tmpCropTop = _stmt.getDouble(_columnIndexOfCropTop).toFloat()
          }
          val _tmpCropRight: Float?
          if (_stmt.isNull(_columnIndexOfCropRight)) {
            _tmpCropRight = null
          } else {
            _tmpCropRight = _stmt.getDouble(_columnIndexOfCropRight).toFloat()
          }
          val _tmpCropBottom: Float?
          if (_stmt.isNull(_columnIndexOfCropBottom)) {
            _tmpCropBottom = null
          } else {
            _tmpCropBottom = _stmt.getDouble(_columnIndexOfCropBottom).toFloat()
          }
          val _tmpIsFavourite: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFavourite)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          }
          _tmpIsFavourite = _tmp_1?.let { it != 0 }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              Item(_tmpId,_tmpName,_tmpCategory,_tmpPhotoFileName,_tmpCreatedAt,_tmpColours,_tmpCropLeft,_tmpCropTop,_tmpCropRight,_tmpCropBottom,_tmpIsFavourite,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only live rows whose category equals `name` exactly. Rows with `deletedAt` set are not
   * included.
   */
  public override suspend fun countInCategory(name: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM items WHERE category = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _result: Int
        // `COUNT(*)` yields one row even when nothing matches, giving 0. The `else` branch only
        // covers a statement that produces no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed with `toInt` to fit the Int return type.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has no `deletedAt` filter, so rows with `deletedAt` set also move to the new category, unlike
   * what `countInCategory` counts. It runs as a write inside a transaction.
   */
  public override suspend fun reassignCategory(from: String, to: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE items SET category = ? WHERE category = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // `to` is bound first because the SET placeholder comes before the WHERE placeholder in the
      // SQL.
      _stmt.bindText(_argIndex, to)
      _argIndex = 2
      _stmt.bindText(_argIndex, from)
      // One `step` runs the UPDATE. The `use` block then closes the statement whether or not the
      // step threw.
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns no converter classes, since this class creates its `ColourListConverter` itself in a
     * field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
