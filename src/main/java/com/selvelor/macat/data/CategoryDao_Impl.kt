/*
 * Runs the category queries by hand. observeNames wraps a SELECT in a Room flow that re-runs
 * whenever the categories table changes. Each write goes through one helper that binds text
 * arguments and steps the statement inside a write transaction.
 */
package com.selvelor.macat.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/** Implements CategoryDao over the categories table, in the form ItemDao_Impl has. */
class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  private val __db: RoomDatabase = __db

  public override fun observeNames(): Flow<List<String>> {
    // NOCASE sorts "apple" before "Books", where plain ordering would put uppercase names first.
    val _sql: String = "SELECT name FROM categories ORDER BY name COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        // The statement is closed even when reading a row fails.
        _stmt.close()
      }
    }
  }

  public override suspend fun insert(name: String): Unit =
      write("INSERT OR IGNORE INTO categories (name) VALUES (?)", name)

  /**
   * Arguments bind in placeholder order, so to comes first. If a category named to already exists,
   * OR IGNORE skips the row and from stays, which the repository then deletes.
   */
  public override suspend fun rename(from: String, to: String): Unit =
      write("UPDATE OR IGNORE categories SET name = ? WHERE name = ?", to, from)

  public override suspend fun delete(name: String): Unit =
      write("DELETE FROM categories WHERE name = ?", name)

  /** Runs one write statement in a transaction, binding [args] in order. */
  private suspend fun write(_sql: String, vararg args: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindText(_index + 1, _arg) }
      _stmt.step()
    }
  }
}
