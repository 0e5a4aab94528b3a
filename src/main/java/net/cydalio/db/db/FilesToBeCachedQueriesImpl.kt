/*
 * Stores and reads rows of the files_to_be_cached table through a SQLDelight SqlDriver, and
 * returns each read as a Query whose cursor rows a mapper lambda turns into values. Read methods
 * come in pairs: one builds Files_to_be_cached rows, and the other takes a caller's mapper. Both
 * create an inner Query subclass that keeps the bound arguments and runs its SQL in execute().
 * Each Query subclass hands one of the copy-on-write lists to its base class, and every write
 * (insert, insertOrReplace, update, deleteAll, deleteById, deleteByProjectId) runs its statement
 * and then calls notifyQueries with all nine lists so that listening queries re-run. Column values
 * pass through the adapters on database.files_to_be_cachedAdapter in both directions, and reads
 * depend on the 0 to 7 column order of SELECT *.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.FilesToBeCachedQueries
import net.cydalio.db.local.Files_to_be_cached
import net.cydalio.db.local.FindPriorityCountForCache
import net.cydalio.models.FileToBeCached
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

/**
 * Implements FilesToBeCachedQueries on top of the driver; extending TransacterImpl supplies
 * notifyQueries and transaction handling. The database reference provides the column adapters and,
 * through database.filesToBeCachedQueries, the lists that writes notify.
 */
