/*
 * Stores and reads rows of the files_to_be_deleted table through a SqlDriver, using SQLDelight's
 * Query and TransacterImpl types. Reads look rows up either by created_at or by the
 * cache_directory and file_name pair, and writes insert or replace a row or delete rows. Column
 * values pass through the adapters on database.files_to_be_deletedAdapter: cache_directory is
 * stored as a string and created_at as a long. Each read returns a Query object that keeps its
 * arguments and runs its SQL only when executed. Every write then notifies the Query objects
 * registered in the three lists, so that they re-run.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.FilesToBeDeletedQueries
import net.cydalio.db.local.Files_to_be_deleted
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

internal class FilesToBeDeletedQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FilesToBeDeletedQueries {
  /**
   * Holds the Query objects that listen for changes; all three write methods notify this list
   * together with the other two.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByCreatedAt: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position in SELECT * order: index 0 is cache_directory, 1 is file_name and
   * 2 is created_at. A null in any of them makes the !! throw.
   */
  fun <T : Any> selectByCreatedAt(created_at: DateTime, mapper: (cache_directory: CacheDirectory, file_name: String, created_at: DateTime) -> T):
      Query<T> = SelectByCreatedAtQuery(created_at) { cursor ->
    mapper(
      database.files_to_be_deletedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.files_to_be_deletedAdapter.created_atAdapter.decode(cursor.getLong(2)!!)
    )
  }

  /**
   * Wraps each row in a Files_to_be_deleted by using the generic overload with a
   * constructor-shaped mapper.
   */
  override fun selectByCreatedAt(created_at: DateTime): Query<Files_to_be_deleted> =
      selectByCreatedAt(created_at) { cache_directory, file_name, created_at_ ->
    Files_to_be_deleted(
      cache_directory,
      file_name,
      created_at_
    )
  }

  /**
   * Matches rows only where both cache_directory and file_name are equal, which is the same key
   * deleteById uses.
   */
  fun <T : Any> selectById(
    cache_directory: CacheDirectory,
    file_name: String,
    mapper: (cache_directory: CacheDirectory, file_name: String, created_at: DateTime) -> T
  ): Query<T> = SelectByIdQuery(cache_directory, file_name) { cursor ->
    mapper(
      database.files_to_be_deletedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.files_to_be_deletedAdapter.created_atAdapter.decode(cursor.getLong(2)!!)
    )
  }

  override fun selectById(cache_directory: CacheDirectory, file_name: String):
      Query<Files_to_be_deleted> = selectById(cache_directory, file_name) { cache_directory_,
      file_name_, created_at ->
    Files_to_be_deleted(
      cache_directory_,
      file_name_,
      created_at
    )
  }

  /**
   * Under INSERT OR REPLACE, a new row that violates a uniqueness constraint replaces the existing
   * row instead of failing. The final argument 3 is the parameter count, and bind indices 1 to 3
   * match the placeholders in order.
   */
  override fun insertOrReplace(
    cache_directory: CacheDirectory,
    file_name: String,
    created_at: DateTime
  ) {
    driver.execute(-1801963289, """
    |INSERT OR REPLACE
    |INTO files_to_be_deleted (
    |    cache_directory,
    |    file_name,
    |    created_at
    |)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, database.files_to_be_deletedAdapter.cache_directoryAdapter.encode(cache_directory))
      bindString(2, file_name)
      bindLong(3, database.files_to_be_deletedAdapter.created_atAdapter.encode(created_at))
    }
    // Notification comes after execute so that listeners re-running their queries see the written
    // row; the identifier is the same one passed to execute.
    notifyQueries(-1801963289, {database.filesToBeDeletedQueries.selectByCreatedAt +
        database.filesToBeDeletedQueries.selectAll +
        database.filesToBeDeletedQueries.selectById })
  }

  override fun deleteAll() {
    // The statement takes no parameters, so it passes a count of 0 and no binder.
    driver.execute(-1366180912, "DELETE FROM files_to_be_deleted", 0)
    notifyQueries(-1366180912, {database.filesToBeDeletedQueries.selectByCreatedAt +
        database.filesToBeDeletedQueries.selectAll +
        database.filesToBeDeletedQueries.selectById })
  }

  /**
   * If no row matches, nothing is deleted, but the listeners are still notified.
   */
  override fun deleteById(cache_directory: CacheDirectory, file_name: String) {
    driver.execute(-806265234, """
    |DELETE
    |FROM files_to_be_deleted
    |WHERE cache_directory = ? AND file_name = ?
    """.trimMargin(), 2) {
      bindString(1, database.files_to_be_deletedAdapter.cache_directoryAdapter.encode(cache_directory))
      bindString(2, file_name)
    }
    notifyQueries(-806265234, {database.filesToBeDeletedQueries.selectByCreatedAt +
        database.filesToBeDeletedQueries.selectAll +
        database.filesToBeDeletedQueries.selectById })
  }

  internal inner class SelectByCreatedAtQuery<out T : Any>(
    val created_at: DateTime,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByCreatedAt, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-159986537, """
    |SELECT *
    |FROM files_to_be_deleted
    |WHERE created_at = ?
    """.trimMargin(), 1) {
      // created_at is encoded with the same adapter as on insert, so the WHERE clause compares
      // encoded longs and finds exact matches only.
      bindLong(1, database.files_to_be_deletedAdapter.created_atAdapter.encode(created_at))
    }

    /**
     * The returned text serves as a readable label for this query, for example in logs.
     */
    override fun toString(): String = "FilesToBeDeleted.sq:selectByCreatedAt"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val cache_directory: CacheDirectory,
    val file_name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(68156735, """
    |SELECT *
    |FROM files_to_be_deleted
    |WHERE cache_directory = ? AND file_name = ?
    """.trimMargin(), 2) {
      bindString(1, database.files_to_be_deletedAdapter.cache_directoryAdapter.encode(cache_directory))
      bindString(2, file_name)
    }

    override fun toString(): String = "FilesToBeDeleted.sq:selectById"
  }
}
