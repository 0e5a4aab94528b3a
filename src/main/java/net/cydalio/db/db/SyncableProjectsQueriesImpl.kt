/*
 * Runs the SQL for the syncable_projects table through a SqlDriver. Each read builds a Query whose
 * cursor rows are decoded with the database adapters (UUID from text, DateTime from a long) and
 * handed to a caller-supplied mapper. Each write binds encoded values, executes, then notifies the
 * live queries so observers re-run. The five copy-on-write lists hold those live Query objects,
 * one list per read. Typed overloads wrap the generic mapper versions in row classes, and
 * parameterised reads are inner classes that rebind their arguments on every execute.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.SelectLastSyncTimeById
import net.cydalio.db.local.SelectSyncableProjectsWithStatuses
import net.cydalio.db.local.SyncableProjectsQueries
import net.cydalio.db.local.Syncable_projects
import org.joda.time.DateTime

internal class SyncableProjectsQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SyncableProjectsQueries {
  /**
   * Holds the live Query objects of this read, which register here while they have listeners;
   * writes walk the list to notify them. A copy-on-write list lets notification iterate while
   * queries join or leave.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllForUser: MutableList<Query<*>> = copyOnWriteList()

  internal val selectSyncableProjectsWithStatuses: MutableList<Query<*>> = copyOnWriteList()

  internal val selectLastSyncTimeById: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(
    project_id: UUID,
    sync_start_time: DateTime?,
    last_sync_time: DateTime?
  ) {
    // The numeric first argument identifies the statement for the driver's statement cache, and
    // notifyQueries below reuses it for this write.
    driver.execute(833515189, """
    |INSERT INTO syncable_projects (
    |    project_id,
    |    sync_start_time,
    |    last_sync_time
    |)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
          bindString(1, database.syncable_projectsAdapter.project_idAdapter.encode(project_id))
          // A null DateTime skips the adapter and binds SQL NULL; otherwise the adapter turns it
          // into the stored long.
          bindLong(2, sync_start_time?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.encode(it) })
          bindLong(3, last_sync_time?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.encode(it) })
        }
    // The list is built inside a lambda, so TransacterImpl can defer the notification until an
    // enclosing transaction commits. It covers every read of this table plus the projects
    // accessibility check, which also reads syncable_projects.
    notifyQueries(833515189, {database.syncableProjectsQueries.selectAllForUser +
        database.syncableProjectsQueries.selectById +
        database.syncableProjectsQueries.selectAll +
        database.syncableProjectsQueries.selectSyncableProjectsWithStatuses +
        database.syncableProjectsQueries.selectLastSyncTimeById +
        database.projectsQueries.checkIfProjectIsAccessibleByUser})
  }

  override fun insertOrReplace(
    project_id: UUID,
    sync_start_time: DateTime?,
    last_sync_time: DateTime?
  ) {
    // On a unique-constraint conflict, SQLite's OR REPLACE deletes the clashing row and inserts
    // this one, whereas the plain insert above raises an error.
    driver.execute(-1066150884, """
    |INSERT OR REPLACE INTO syncable_projects (
    |    project_id,
    |    sync_start_time,
    |    last_sync_time
    |)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
          bindString(1, database.syncable_projectsAdapter.project_idAdapter.encode(project_id))
          bindLong(2, sync_start_time?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.encode(it) })
          bindLong(3, last_sync_time?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.encode(it) })
        }
    notifyQueries(-1066150884, {database.syncableProjectsQueries.selectAllForUser +
        database.syncableProjectsQueries.selectById +
        database.syncableProjectsQueries.selectAll +
        database.syncableProjectsQueries.selectSyncableProjectsWithStatuses +
        database.syncableProjectsQueries.selectLastSyncTimeById +
        database.projectsQueries.checkIfProjectIsAccessibleByUser})
  }

  override fun deleteAll() {
    driver.execute(2070878842, """DELETE FROM syncable_projects""", 0)
    notifyQueries(2070878842, {database.syncableProjectsQueries.selectAllForUser +
        database.syncableProjectsQueries.selectById +
        database.syncableProjectsQueries.selectAll +
        database.syncableProjectsQueries.selectSyncableProjectsWithStatuses +
        database.syncableProjectsQueries.selectLastSyncTimeById +
        database.projectsQueries.checkIfProjectIsAccessibleByUser})
  }

  override fun deleteByIds(project_id: Collection<UUID>) {
    // createArguments yields one placeholder per id, so three ids give (?, ?, ?) and the SQL text
    // differs by count.
    val projectIdIndexes = createArguments(count = project_id.size)
    // A null identifier keeps the driver from caching a statement whose text changes with the
    // collection size.
    driver.execute(null, """
    |DELETE
    |FROM syncable_projects
    |WHERE project_id IN $projectIdIndexes
    """.trimMargin(), project_id.size) {
          // Bind indexes start at 1, hence index + 1 for each id in the collection's iteration
          // order.
          project_id.forEachIndexed { index, project_id_ ->
            bindString(index + 1, database.syncable_projectsAdapter.project_idAdapter.encode(project_id_))
          }
        }
    notifyQueries(1545989498, {database.syncableProjectsQueries.selectAllForUser +
        database.syncableProjectsQueries.selectById +
        database.syncableProjectsQueries.selectAll +
        database.syncableProjectsQueries.selectSyncableProjectsWithStatuses +
        database.syncableProjectsQueries.selectLastSyncTimeById +
        database.projectsQueries.checkIfProjectIsAccessibleByUser})
  }

  /**
   * Reads every row. The !! treats project_id as never null, while both times are decoded only
   * when their column holds a value.
   */
  fun <T : Any> selectAll(mapper: (
    UUID,
    DateTime?,
    DateTime?
  ) -> T): Query<T> = Query(713612681, selectAll, driver, "SyncableProjects.sq", "selectAll",
      """
  |SELECT *
  |FROM syncable_projects
  """.trimMargin()) { cursor ->
    mapper(
      database.syncable_projectsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.decode(it) },
      cursor.getLong(2)?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.decode(it) }
    )
  }

  override fun selectAll(): Query<Syncable_projects> = selectAll { project_id, sync_start_time,
      last_sync_time ->
    Syncable_projects(
      project_id,
      sync_start_time,
      last_sync_time
    )
  }

  /**
   * Membership filtering lives in SelectAllForUserQuery; this method only supplies the column
   * decoding.
   */
  fun <T : Any> selectAllForUser(user_id: Long, mapper: (
    UUID,
    DateTime?,
    DateTime?
  ) -> T): Query<T> = SelectAllForUserQuery(user_id) { cursor ->
    mapper(
      database.syncable_projectsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.decode(it) },
      cursor.getLong(2)?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.decode(it) }
    )
  }

  override fun selectAllForUser(user_id: Long): Query<Syncable_projects> =
      selectAllForUser(user_id) { project_id, sync_start_time, last_sync_time ->
    Syncable_projects(
      project_id,
      sync_start_time,
      last_sync_time
    )
  }

  fun <T : Any> selectById(project_id: UUID, mapper: (
    UUID,
    DateTime?,
    DateTime?
  ) -> T): Query<T> = SelectByIdQuery(project_id) { cursor ->
    mapper(
      database.syncable_projectsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.decode(it) },
      cursor.getLong(2)?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.decode(it) }
    )
  }

  override fun selectById(project_id: UUID): Query<Syncable_projects> =
      selectById(project_id) { project_id_, sync_start_time, last_sync_time ->
    Syncable_projects(
      project_id_,
      sync_start_time,
      last_sync_time
    )
  }

  /**
   * Wraps each joined row in SelectSyncableProjectsWithStatuses, with the status fields null when
   * no status matched.
   */
  override fun selectSyncableProjectsWithStatuses(): Query<SelectSyncableProjectsWithStatuses>
      = selectSyncableProjectsWithStatuses { project_id, sync_start_time, last_sync_time, statusId,
      statusColor, statusName ->
    SelectSyncableProjectsWithStatuses(
      project_id,
      sync_start_time,
      last_sync_time,
      statusId,
      statusColor,
      statusName
    )
  }

  /**
   * The LEFT OUTER JOIN gives one row per status of a project, so a project with two live statuses
   * appears twice, and one with no statuses appears once with null status columns. Because the
   * deleted_at filter is applied after the join, a project whose statuses are all deleted yields
   * no row. Columns 3 to 5 are nullable for the same reason.
   */
  fun <T : Any> selectSyncableProjectsWithStatuses(mapper: (
    UUID,
    DateTime?,
    DateTime?,
    UUID?,
    String?,
    String?
  ) -> T): Query<T> = Query(865058765, selectSyncableProjectsWithStatuses, driver,
      "SyncableProjects.sq", "selectSyncableProjectsWithStatuses", """
  |SELECT syncable_projects.*,
  |    statuses.id AS statusId,
  |    statuses.color AS statusColor,
  |    statuses.name AS statusName
  |FROM syncable_projects
  |    LEFT OUTER JOIN statuses ON syncable_projects.project_id = statuses.project_id
  |WHERE statuses.deleted_at IS NULL
  """.trimMargin()) { cursor ->
    mapper(
      database.syncable_projectsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.syncable_projectsAdapter.sync_start_timeAdapter.decode(it) },
      cursor.getLong(2)?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.decode(it) },
      cursor.getString(3)?.let { database.statusesAdapter.idAdapter.decode(it) },
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  /**
   * Returns one single-column row per match. An empty result therefore means no such project,
   * while a row holding null means the project exists with no last_sync_time stored.
   */
  fun <T : Any> selectLastSyncTimeById(project_id: UUID, mapper: (DateTime?) -> T): Query<T>
      = SelectLastSyncTimeByIdQuery(project_id) { cursor ->
    mapper(
      cursor.getLong(0)?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.decode(it) }
    )
  }

  override fun selectLastSyncTimeById(project_id: UUID): Query<SelectLastSyncTimeById> =
      selectLastSyncTimeById(project_id) { last_sync_time ->
    SelectLastSyncTimeById(
      last_sync_time
    )
  }

  /**
   * Changes only last_sync_time and leaves sync_start_time as it was. Passing null clears the
   * column, and an id with no row updates nothing yet still notifies listeners.
   */
  override fun update(last_sync_time: DateTime?, project_id: UUID) {
    driver.execute(1178461381, """
    |UPDATE syncable_projects
    |SET
    |    last_sync_time = ?
    |WHERE project_id = ?
    """.trimMargin(), 2) {
          bindLong(1, last_sync_time?.let { database.syncable_projectsAdapter.last_sync_timeAdapter.encode(it) })
          bindString(2, database.syncable_projectsAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1178461381, {database.syncableProjectsQueries.selectAllForUser +
        database.syncableProjectsQueries.selectById +
        database.syncableProjectsQueries.selectAll +
        database.syncableProjectsQueries.selectSyncableProjectsWithStatuses +
        database.syncableProjectsQueries.selectLastSyncTimeById +
        database.projectsQueries.checkIfProjectIsAccessibleByUser})
  }

  /**
   * Keeps user_id so that each re-execution triggered by a notification binds the same user.
   */
  internal inner class SelectAllForUserQuery<out T : Any>(
    val user_id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllForUser, mapper) {
    /**
     * Only approved memberships that are not deleted count. The join does not deduplicate, so two
     * matching project_user rows for one user and project return that project twice.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1568506261, """
    |SELECT syncable_projects.*
    |FROM syncable_projects
    |    INNER JOIN project_user ON syncable_projects.project_id = project_user.project_id
    |WHERE
    |    project_user.user_id = ? AND
    |    project_user.is_approved = 1 AND
    |    project_user.deleted_at IS NULL
    """.trimMargin(), 1) {
          bindLong(1, user_id)
        }

    /**
     * The file and query name serve as the label in logs and debugging output.
     */
    override fun toString(): String = "SyncableProjects.sq:selectAllForUser"
  }

  /**
   * Keeps project_id for rebinding on every execute; a missing row yields an empty cursor rather
   * than an error.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(647197930, """
    |SELECT *
    |FROM syncable_projects
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.syncable_projectsAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "SyncableProjects.sq:selectById"
  }

  internal inner class SelectLastSyncTimeByIdQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectLastSyncTimeById, mapper) {
    /**
     * Selects only last_sync_time, so the mapper reads column 0 rather than the full row layout
     * used by the other reads.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1395954376, """
    |SELECT last_sync_time FROM syncable_projects
    |WHERE project_id = ?
    """.trimMargin(), 1) {
          bindString(1, database.syncable_projectsAdapter.project_idAdapter.encode(project_id))
        }

    override fun toString(): String = "SyncableProjects.sq:selectLastSyncTimeById"
  }
}
