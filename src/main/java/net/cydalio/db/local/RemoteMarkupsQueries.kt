/*
 * Declares the query methods for stored API calls about markups. Each row names the markup, its
 * sheet, the project and the event, along with user, batch and optional JSON columns. Rows are
 * read back as Query objects.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteMarkup

interface RemoteMarkupsQueries : Transacter {
  fun insert(
    id: UUID,
    markup_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun update(
    markup_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_markups>

  fun selectTopApiCall(): Query<Remote_markups>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun countPersistedApiCallsForLocalModelId(markup_id: UUID): Query<Long>

  /**
   * Counts by sheet_id, so it includes rows for every markup on that sheet. Like the per-markup
   * count, it yields a value only when executed.
   */
  fun countPersistedCallsAvailableForSheet(sheet_id: UUID): Query<Long>

  fun insertOrReplace(
    id: UUID,
    markup_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
