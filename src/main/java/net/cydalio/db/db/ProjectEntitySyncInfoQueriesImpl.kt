/*
 * Stores one sync record per project id, holding a start time and a sync state, and runs every
 * read and write through the SqlDriver. Column values pass through the adapters on
 * database.project_entity_sync_infoAdapter: encode on the way in, decode on the way out. After
 * each write, the code calls notifyQueries with the selectAll and selectById listener lists, so
 * queries being observed re-run. Reads go through SelectByIdQuery, which registers itself under
 * selectById and maps each cursor row through a caller-supplied mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.ProjectEntitySyncInfoQueries
import net.cydalio.db.Project_entity_sync_info
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

internal class ProjectEntitySyncInfoQueriesImpl(
  internal val database: AnalyticsDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectEntitySyncInfoQueries {
  /**
   * Holds listeners of live queries for notification after writes; a copy-on-write list lets
   * listeners be added or removed while a notification is iterating it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) {
    // The same integer identifier goes to notifyQueries below, which ties the write to the
    // listener lists it refreshes.
    driver.execute(950255728, """
        |INSERT INTO project_entity_sync_info (
        |    project_id,
        |    sync_start_time,
        |    sync_state
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          // Bind positions are 1-based and follow the placeholder order in the VALUES clause.
          bindString(1, database.project_entity_sync_infoAdapter.project_idAdapter.encode(project_id))
          bindLong(2, database.project_entity_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
          bindString(3, database.project_entity_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
        }
    notifyQueries(950255728, {database.projectEntitySyncInfoQueries.selectAll + database.projectEntitySyncInfoQueries.selectById})
  }

  /**
   * On a uniqueness conflict, SQLite removes the existing row and inserts this one instead of
   * failing.
   */
  override fun insertOrReplace(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) {
    driver.execute(1804551361, """
        |INSERT OR REPLACE INTO project_entity_sync_info (
        |    project_id,
        |    sync_start_time,
        |    sync_state
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, database.project_entity_sync_infoAdapter.project_idAdapter.encode(project_id))
          bindLong(2, database.project_entity_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
          bindString(3, database.project_entity_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
        }
    notifyQueries(1804551361, {database.projectEntitySyncInfoQueries.selectAll + database.projectEntitySyncInfoQueries.selectById})
  }

  /**
   * Parameters are bound in placeholder order, SET values first and the WHERE id last. If no row
   * matches, nothing changes, but listeners are still notified.
   */
  override fun update(
    sync_start_time: DateTime,
    sync_state: SyncState,
    project_id: UUID
  ) {
    driver.execute(1295201920, """
        |UPDATE project_entity_sync_info
        |SET
        |    sync_start_time = ?,
        |    sync_state = ?
        |WHERE project_id = ?
        """.trimMargin(), 3) {
          bindLong(1, database.project_entity_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
          bindString(2, database.project_entity_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
          bindString(3, database.project_entity_sync_infoAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1295201920, {database.projectEntitySyncInfoQueries.selectAll + database.projectEntitySyncInfoQueries.selectById})
  }

  override fun deleteAll() {
    driver.execute(964766431, "DELETE FROM project_entity_sync_info", 0)
    notifyQueries(964766431, {database.projectEntitySyncInfoQueries.selectAll + database.projectEntitySyncInfoQueries.selectById})
  }

  override fun deleteByIds(project_id: Collection<UUID>) {
    // Builds one placeholder per id, e.g. three ids give "(?, ?, ?)". The SQL text varies with the
    // count, so execute gets a null identifier while notification uses a fixed one.
    val project_idIndexes = createArguments(count = project_id.size)
    driver.execute(null, """
    |DELETE
    |FROM project_entity_sync_info
    |WHERE project_id IN $project_idIndexes
    """.trimMargin(), project_id.size) {
      // The position is index + 1, so two ids bind to positions 1 and 2.
      project_id.forEachIndexed { index, project_id ->
          bindString(index + 1, database.project_entity_sync_infoAdapter.project_idAdapter.encode(project_id))
      }
    }
    notifyQueries(-571115361, {database.projectEntitySyncInfoQueries.selectAll + database.projectEntitySyncInfoQueries.selectById})
  }

  /**
   * Uses the overload below with a mapper that builds the plain row type.
   */
  override fun selectById(project_id: UUID): Query<Project_entity_sync_info> = selectById(project_id) { project_id_, sync_start_time, sync_state ->
    Project_entity_sync_info(
      project_id = project_id_,
      sync_start_time = sync_start_time,
      sync_state = sync_state
    )
  }

  /**
   * Columns are read by position in table order, as SELECT * returns them. The !! throws if a
   * stored column is NULL.
   */
  fun <T : Any> selectById(project_id: UUID, mapper: (
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) -> T): Query<T> = SelectByIdQuery(project_id) { cursor ->
    mapper(
      database.project_entity_sync_infoAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.project_entity_sync_infoAdapter.sync_start_timeAdapter.decode(cursor.getLong(1)!!),
      database.project_entity_sync_infoAdapter.sync_stateAdapter.decode(cursor.getString(2)!!)
    )
  }

  /**
   * Passing the selectById list to Query puts this query's listeners where the write methods
   * notify them.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Runs anew each time results are requested, binding the encoded project id to the single
     * placeholder.
     */
    override fun execute(): SqlCursor = driver.executeQuery(717451557, """
    |SELECT *
    |FROM project_entity_sync_info
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.project_entity_sync_infoAdapter.project_idAdapter.encode(project_id))
    }

    override fun toString(): String = "ProjectEntitySyncInfo.sq:selectById"
  }
}
