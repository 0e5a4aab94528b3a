/*
 * Declares the queries on the remote_tables_monitor rows, each linking a remote table row id to a
 * project and a batch number. countRemoteCalls returns their total as a Query<Long>, and rows are
 * deleted by id, project or all.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface RemoteTablesMonitorQueries : Transacter {
  fun selectById(remote_table_row_id: UUID): Query<Remote_tables_monitor>

  fun countRemoteCalls(): Query<Long>

  /**
   * Accepts a MutableCollection of row ids rather than the plain Collection used elsewhere.
   */
  fun deleteByIds(remote_table_row_id: MutableCollection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun insert(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID,
  )

  fun insertOrReplace(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID,
  )

  /**
   * remote_table_row_id is last and is the key; project_id and api_batch_number are the values.
   */
  fun update(
    project_id: UUID,
    api_batch_number: Long,
    remote_table_row_id: UUID,
  )

  fun deleteAll()
}
