/*
 * Declares the query methods for stored API calls about multi hyperlinks. Each row ties an event
 * to a multi hyperlink id, the sheet holding it and a project. Rows are added, updated, replaced,
 * read as Query objects and deleted by id, by project or all together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

interface RemoteMultiHyperlinksQueries : Transacter {
  fun insert(
    id: UUID,
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * update takes id last, while insert takes it first.
   */
  fun update(
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_multi_hyperlinks>

  fun selectTopApiCall(): Query<Remote_multi_hyperlinks>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun countPersistedApiCallsForLocalModelId(multi_hyperlink_id: UUID): Query<Long>

  /**
   * Counts every row on one sheet, across all multi hyperlinks there.
   */
  fun countPersistedApiCallsForSheetId(sheet_id: UUID): Query<Long>

  fun insertOrReplace(
    id: UUID,
    multi_hyperlink_id: UUID,
    sheet_id: UUID,
    project_id: UUID,
    api_event: RemoteMultiHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
