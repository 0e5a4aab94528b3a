/*
 * Declares the query methods for stored API calls about hyperlinks. Each row names the hyperlink,
 * the sheet it sits on, the project and the event, and may also point at an attachment or a form.
 * Rows are read as Query objects and deleted by id, by project or all at once.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteHyperlink

interface RemoteHyperlinksQueries : Transacter {
  /**
   * attachment_id and form_id are nullable while sheet_id is not, so each row must carry a sheet.
   */
  fun insert(
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun update(
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_hyperlinks>

  fun selectTopApiCall(): Query<Remote_hyperlinks>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun countPersistedApiCallsForLocalModelId(hyperlink_id: UUID): Query<Long>

  /**
   * Counts by sheet, so it covers rows for every hyperlink on that sheet rather than for one
   * hyperlink.
   */
  fun countPersistedApiCallsForSheetId(sheet_id: UUID): Query<Long>

  fun insertOrReplace(
    id: UUID,
    hyperlink_id: UUID,
    attachment_id: UUID?,
    form_id: UUID?,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
