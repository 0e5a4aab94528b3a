/*
 * Keeps API call records for bubbles. A record names the bubble, its task and project, up to four
 * files to be uploaded, an optional attachment, an api_event, the user, a batch number and an
 * optional JSON payload. Callers read the top record or one by id, count records per bubble, and
 * delete them by id, by project or all together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteBubble

interface RemoteBubblesQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Unlike the other record queries, this one is declared before selectById. Both return
   * Remote_bubbles rows.
   */
  fun selectTopApiCall(): Query<Remote_bubbles>

  fun selectById(id: UUID): Query<Remote_bubbles>

  fun countPersistedApiCallsForLocalModelId(bubble_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(bubble_id: UUID): Query<Long>

  /**
   * task_id is required, but attachment_id and the four file ids are nullable, so a record can
   * exist with no attachment and no pending file.
   */
  fun insert(
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Has thirteen parameters with id last. Eight of them are UUIDs, so pass arguments by name to
   * keep each one in its column.
   */
  fun update(
    bubble_id: UUID,
    task_id: UUID,
    project_id: UUID,
    thumb_file_to_be_uploaded_id: UUID?,
    full_file_to_be_uploaded_id: UUID?,
    flattened_file_to_be_uploaded_id: UUID?,
    original_file_to_be_uploaded_id: UUID?,
    attachment_id: UUID?,
    api_event: RemoteBubble.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
