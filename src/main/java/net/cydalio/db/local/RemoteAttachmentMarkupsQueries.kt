/*
 * Each row records one API call for an attachment markup. It holds its own id, the
 * attachment_markup_id and markupable_id it concerns, the project, an api_event, the user and
 * batch number, and an optional JSON payload. deleteByProjectId clears all records of one project
 * in one call. countPersistedApiCallsForLocalModelId counts the records that point at one local
 * markup id.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

interface RemoteAttachmentMarkupsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_attachment_markups>

  /**
   * Takes no arguments, so which row is the top one is decided only by the query's own ordering,
   * never by the caller.
   */
  fun selectTopApiCall(): Query<Remote_attachment_markups>

  fun countPersistedApiCallsForLocalModelId(attachment_markup_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Puts id, the record's own key, last. attachment_markup_id comes first, so the two UUIDs are
   * easy to mix up when arguments are passed by position.
   */
  fun update(
    attachment_markup_id: UUID,
    markupable_id: UUID,
    project_id: UUID,
    api_event: RemoteAttachmentMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
