/*
 * Stores and reads rows of files_that_may_be_in_cache through a SqlDriver, keyed by the pair of
 * cache_directory and download_file_url. Writes run their SQL at once and then call notifyQueries
 * with all four listener lists, so live queries built from this object can re-read. Reads only
 * build Query objects; their SQL runs each time a result is requested, against the current table
 * contents. Every column passes through an adapter on database.files_that_may_be_in_cacheAdapter:
 * cache_directory, tiles_package_info and project_id are stored as strings, and next_try_after is
 * stored as a long.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FilesThatMayBeInCacheQueries
import net.cydalio.db.local.Files_that_may_be_in_cache
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo
import org.joda.time.DateTime

/**
 * Uses driver to run statements and database to reach the column adapters and the listener lists
 * that every write notifies; TransacterImpl supplies notifyQueries.
 */
internal class FilesThatMayBeInCacheQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : FilesThatMayBeInCacheQueries, TransacterImpl(driver) {
  /**
   * Listener list handed to Query constructors and to every write's notifyQueries; copyOnWriteList
   * lets listeners be added while a notification iterates it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val findNextTopFileThatMayBeInCacheIn: MutableList<Query<*>> = copyOnWriteList()

  internal val findValidTopFileThatMayBeInCacheIn: MutableList<Query<*>> = copyOnWriteList()

  public override fun deleteAll() {
    // Removes every row regardless of project or directory, then notifies the same four lists as
    // the other writes.
    driver.execute(78199252, """DELETE FROM files_that_may_be_in_cache""", 0)
    notifyQueries(78199252, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * Removes every row of one project, leaving rows of other projects and rows with a null
   * project_id untouched.
   */
  public override fun deleteAllFilesThatMayBeInCacheIn(project_id: UUID) {
    // The operator is chosen from project_id, IS for null and = otherwise, because = NULL matches
    // nothing in SQL; the SQL text can differ between calls, so null is passed instead of a fixed
    // statement identifier.
    driver.execute(null, """
    |DELETE
    |FROM files_that_may_be_in_cache
    |WHERE project_id ${if (project_id == null) "IS" else "="} ?
    """.trimMargin(), 1) {
          // The UUID is turned into its stored string form by the same adapter that decodes it on
          // read, so the comparison matches stored values.
          bindString(1, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
        }
    notifyQueries(-47614044, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * Deletes at most the rows matching both key columns; a null cache_directory throws
   * NullPointerException from !! when the binder runs.
   */
  public override fun deleteByIds(cache_directory: CacheDirectory?, download_file_url: String?) {
    driver.execute(2136317524, """
        |DELETE
        |FROM files_that_may_be_in_cache
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 2) {
          bindString(1, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory!!))
          // download_file_url is bound as is, so a null value makes the equality false and nothing
          // is deleted.
          bindString(2, download_file_url)
        }
    notifyQueries(2136317524, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * Builds a live Query for the project's row with the earliest next_try_after, ready or not; the
   * mapper receives the columns of SELECT * by position 0 to 5, so it relies on the table keeping
   * that column order.
   */
  public fun <T : Any> findNextTopFileThatMayBeInCacheIn(project_id: UUID, mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      tiles_package_info: TilesPackageInfo?,
      project_id: UUID?,
      next_try_after: DateTime,
      number_of_tries_made: Int
  ) -> T): Query<T> = FindNextTopFileThatMayBeInCacheInQuery(project_id) { cursor ->
    mapper(
      database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.decode(it) },
      cursor.getString(3)?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.decode(it) },
      database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Maps each row into Files_that_may_be_in_cache; project_id_ is renamed only to avoid shadowing
   * the method parameter.
   */
  override fun findNextTopFileThatMayBeInCacheIn(project_id: UUID): Query<Files_that_may_be_in_cache> = findNextTopFileThatMayBeInCacheIn(project_id) { cache_directory, download_file_url, tiles_package_info, project_id_, next_try_after, number_of_tries_made ->
    Files_that_may_be_in_cache(
      cache_directory,
      download_file_url,
      tiles_package_info,
      project_id_,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * Like findNextTopFileThatMayBeInCacheIn but only returns a row whose next_try_after is not
   * later than the given time; a null next_try_after throws here, when the Query is built, not
   * when it runs.
   */
  public fun <T : Any> findValidTopFileThatMayBeInCacheIn(project_id: UUID,
      next_try_after: DateTime?, mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      tiles_package_info: TilesPackageInfo?,
      project_id: UUID?,
      next_try_after: DateTime,
      number_of_tries_made: Int
  ) -> T): Query<T> = FindValidTopFileThatMayBeInCacheInQuery(project_id, next_try_after!!) { cursor ->
    mapper(
      database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.decode(it) },
      cursor.getString(3)?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.decode(it) },
      database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Row-typed form of the method above, passing the six decoded columns straight into
   * Files_that_may_be_in_cache.
   */
  override
      fun findValidTopFileThatMayBeInCacheIn(project_id: UUID, next_try_after: DateTime?):
      Query<Files_that_may_be_in_cache> = findValidTopFileThatMayBeInCacheIn(project_id,
      next_try_after) { cache_directory, download_file_url, tiles_package_info, project_id_,
      next_try_after_, number_of_tries_made ->
    Files_that_may_be_in_cache(
      cache_directory,
      download_file_url,
      tiles_package_info,
      project_id_,
      next_try_after_,
      number_of_tries_made
    )
  }

  /**
   * Plain INSERT, so a row that breaks a table constraint makes the driver report an error instead
   * of being skipped or replaced.
   */
  public override fun insert(
    cache_directory: CacheDirectory?,
    download_file_url: String?,
    tiles_package_info: TilesPackageInfo?,
    project_id: UUID?,
    next_try_after: DateTime?,
    number_of_tries_made: Int
  ) {
    // The six binders below are numbered in the same order as the column list, which is what ties
    // each value to its column.
    driver.execute(-90825317, """
        |INSERT INTO files_that_may_be_in_cache (
        |    cache_directory,
        |    download_file_url,
        |    tiles_package_info,
        |    project_id,
        |    next_try_after,
        |    number_of_tries_made
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          // cache_directory must be non-null; !! throws NullPointerException before the row is
          // written.
          bindString(1, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory!!))
          bindString(2, download_file_url)
          bindString(3, tiles_package_info?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.encode(it) })
          bindString(4, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
          // next_try_after is stored as a long produced by its adapter, which is what lets the
          // find queries compare and sort it numerically.
          bindLong(5, database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.encode(next_try_after!!))
          // Widened to Long because the driver binds integers only as longs; the mappers narrow it
          // back with toInt.
          bindLong(6, number_of_tries_made.toLong())
        }
    notifyQueries(-90825317, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * On a constraint conflict SQLite keeps the existing row and reports no error, yet the listeners
   * are still notified.
   */
  public override fun insertOrIgnore(
    cache_directory: CacheDirectory?,
    download_file_url: String?,
    tiles_package_info: TilesPackageInfo?,
    project_id: UUID?,
    next_try_after: DateTime?,
    number_of_tries_made: Int
  ) {
    driver.execute(-1442023344, """
        |INSERT OR IGNORE INTO files_that_may_be_in_cache (
        |    cache_directory,
        |    download_file_url,
        |    tiles_package_info,
        |    project_id,
        |    next_try_after,
        |    number_of_tries_made
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory!!))
          bindString(2, download_file_url)
          bindString(3, tiles_package_info?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.encode(it) })
          bindString(4, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
          bindLong(5, database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.encode(next_try_after!!))
          bindLong(6, number_of_tries_made.toLong())
        }
    notifyQueries(-1442023344, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * On a constraint conflict SQLite deletes the existing row and inserts this one, so all six
   * columns take the new values.
   */
  public override fun insertOrReplace(
    cache_directory: CacheDirectory?,
    download_file_url: String?,
    tiles_package_info: TilesPackageInfo?,
    project_id: UUID?,
    next_try_after: DateTime?,
    number_of_tries_made: Int
  ) {
    driver.execute(1883998198, """
        |INSERT OR REPLACE INTO files_that_may_be_in_cache (
        |    cache_directory,
        |    download_file_url,
        |    tiles_package_info,
        |    project_id,
        |    next_try_after,
        |    number_of_tries_made
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory!!))
          bindString(2, download_file_url)
          bindString(3, tiles_package_info?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.encode(it) })
          bindString(4, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
          bindLong(5, database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.encode(next_try_after!!))
          bindLong(6, number_of_tries_made.toLong())
        }
    notifyQueries(1883998198, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * Live Query for the row with this key pair; both arguments are forced non-null, so a null
   * either throws when the Query is built.
   */
  public fun <T : Any> selectById(
    cache_directory: CacheDirectory?,
    download_file_url: String?,
    mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      tiles_package_info: TilesPackageInfo?,
      project_id: UUID?,
      next_try_after: DateTime,
      number_of_tries_made: Int
    ) -> T
  ): Query<T> = SelectByIdQuery(cache_directory!!, download_file_url!!) { cursor ->
    mapper(
      database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.decode(it) },
      cursor.getString(3)?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.decode(it) },
      database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.decode(cursor.getLong(4)!!),
      cursor.getLong(5)!!.toInt()
    )
  }

  /**
   * Row-typed form of selectById; parameters carry a trailing underscore so the lambda does not
   * shadow the method arguments.
   */
  public override
      fun selectById(cache_directory: CacheDirectory?, download_file_url: String?):
      Query<Files_that_may_be_in_cache> = selectById(cache_directory,
      download_file_url) { cache_directory_, download_file_url_, tiles_package_info, project_id,
      next_try_after, number_of_tries_made ->
    Files_that_may_be_in_cache(
      cache_directory_,
      download_file_url_,
      tiles_package_info,
      project_id,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * The parameter order mirrors the SQL, the four SET values first and the two key columns last;
   * if no row has that key, nothing changes and no error is raised.
   */
  public override fun update(
    tiles_package_info: TilesPackageInfo?,
    project_id: UUID?,
    next_try_after: DateTime?,
    number_of_tries_made: Int,
    cache_directory: CacheDirectory?,
    download_file_url: String?
  ) {
    driver.execute(254120875, """
        |UPDATE files_that_may_be_in_cache
        |SET
        |    tiles_package_info = ?,
        |    project_id = ?,
        |    next_try_after = ?,
        |    number_of_tries_made = ?
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 6) {
          bindString(1, tiles_package_info?.let { database.files_that_may_be_in_cacheAdapter.tiles_package_infoAdapter.encode(it) })
          bindString(2, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
          // next_try_after is forced non-null because the column is bound as a long and read back
          // as non-null by the mappers.
          bindLong(3, database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.encode(next_try_after!!))
          bindLong(4, number_of_tries_made.toLong())
          bindString(5, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory!!))
          bindString(6, download_file_url)
        }
    notifyQueries(254120875, {database.filesThatMayBeInCacheQueries.selectAll +
            database.filesThatMayBeInCacheQueries.selectById +
            database.filesThatMayBeInCacheQueries.findValidTopFileThatMayBeInCacheIn +
            database.filesThatMayBeInCacheQueries.findNextTopFileThatMayBeInCacheIn})
  }

  /**
   * Holds the project_id captured when the Query was created and registers in
   * findNextTopFileThatMayBeInCacheIn, so writes that notify that list make its observers re-run
   * execute.
   */
  internal inner class FindNextTopFileThatMayBeInCacheInQuery<out T : Any>(
    val project_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findNextTopFileThatMayBeInCacheIn, mapper) {
    /**
     * Ascending order with LIMIT 1 returns the earliest row: with stored next_try_after values 10
     * and 20 for the project, the row with 10 comes back; an empty match yields no row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT *
    |FROM files_that_may_be_in_cache
    |WHERE project_id ${if (project_id == null) "IS" else "="} ?
    |ORDER BY next_try_after ASC
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
        }

    /**
     * Label for this query when it is printed or logged.
     */
    override fun toString(): String = "FilesThatMayBeInCache.sq:findNextTopFileThatMayBeInCacheIn"
  }

  /**
   * Captures both filter values; next_try_after is non-null here because the caller already forced
   * it.
   */
  internal inner class FindValidTopFileThatMayBeInCacheInQuery<out T : Any>(
    val project_id: UUID?,
    val next_try_after: DateTime,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findValidTopFileThatMayBeInCacheIn, mapper) {
    /**
     * Adds next_try_after <= ? before ordering: with stored values 10 and 20, a bound time of 15
     * returns the row with 10, while 5 returns no row because both are still in the future.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT *
    |FROM files_that_may_be_in_cache
    |WHERE project_id ${if (project_id == null) "IS" else "="} ? AND next_try_after <= ?
    |ORDER BY next_try_after ASC
    |LIMIT 1
    """.trimMargin(), 2) {
          bindString(1, project_id?.let { database.files_that_may_be_in_cacheAdapter.project_idAdapter.encode(it) })
          // Encoded with the same adapter as the stored column so both sides of <= are in the same
          // long units.
          bindLong(2, database.files_that_may_be_in_cacheAdapter.next_try_afterAdapter.encode(next_try_after))
        }

    override fun toString(): String = "FilesThatMayBeInCache.sq:findValidTopFileThatMayBeInCacheIn"
  }

  /**
   * Registers in the selectById list so any insert, update or delete notifies its observers.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val cache_directory: CacheDirectory,
    val download_file_url: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The SQL text never varies here, so unlike the project_id queries a fixed statement
     * identifier is passed.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-996327216, """
        |SELECT *
        |FROM files_that_may_be_in_cache
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 2) {
          bindString(1, database.files_that_may_be_in_cacheAdapter.cache_directoryAdapter.encode(cache_directory))
          // The key pair is compared with =, so at most the rows matching both key values are
          // returned.
          bindString(2, download_file_url)
        }

    override fun toString(): String = "FilesThatMayBeInCache.sq:selectById"
  }
}
