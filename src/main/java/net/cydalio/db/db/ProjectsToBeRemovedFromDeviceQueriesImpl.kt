/*
 * Runs SQL against the projects_to_be_removed_from_device table through an SqlDriver. UUID project
 * ids pass through the database's column adapter, and Boolean flags are stored as 1L or 0L. Every
 * write method runs its statement and then calls notifyQueries with both the selectAll and
 * selectById listener lists, so live Query objects created by the read methods re-run. The read
 * methods register their queries in those same lists.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.ProjectsToBeRemovedFromDeviceQueries
import net.cydalio.db.local.Projects_to_be_removed_from_device

internal class ProjectsToBeRemovedFromDeviceQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectsToBeRemovedFromDeviceQueries { 
  /**
   * Holds live queries built by selectAll; write methods hand this list to notifyQueries so those
   * queries refresh.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  
  override fun deleteAll() {
        driver.execute(-315156929, """DELETE FROM projects_to_be_removed_from_device""", 0)
    // Both lists are notified because removing rows changes the results of either select.
    notifyQueries(-315156929) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  override fun deleteByIds(project_id: Collection<UUID>) {
        // Builds one placeholder per id, e.g. 3 ids give "(?, ?, ?)"; the driver identifier below
        // is null because the SQL text changes with the count.
        val projectIdIndexes = createArguments(count = project_id.size)
    driver.execute(null, """
    |DELETE
    |FROM projects_to_be_removed_from_device
    |WHERE project_id IN $projectIdIndexes
    """.trimMargin(), project_id.size) {
  // Bind positions are 1-based, so the id at list index 0 binds to placeholder 1.
  project_id.forEachIndexed { index, _project_id -> bindString(index + 1, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(_project_id)) }
  
}
    notifyQueries(2078149631) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  override fun deleteByProjectId(project_id: UUID) {
        driver.execute(-696969701, """
    |DELETE
    |FROM projects_to_be_removed_from_device
    |WHERE project_id = ?
    """.trimMargin(), 1) {
  bindString(1, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(project_id))
  
}
    notifyQueries(-696969701) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  override fun insert(
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  ) {
        driver.execute(264540432, """
    |INSERT INTO projects_to_be_removed_from_device (
    |    project_id,
    |    db_data_nuked,
    |    files_deleted
    |)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
  bindString(1, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(project_id))
  // Flags are stored as 1L or 0L; the selects read back only exactly 1L as true.
  bindLong(2, if(db_data_nuked) 1L else 0L)
  bindLong(3, if(files_deleted) 1L else 0L)
}
    notifyQueries(264540432) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  override fun insertOrReplace(
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  ) {
        // Unlike insert, a uniqueness conflict replaces the existing row instead of failing the
        // statement.
        driver.execute(-230741983, """
    |INSERT OR REPLACE INTO projects_to_be_removed_from_device (
    |    project_id,
    |    db_data_nuked,
    |    files_deleted
    |)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
  bindString(1, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(project_id))
  bindLong(2, if(db_data_nuked) 1L else 0L)
  bindLong(3, if(files_deleted) 1L else 0L)
}
    notifyQueries(-230741983) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  /**
   * Columns are read by position from SELECT *, so indexes 0 to 2 must match the table's column
   * order; a NULL in any column throws at the !! calls.
   */
  fun <T : Any> selectAll(mapper: (
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  ) -> T): Query<T> = Query(-1672423090, selectAll, driver, "ProjectsToBeRemovedFromDevice.sq", "selectAll", """
  |SELECT *
  |FROM projects_to_be_removed_from_device
  """.trimMargin()) { cursor ->
    mapper(
      database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!! == 1L,
      cursor.getLong(2)!! == 1L
    )
  }

  /**
   * Uses the generic overload with a mapper that builds the row class, keeping decoding in one
   * place.
   */
  override fun selectAll(): Query<Projects_to_be_removed_from_device> = selectAll { project_id, db_data_nuked, files_deleted ->
    Projects_to_be_removed_from_device(
      project_id,
      db_data_nuked,
      files_deleted
    )
  }

  fun <T : Any> selectById(project_id: UUID, mapper: (
    project_id: UUID,
    db_data_nuked: Boolean,
    files_deleted: Boolean
  ) -> T): Query<T> = SelectByIdQuery(project_id) { cursor ->
    mapper(
      database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!! == 1L,
      cursor.getLong(2)!! == 1L
    )
  }

  override fun selectById(project_id: UUID): Query<Projects_to_be_removed_from_device> = selectById(project_id) { project_id_, db_data_nuked, files_deleted ->
    Projects_to_be_removed_from_device(
      project_id_,
      db_data_nuked,
      files_deleted
    )
  }

  override fun update(
    db_data_nuked: Boolean,
    files_deleted: Boolean,
    project_id: UUID
  ) {
        // Parameters bind flags first and project_id last, matching the placeholder order in the
        // SQL rather than the column order.
        driver.execute(609486624, """
    |UPDATE projects_to_be_removed_from_device
    |SET
    |    db_data_nuked = ?,
    |    files_deleted = ?
    |WHERE project_id = ?
    """.trimMargin(), 3) {
  bindLong(1, if(db_data_nuked) 1L else 0L)
  bindLong(2, if(files_deleted) 1L else 0L)
  bindString(3, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(project_id))
}
    notifyQueries(609486624) { database.projectsToBeRemovedFromDeviceQueries.selectAll + database.projectsToBeRemovedFromDeviceQueries.selectById }
  }

  /**
   * Keeps project_id so that execute rebinds the same id each time the query is re-run after a
   * notification.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-305466939, """
    |SELECT *
    |FROM projects_to_be_removed_from_device
    |WHERE project_id = ?
    """.trimMargin(), 1) {
  bindString(1, database.projects_to_be_removed_from_deviceAdapter.project_idAdapter.encode(project_id))
}

    /**
     * Names the source file and query.
     */
    override fun toString(): String = "ProjectsToBeRemovedFromDevice.sq:selectById"
  }
}
