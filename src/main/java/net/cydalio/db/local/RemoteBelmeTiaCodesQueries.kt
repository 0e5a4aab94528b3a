/*
 * Declares the query methods for a table of API calls about BelmeTia codes. Each row carries the
 * code id and its BelmeTia.Key, a task, a project, an event, the user and batch number, and an
 * optional JSON payload. Rows are written with insert, update or insertOrReplace, and read back as
 * SQLDelight Query objects that run only when executed. They are removed by id, by project or all
 * at once. Because the interface extends Transacter, callers can group several of these calls in
 * one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

interface RemoteBelmeTiaCodesQueries : Transacter {
  fun insert(
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * update takes the row id last, while insert takes it first, so callers passing arguments by
   * position must not reuse one call's order for the other.
   */
  fun update(
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_hilti_qr_codes>

  fun selectTopApiCall(): Query<Remote_hilti_qr_codes>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Counts by key rather than by hilti_qr_id, so every queued call sharing the same BelmeTia.Key is
   * counted.
   */
  fun countPersistedApiCallsForLocalModelWithKey(hilti_qr_key: BelmeTia.Key): Query<Long>

  /**
   * Unlike selectTopApiCall, this read is narrowed to one BelmeTia.Key.
   */
  fun selectTopPostApiCallWithKey(hilti_qr_key: BelmeTia.Key): Query<Remote_hilti_qr_codes>

  fun insertOrReplace(
    id: UUID,
    hilti_qr_id: UUID,
    hilti_qr_key: BelmeTia.Key,
    task_id: UUID,
    project_id: UUID,
    api_event: RemoteBelmeTia.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