internal class FilesToBeCachedQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FilesToBeCachedQueries {
  /**
   * The list is copy-on-write so that writes can iterate it while queries add or remove themselves
   * from other threads; every write notifies it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Queries built by SelectByIdQuery are tracked in this list, and notifying it re-runs them after
   * any write.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The default mapper copies the eight decoded columns straight into a Files_to_be_cached, in
   * table order.
   */
  override fun selectById(cache_directory: CacheDirectory, download_file_url: String): Query<Files_to_be_cached>
      = selectById(cache_directory, download_file_url) { cache_directory, download_file_url, sheet_info, project_id,
      priority, cache_immediately, next_try_after, number_of_tries_made ->
    Files_to_be_cached(
      cache_directory,
      download_file_url,
      sheet_info,
      project_id,
      priority,
      cache_immediately,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * The generic form lets a caller map the row into any non-null type T instead of
   * Files_to_be_cached; it looks the row up by the pair of cache_directory and download_file_url.
   */
  fun <T : Any> selectById(
    cache_directory: CacheDirectory,
    download_file_url: String,
    mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      sheet_info: FileToBeCached.SheetInfo?,
      project_id: UUID?,
      priority: Int,
      cache_immediately: Boolean,
      next_try_after: DateTime,
      number_of_tries_made: Int
    ) -> T
  ): Query<T> {
    // The cursor is read by position, matching SELECT *: 0 cache_directory, 1 url, 2 sheet_info, 3
    // project_id, 4 priority, 5 cache_immediately, 6 next_try_after, 7 number_of_tries_made.
    // Reordering the table's columns would shift every index. Reads with !! throw on a stored
    // NULL; only sheet_info and project_id may be NULL, and they are decoded only when present.
    // Priority and tries are narrowed with toInt, and cache_immediately is true only for exactly
    // 1, so a stored 2 reads as false.
    return SelectByIdQuery(cache_directory, download_file_url) { cursor ->
      mapper(
        database.files_to_be_cachedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.decode(it) },
        cursor.getString(3)?.let { database.files_to_be_cachedAdapter.project_idAdapter.decode(it) },
        cursor.getLong(4)!!.toInt(),
        cursor.getLong(5)!! == 1L,
        database.files_to_be_cachedAdapter.next_try_afterAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  /**
   * Listener list for FindTopFilesToBeCachedNoFilterQuery instances.
   */
  internal val findTopFilesToBeCachedNoFilter: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds Files_to_be_cached rows for the due-entries query, which has no directory or priority
   * filter.
   */
  override fun findTopFilesToBeCachedNoFilter(next_try_after: DateTime, limit: Long): Query<Files_to_be_cached> = findTopFilesToBeCachedNoFilter(next_try_after, limit) { cache_directory, download_file_url, sheet_info,
      project_id, priority, cache_immediately, next_try_after, number_of_tries_made ->
    Files_to_be_cached(
      cache_directory,
      download_file_url,
      sheet_info,
      project_id,
      priority,
      cache_immediately,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * Decodes rows the same way as selectById; only the SQL and the bound arguments differ.
   */
  fun <T : Any> findTopFilesToBeCachedNoFilter(
    next_try_after: DateTime,
    limit: Long,
    mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      sheet_info: FileToBeCached.SheetInfo?,
      project_id: UUID?,
      priority: Int,
      cache_immediately: Boolean,
      next_try_after: DateTime,
      number_of_tries_made: Int
    ) -> T
  ): Query<T> {
    // Column indices and null handling match the selectById mapper, so a schema change must update
    // all four copies of this mapping together.
    return FindTopFilesToBeCachedNoFilterQuery(next_try_after, limit) { cursor ->
      mapper(
        database.files_to_be_cachedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.decode(it) },
        cursor.getString(3)?.let { database.files_to_be_cachedAdapter.project_idAdapter.decode(it) },
        cursor.getLong(4)!!.toInt(),
        cursor.getLong(5)!! == 1L,
        database.files_to_be_cachedAdapter.next_try_afterAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  /**
   * Listener list for FindTopFilesToBeCachedExcludeTempQuery instances.
   */
  internal val findTopFilesToBeCachedExcludeTemp: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Here cache_directory is the directory to leave out, not one to match; it is passed on as the
   * != argument.
   */
  override fun findTopFilesToBeCachedExcludeTemp(
    next_try_after: DateTime,
    cache_directory: CacheDirectory,
    limit: Long
  ): Query<Files_to_be_cached> = findTopFilesToBeCachedExcludeTemp(next_try_after, cache_directory, limit) {
      cache_directory, download_file_url, sheet_info, project_id, priority, cache_immediately, next_try_after,
      number_of_tries_made ->
    Files_to_be_cached(
      cache_directory,
      download_file_url,
      sheet_info,
      project_id,
      priority,
      cache_immediately,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * Returns due rows from every directory except the one given, with the same ordering and limit
   * as the unfiltered query.
   */
  fun <T : Any> findTopFilesToBeCachedExcludeTemp(
    next_try_after: DateTime,
    cache_directory: CacheDirectory,
    limit: Long,
    mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      sheet_info: FileToBeCached.SheetInfo?,
      project_id: UUID?,
      priority: Int,
      cache_immediately: Boolean,
      next_try_after: DateTime,
      number_of_tries_made: Int
    ) -> T
  ): Query<T> {
    // Decodes with the shared column layout described at the selectById mapper.
    return FindTopFilesToBeCachedExcludeTempQuery(next_try_after, cache_directory, limit) { cursor ->
      mapper(
        database.files_to_be_cachedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.decode(it) },
        cursor.getString(3)?.let { database.files_to_be_cachedAdapter.project_idAdapter.decode(it) },
        cursor.getLong(4)!!.toInt(),
        cursor.getLong(5)!! == 1L,
        database.files_to_be_cachedAdapter.next_try_afterAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  /**
   * Listener list for the four-priority query.
   */
  internal val findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * The four priority parameters fill the four placeholders of an IN list. Repeating a value is
   * allowed and simply narrows the set, so passing 1, 1, 2, 3 matches only priorities 1, 2 and 3.
   */
  override fun findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(
    next_try_after: DateTime,
    priority: Int,
    priority_: Int,
    priority__: Int,
    priority___: Int,
    limit: Long
  ): Query<Files_to_be_cached> = findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(next_try_after,
      priority, priority_, priority__, priority___, limit) { cache_directory, download_file_url, sheet_info,
      project_id, priority, cache_immediately, next_try_after, number_of_tries_made ->
    Files_to_be_cached(
      cache_directory,
      download_file_url,
      sheet_info,
      project_id,
      priority,
      cache_immediately,
      next_try_after,
      number_of_tries_made
    )
  }

  /**
   * Returns due rows whose priority equals one of the four given values, ordered and limited like
   * the other top-files queries.
   */
  fun <T : Any> findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes(
    next_try_after: DateTime,
    priority: Int,
    priority_: Int,
    priority__: Int,
    priority___: Int,
    limit: Long,
    mapper: (
      cache_directory: CacheDirectory,
      download_file_url: String,
      sheet_info: FileToBeCached.SheetInfo?,
      project_id: UUID?,
      priority: Int,
      cache_immediately: Boolean,
      next_try_after: DateTime,
      number_of_tries_made: Int
    ) -> T
  ): Query<T> {
    // Decodes with the shared column layout.
    return FindTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowResQuery(next_try_after, priority, priority_,
        priority__, priority___, limit) { cursor ->
      mapper(
        database.files_to_be_cachedAdapter.cache_directoryAdapter.decode(cursor.getString(0)!!),
        cursor.getString(1)!!,
        cursor.getString(2)?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.decode(it) },
        cursor.getString(3)?.let { database.files_to_be_cachedAdapter.project_idAdapter.decode(it) },
        cursor.getLong(4)!!.toInt(),
        cursor.getLong(5)!! == 1L,
        database.files_to_be_cachedAdapter.next_try_afterAdapter.decode(cursor.getLong(6)!!),
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  /**
   * Listener list for HasPendingFilesToBeCachedQuery instances.
   */
  internal val hasPendingFilesToBeCached: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The SQL returns one row holding 0 or 1 from EXISTS, and the mapper turns it into a Boolean by
   * comparing with 1.
   */
  override fun hasPendingFilesToBeCached(project_id: UUID?): Query<Boolean> =
      HasPendingFilesToBeCachedQuery(project_id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Listener list for FindCountOfFilesInCacheQuery instances.
   */
  internal val findCountOfFilesInCache: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row, holding 0 for an empty directory, so the !! read
   * always finds a value.
   */
  override fun findCountOfFilesInCache(cache_directory: CacheDirectory): Query<Long> =
      FindCountOfFilesInCacheQuery(cache_directory) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Listener list for FindPriorityCountForCacheQuery instances.
   */
  internal val findPriorityCountForCache: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Wraps each (priority, count) row in a FindPriorityCountForCache.
   */
  override fun findPriorityCountForCache(cache_directory: CacheDirectory): Query<FindPriorityCountForCache> = findPriorityCountForCache(cache_directory) { priority, count ->
    FindPriorityCountForCache(
      priority,
      count
    )
  }

  /**
   * Priority is narrowed from Long with toInt while count stays Long; an empty directory gives an
   * empty result rather than a row with zero.
   */
  fun <T : Any> findPriorityCountForCache(cache_directory: CacheDirectory, mapper: (priority: Int, count:
      Long) -> T): Query<T> = FindPriorityCountForCacheQuery(cache_directory) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!
    )
  }

  /**
   * This list is included in every write's notification, so queries listening on it re-run after
   * changes here.
   */
  internal val findInfoForCachedFiles: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Adds one row with all eight columns; sheet_info and project_id are stored as SQL NULL when
   * absent. A plain INSERT aborts when it breaks a table constraint instead of overwriting, unlike
   * insertOrReplace.
   */
  override fun insert(
    cache_directory: CacheDirectory,
    download_file_url: String,
    sheet_info: FileToBeCached.SheetInfo?,
    project_id: UUID?,
    priority: Int,
    cache_immediately: Boolean,
    next_try_after: DateTime,
    number_of_tries_made: Int
  ) {
    // Placeholders are bound in the order of the column list, so parameter 1 is cache_directory
    // and parameter 8 is number_of_tries_made.
    driver.execute(-1337166209, """
        |INSERT INTO files_to_be_cached (
        |    cache_directory,
        |    download_file_url,
        |    sheet_info,
        |    project_id,
        |    priority,
        |    cache_immediately,
        |    next_try_after,
        |    number_of_tries_made
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // The adapter's result is asserted non-null, so an encoding that yields null throws
          // while binding, before the row is written.
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindString(2, download_file_url)
          bindString(3, sheet_info?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.encode(it) })
          bindString(4, project_id?.let { database.files_to_be_cachedAdapter.project_idAdapter.encode(it) })
          bindLong(5, priority.toLong())
          // Booleans are stored as 1 or 0, and readers treat only 1 as true.
          bindLong(6, if (cache_immediately) 1L else 0L)
          // next_try_after is stored as the adapter's Long, and the top-files queries compare and
          // sort on that number, so time order holds only if the encoding keeps later times
          // larger.
          bindLong(7, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          bindLong(8, number_of_tries_made.toLong())
        }
    // Runs after the statement so that listeners re-query the changed table; inside a transaction,
    // TransacterImpl holds the notification until commit.
    notifyQueries(-1337166209) {
      // Every read list is notified regardless of which rows changed, since an insert can alter
      // any of these results.
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Uses the same columns and bindings as insert, but INSERT OR REPLACE makes SQLite delete any
   * row that clashes with a uniqueness constraint and then insert the new one, so it acts as an
   * upsert.
   */
  override fun insertOrReplace(
    cache_directory: CacheDirectory,
    download_file_url: String,
    sheet_info: FileToBeCached.SheetInfo?,
    project_id: UUID?,
    priority: Int,
    cache_immediately: Boolean,
    next_try_after: DateTime,
    number_of_tries_made: Int
  ) {
    // Placeholder order matches the column list, as in insert.
    driver.execute(-1751060590, """
        |INSERT OR REPLACE INTO files_to_be_cached (
        |    cache_directory,
        |    download_file_url,
        |    sheet_info,
        |    project_id,
        |    priority,
        |    cache_immediately,
        |    next_try_after,
        |    number_of_tries_made
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindString(2, download_file_url)
          bindString(3, sheet_info?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.encode(it) })
          bindString(4, project_id?.let { database.files_to_be_cachedAdapter.project_idAdapter.encode(it) })
          bindLong(5, priority.toLong())
          bindLong(6, if (cache_immediately) 1L else 0L)
          bindLong(7, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          bindLong(8, number_of_tries_made.toLong())
        }
    // Notifies the same nine lists as insert.
    notifyQueries(-1751060590) {
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Rewrites the six non-key columns of the row identified by cache_directory and
   * download_file_url. The key comes last in the parameters because the SET placeholders come
   * before the WHERE ones. If no row matches, nothing changes and no error is raised, yet
   * listeners are still notified.
   */
  override fun update(
    sheet_info: FileToBeCached.SheetInfo?,
    project_id: UUID?,
    priority: Int,
    cache_immediately: Boolean,
    next_try_after: DateTime,
    number_of_tries_made: Int,
    cache_directory: CacheDirectory,
    download_file_url: String
  ) {
    driver.execute(-992220017, """
        |UPDATE files_to_be_cached
        |SET
        |    sheet_info = ?,
        |    project_id = ?,
        |    priority = ?,
        |    cache_immediately = ?,
        |    next_try_after = ?,
        |    number_of_tries_made = ?
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 8) {
          // Bind indices 1 to 6 follow the SET list, and 7 and 8 fill the WHERE clause.
          bindString(1, sheet_info?.let { database.files_to_be_cachedAdapter.sheet_infoAdapter.encode(it) })
          bindString(2, project_id?.let { database.files_to_be_cachedAdapter.project_idAdapter.encode(it) })
          bindLong(3, priority.toLong())
          bindLong(4, if (cache_immediately) 1L else 0L)
          bindLong(5, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          bindLong(6, number_of_tries_made.toLong())
          // The key encodes the same way as in insert, so the WHERE comparison finds rows written
          // there.
          bindString(7, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindString(8, download_file_url)
        }
    // Notifies every read list after the update.
    notifyQueries(-992220017) {
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Empties the whole table and then notifies every read list, so active queries see empty
   * results.
   */
  override fun deleteAll(): Unit {
    // The statement has no parameters, so the count is 0 and no binder is passed.
    driver.execute(328959600, """DELETE FROM files_to_be_cached""", 0)
    notifyQueries(328959600) {
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Removes rows that match both cache_directory and download_file_url; finding no match is not an
   * error.
   */
  override fun deleteById(cache_directory: CacheDirectory, download_file_url: String): Unit {
    driver.execute(1607854307, """
        |DELETE
        |FROM files_to_be_cached
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 2) {
          // Binding order follows the WHERE clause: directory first, then URL.
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindString(2, download_file_url)
        }
    // Listeners are notified even when nothing was deleted.
    notifyQueries(1607854307) {
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Deletes every row for one project, or the rows with no project when project_id is null.
   */
  override fun deleteByProjectId(project_id: UUID?): Unit {
    // In SQL, "= NULL" never matches, so a null id must switch the operator to IS; binding NULL
    // with IS then selects rows whose project_id is NULL.
    val project_idIsNull = project_id==null
    // The SQL text differs between the two cases, so null is passed as the statement identifier
    // rather than one fixed number, while notifyQueries below still uses a fixed one.
    driver.execute(null, """
        |DELETE
        |FROM files_to_be_cached
        |WHERE project_id ${ if (project_idIsNull) "IS" else "=" } ?
        """.trimMargin(), 1) {
          // Binds NULL when project_id is null, pairing with the IS form: null gives "project_id
          // IS NULL", and an id gives "project_id =" its encoded value.
          bindString(1, project_id?.let { database.files_to_be_cachedAdapter.project_idAdapter.encode(it) })
        }
    notifyQueries(-1434270388) {
      database.filesToBeCachedQueries.selectById +
          database.filesToBeCachedQueries.hasPendingFilesToBeCached +
          database.filesToBeCachedQueries.selectAll +
          database.filesToBeCachedQueries.findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes +
          database.filesToBeCachedQueries.findTopFilesToBeCachedExcludeTemp +
          database.filesToBeCachedQueries.findTopFilesToBeCachedNoFilter +
          database.filesToBeCachedQueries.findPriorityCountForCache +
          database.filesToBeCachedQueries.findCountOfFilesInCache +
          database.filesToBeCachedQueries.findInfoForCachedFiles
    }
  }

  /**
   * Holds the key of one row and runs the lookup each time the Query executes; passing selectById
   * to the base class links it to write notifications.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val cache_directory: CacheDirectory,
    val download_file_url: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * supplies the eight columns in table order, which the mapper reads by index.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1812691020, """
        |SELECT *
        |FROM files_to_be_cached
        |WHERE cache_directory = ? AND download_file_url = ?
        """.trimMargin(), 2) {
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindString(2, download_file_url)
        }

    /**
     * Label shown when the query is printed.
     */
    override fun toString(): String = "FilesToBeCached.sq:selectById"
  }

  /**
   * Holds the cutoff time and row limit for the unfiltered top-files lookup.
   */
  internal inner class FindTopFilesToBeCachedNoFilterQuery<out T : Any>(
    val next_try_after: DateTime,
    val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findTopFilesToBeCachedNoFilter, mapper) {
    /**
     * Picks rows that are due, meaning next_try_after is at or before the given time. Rows flagged
     * cache_immediately come first, then lower priority numbers, then the earliest due time. For
     * example, rows (flag 1, priority 5), (flag 0, priority 1) and (flag 1, priority 2) come back
     * as (1, 2), (1, 5), (0, 1).
     */
    override fun execute(): SqlCursor = driver.executeQuery(250557370, """
        |SELECT *
        |FROM files_to_be_cached
        |WHERE next_try_after <= ?
        |ORDER BY
        |    cache_immediately DESC,
        |    priority ASC,
        |    next_try_after ASC
        |LIMIT ?
        """.trimMargin(), 2) {
          bindLong(1, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          // SQLite treats a negative LIMIT as no limit and a LIMIT of 0 as no rows.
          bindLong(2, limit)
        }

    override fun toString(): String = "FilesToBeCached.sq:findTopFilesToBeCachedNoFilter"
  }

  /**
   * Uses the same due-time and ordering rules as the unfiltered query, plus one directory to
   * exclude.
   */
  internal inner class FindTopFilesToBeCachedExcludeTempQuery<out T : Any>(
    val next_try_after: DateTime,
    val cache_directory: CacheDirectory,
    val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findTopFilesToBeCachedExcludeTemp, mapper) {
    /**
     * The only difference from the unfiltered SQL is the cache_directory != ? condition, which
     * skips rows in the given directory.
     */
    override fun execute(): SqlCursor = driver.executeQuery(216118797, """
        |SELECT *
        |FROM files_to_be_cached
        |WHERE
        |    next_try_after <= ? AND
        |    cache_directory != ?
        |ORDER BY
        |    cache_immediately DESC,
        |    priority ASC,
        |    next_try_after ASC
        |LIMIT ?
        """.trimMargin(), 3) {
          // Bind order follows the placeholders: time, excluded directory, limit.
          bindLong(1, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          bindString(2, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
          bindLong(3, limit)
        }

    override fun toString(): String = "FilesToBeCached.sq:findTopFilesToBeCachedExcludeTemp"
  }

  /**
   * Carries the cutoff time, the four priority values and the limit for the priority-filtered
   * lookup.
   */
  internal inner class FindTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowResQuery<out T : Any>(
    val next_try_after: DateTime,
    val priority: Int,
    val priority_: Int,
    val priority__: Int,
    val priority___: Int,
    val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes, mapper) {
    /**
     * Combines the due-time test with membership in the four priorities, then orders and limits as
     * the other top-files queries do.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-178877667, """
        |SELECT *
        |FROM files_to_be_cached
        |WHERE
        |    next_try_after <= ? AND
        |    (
        |        priority IN (?, ?, ?, ?)
        |    )
        |ORDER BY
        |    cache_immediately DESC,
        |    priority ASC,
        |    next_try_after ASC
        |LIMIT ?
        """.trimMargin(), 6) {
          // Parameters 2 to 5 fill the IN list in order, and parameter 6 is the limit.
          bindLong(1, database.files_to_be_cachedAdapter.next_try_afterAdapter.encode(next_try_after))
          bindLong(2, priority.toLong())
          bindLong(3, priority_.toLong())
          bindLong(4, priority__.toLong())
          bindLong(5, priority___.toLong())
          bindLong(6, limit)
        }

    override fun toString(): String = "FilesToBeCached.sq:findTopFilesToBeCachedOnlyPlanTextBimThumbsPlanThumbsAndLowRes"
  }

  /**
   * Holds an optional project id; the base class links this query to the hasPendingFilesToBeCached
   * list.
   */
  internal inner class HasPendingFilesToBeCachedQuery<out T : Any>(
    val project_id: UUID?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasPendingFilesToBeCached, mapper) {
    override fun execute(): SqlCursor {
      // Decided on each execute, because the SQL text must use IS for null and = otherwise.
      val project_idIsNull = project_id==null
      // EXISTS stops at the first matching row and always returns one row: 1 if any entry has that
      // project id and 0 if none. A null id asks whether any entry has no project.
      return driver.executeQuery(null, """
          |SELECT EXISTS (
          |    SELECT 1
          |    FROM files_to_be_cached
          |    WHERE project_id ${ if (project_idIsNull) "IS" else "=" } ?
          |) AS has_pending_files_to_be_cached
          """.trimMargin(), 1) {
            bindString(1, project_id?.let { database.files_to_be_cachedAdapter.project_idAdapter.encode(it) })
          }
    }

    override fun toString(): String = "FilesToBeCached.sq:hasPendingFilesToBeCached"
  }

  /**
   * Counts the entries in one directory.
   */
  internal inner class FindCountOfFilesInCacheQuery<out T : Any>(
    val cache_directory: CacheDirectory,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findCountOfFilesInCache, mapper) {
    /**
     * SQLite accepts == as the same equality test as =.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1811593165, """
        |SELECT COUNT(*)
        |FROM files_to_be_cached
        |WHERE
        |    cache_directory == ?
        """.trimMargin(), 1) {
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
        }

    override fun toString(): String = "FilesToBeCached.sq:findCountOfFilesInCache"
  }

  /**
   * Groups one directory's entries by priority.
   */
  internal inner class FindPriorityCountForCacheQuery<out T : Any>(
    val cache_directory: CacheDirectory,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findPriorityCountForCache, mapper) {
    /**
     * Returns one row per distinct priority, in ascending order, with its entry count; for
     * priorities 3, 1, 1 the result is (1, 2) then (3, 1).
     */
    override fun execute(): SqlCursor = driver.executeQuery(464720229, """
        |SELECT
        |    priority,
        |    COUNT(*) AS count
        |FROM
        |    files_to_be_cached
        |WHERE
        |    cache_directory = ?
        |GROUP BY
        |    priority
        |ORDER BY
        |    priority ASC
        """.trimMargin(), 1) {
          // The directory is encoded as in insert, so the equality test matches stored rows.
          bindString(1, database.files_to_be_cachedAdapter.cache_directoryAdapter.encode(cache_directory)!!)
        }

    override fun toString(): String = "FilesToBeCached.sq:findPriorityCountForCache"
  }
}
