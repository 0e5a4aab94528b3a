package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.RemoteTablesMonitorQueries
import net.cydalio.db.local.Remote_tables_monitor

/**
 * Queries of the remote_tables_monitor table: one row per pending remote row, keyed by
 * remote_table_row_id, with the API batch it belongs to.
 */
internal class RemoteTablesMonitorQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RemoteTablesMonitorQueries {
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val countRemoteCalls: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = selectById + countRemoteCalls

  override fun selectById(remote_table_row_id: UUID): Query<Remote_tables_monitor> =
      SelectByIdQuery(remote_table_row_id)

  override fun countRemoteCalls(): Query<Long> = Query(-1050413380, countRemoteCalls, driver,
      "RemoteTablesMonitor.sq", "countRemoteCalls", "SELECT COUNT(*) FROM remote_tables_monitor") {
      cursor -> cursor.getLong(0)!!
  }

  override fun deleteByIds(remote_table_row_id: MutableCollection<UUID>) {
    val idIndexes = createArguments(count = remote_table_row_id.size)
    driver.execute(null,
        """DELETE FROM remote_tables_monitor WHERE remote_table_row_id IN $idIndexes""",
        remote_table_row_id.size) {
      remote_table_row_id.forEachIndexed { index, id ->
        bindString(index + 1,
            database.remote_tables_monitorAdapter.remote_table_row_idAdapter.encode(id))
      }
    }
    notifyQueries(1738870046, ::allQueries)
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1916640830, """DELETE FROM remote_tables_monitor WHERE project_id = ?""", 1) {
      bindString(1, database.remote_tables_monitorAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1916640830, ::allQueries)
  }

  override fun insert(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID
  ) {
    driver.execute(-1456071301, """
    |INSERT INTO remote_tables_monitor (project_id, api_batch_number, remote_table_row_id)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, database.remote_tables_monitorAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_batch_number)
      bindString(3, database.remote_tables_monitorAdapter.remote_table_row_idAdapter.encode(
          remote_table_row_id))
    }
    notifyQueries(-1456071301, ::allQueries)
  }

  override fun insertOrReplace(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID
  ) {
    driver.execute(1140519780, """
    |INSERT OR REPLACE INTO remote_tables_monitor (project_id, api_batch_number, remote_table_row_id)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, database.remote_tables_monitorAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_batch_number)
      bindString(3, database.remote_tables_monitorAdapter.remote_table_row_idAdapter.encode(
          remote_table_row_id))
    }
    notifyQueries(1140519780, ::allQueries)
  }

  override fun update(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID
  ) {
    driver.execute(-1123460595, """
    |UPDATE remote_tables_monitor
    |SET project_id = ?, api_batch_number = ?
    |WHERE remote_table_row_id = ?
    """.trimMargin(), 3) {
      bindString(1, database.remote_tables_monitorAdapter.project_idAdapter.encode(project_id))
      bindLong(2, api_batch_number)
      bindString(3, database.remote_tables_monitorAdapter.remote_table_row_idAdapter.encode(
          remote_table_row_id))
    }
    notifyQueries(-1123460595, ::allQueries)
  }

  override fun deleteAll() {
    driver.execute(-1294738306, """DELETE FROM remote_tables_monitor""", 0)
    notifyQueries(-1294738306, ::allQueries)
  }

  internal inner class SelectByIdQuery(
    val remote_table_row_id: UUID
  ) : Query<Remote_tables_monitor>(selectById, { cursor ->
    Remote_tables_monitor(
      database.remote_tables_monitorAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      database.remote_tables_monitorAdapter.remote_table_row_idAdapter.decode(cursor.getString(2)!!)
    )
  }) {
    override fun execute(): SqlCursor = driver.executeQuery(-203561949, """
    |SELECT project_id, api_batch_number, remote_table_row_id
    |FROM remote_tables_monitor
    |WHERE remote_table_row_id = ?
    """.trimMargin(), 1) {
      bindString(1, database.remote_tables_monitorAdapter.remote_table_row_idAdapter.encode(
          remote_table_row_id))
    }

    override fun toString(): String = "RemoteTablesMonitor.sq:selectById"
  }
}
