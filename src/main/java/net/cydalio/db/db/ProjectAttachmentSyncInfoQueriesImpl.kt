/*
 * Stores and reads per-project sync records in the project_attachment_sync_info table, each row
 * holding a project UUID, a start time and a SyncState. Writes bind values through the database's
 * column adapters, run on the shared SqlDriver, then notify all three listener lists so observed
 * queries re-run. Reads return Query objects that keep their parameter and run SQL only when
 * executed. Their rows are decoded by the same adapters and handed to a mapper, which by default
 * builds the row data class.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.ProjectAttachmentSyncInfoQueries
import net.cydalio.db.Project_attachment_sync_info
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

internal class ProjectAttachmentSyncInfoQueriesImpl(
  internal val database: AnalyticsDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectAttachmentSyncInfoQueries {
  /**
   * Listener registries: a Query built with one of these lists adds itself there once it is
   * observed, and every write in this class notifies all three lists.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBySyncState: MutableList<Query<*>> = copyOnWriteList()

  override fun insert(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) {
    // The integer identifies this statement to the driver so it can reuse it; the same value is
    // passed to notifyQueries below.
    driver.execute(1626099504, """
        |INSERT INTO project_attachment_sync_info (
        |    project_id,
        |    sync_start_time,
        |    sync_state
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
	  // Bind order follows the column list: the id as a string, the start time as a long and the
	  // state as a string, each encoded by its adapter.
	  bindString(1, database.project_attachment_sync_infoAdapter.project_idAdapter.encode(project_id))
	  bindLong(2, database.project_attachment_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
	  bindString(3, database.project_attachment_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
	}
    // Runs only after the write; inside a transaction the notification is held until the
    // transaction ends.
    notifyQueries(1626099504, {database.projectAttachmentSyncInfoQueries.selectBySyncState +
        database.projectAttachmentSyncInfoQueries.selectAll +
        database.projectAttachmentSyncInfoQueries.selectById})
  }

  override fun insertOrReplace(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) {
    // Unlike insert, a row that conflicts on a uniqueness constraint is replaced instead of making
    // the statement fail.
    driver.execute(136007169, """
        |INSERT OR REPLACE INTO project_attachment_sync_info (
        |    project_id,
        |    sync_start_time,
        |    sync_state
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
	  bindString(1, database.project_attachment_sync_infoAdapter.project_idAdapter.encode(project_id))
	  bindLong(2, database.project_attachment_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
	  bindString(3, database.project_attachment_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
	}
    notifyQueries(136007169, {database.projectAttachmentSyncInfoQueries.selectBySyncState +
        database.projectAttachmentSyncInfoQueries.selectAll +
        database.projectAttachmentSyncInfoQueries.selectById})
  }

  override fun deleteAll() {
    driver.execute(220013599, """DELETE FROM project_attachment_sync_info""", 0)
    notifyQueries(220013599, {database.projectAttachmentSyncInfoQueries.selectBySyncState +
        database.projectAttachmentSyncInfoQueries.selectAll +
        database.projectAttachmentSyncInfoQueries.selectById})
  }

  override fun update(
    sync_start_time: DateTime,
    sync_state: SyncState,
    project_id: UUID
  ) {
    driver.execute(1971045696, """
        |UPDATE project_attachment_sync_info
        |SET
        |    sync_start_time = ?,
        |    sync_state = ?
        |WHERE project_id = ?
        """.trimMargin(), 3) {
	  // The id is bound last because it fills the third placeholder, in the WHERE clause; if no
	  // row has that id, nothing changes.
	  bindLong(1, database.project_attachment_sync_infoAdapter.sync_start_timeAdapter.encode(sync_start_time))
	  bindString(2, database.project_attachment_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
	  bindString(3, database.project_attachment_sync_infoAdapter.project_idAdapter.encode(project_id))
	}
    notifyQueries(1971045696, {database.projectAttachmentSyncInfoQueries.selectBySyncState +
        database.projectAttachmentSyncInfoQueries.selectAll +
        database.projectAttachmentSyncInfoQueries.selectById})
  }

  override fun deleteByIds(project_id: Collection<UUID>) {
    // Builds one placeholder per id, so three ids give a group of three ?, and the SQL text
    // changes with the collection size.
    val project_idIndexes = createArguments(count = project_id.size)
    // A null identifier is passed because the SQL text differs for each size, so no single cached
    // statement fits.
    driver.execute(null, """
    |DELETE
    |FROM project_attachment_sync_info
    |WHERE project_id IN $project_idIndexes
    """.trimMargin(), project_id.size) {
      // Binding indexes are 1-based, so the first id in iteration order goes to index 1.
      project_id.forEachIndexed { index, project_id_ ->
        bindString(index + 1, database.project_attachment_sync_infoAdapter.project_idAdapter.encode(project_id_))
      }
    }
    // A fixed identifier is still used for notification, even though the statement itself had
    // none.
    notifyQueries(980951519, {database.projectAttachmentSyncInfoQueries.selectBySyncState +
        database.projectAttachmentSyncInfoQueries.selectAll +
        database.projectAttachmentSyncInfoQueries.selectById})
  }

  /**
   * Delegates to the generic overload, passing the data class constructor as the mapper.
   */
  override fun selectById(project_id: UUID): Query<Project_attachment_sync_info> {
    return selectById(project_id) { project_id_, sync_start_time, sync_state ->
      Project_attachment_sync_info(project_id_, sync_start_time, sync_state)
    }
  }

  /**
   * Decoding reads SELECT * columns by position: 0 is the id, 1 is the start time and 2 is the
   * state. A null in any of them throws on !!.
   */
  fun <T : Any> selectById(project_id: UUID, mapper: (
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) -> T): Query<T> = SelectByIdQuery(project_id) { cursor ->
    mapper(
      database.project_attachment_sync_infoAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.project_attachment_sync_infoAdapter.sync_start_timeAdapter.decode(cursor.getLong(1)!!),
      database.project_attachment_sync_infoAdapter.sync_stateAdapter.decode(cursor.getString(2)!!)
    )
  }

  override fun selectBySyncState(sync_state: SyncState): Query<Project_attachment_sync_info> {
    return selectBySyncState(sync_state) { project_id, sync_start_time, sync_state_ ->
      Project_attachment_sync_info(project_id, sync_start_time, sync_state_)
    }
  }

  fun <T : Any> selectBySyncState(sync_state: SyncState, mapper: (
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState
  ) -> T): Query<T> = SelectBySyncStateQuery(sync_state) { cursor ->
    mapper(
      database.project_attachment_sync_infoAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.project_attachment_sync_infoAdapter.sync_start_timeAdapter.decode(cursor.getLong(1)!!),
      database.project_attachment_sync_infoAdapter.sync_stateAdapter.decode(cursor.getString(2)!!)
    )
  }

  /**
   * Keeps its id so that each execute runs the lookup again with it; passing selectById to Query
   * is what lets writes reach its listeners.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-895049755, """
    |SELECT *
    |FROM project_attachment_sync_info
    |WHERE project_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.project_attachment_sync_infoAdapter.project_idAdapter.encode(project_id))
    }

    /**
     * Label shown when the query is printed, for example in logs.
     */
    override fun toString(): String = "ProjectAttachmentSyncInfo.sq:selectById"
  }

  /**
   * Works like SelectByIdQuery but filters on the state; it registers in selectBySyncState.
   */
  internal inner class SelectBySyncStateQuery<out T : Any>(
    public val sync_state: SyncState,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBySyncState, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1901086548, """
    |SELECT *
    |FROM project_attachment_sync_info
    |WHERE sync_state = ?
    """.trimMargin(), 1) {
      // The state is encoded with the same adapter used on writes, so it compares equal to the
      // stored text.
      bindString(1, database.project_attachment_sync_infoAdapter.sync_stateAdapter.encode(sync_state))
    }

    override fun toString(): String = "ProjectAttachmentSyncInfo.sq:selectBySyncState"
  }
}
