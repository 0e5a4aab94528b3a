/*
 * Records API calls for automatic hyperlinks. Unlike the other record types nearby, these carry no
 * JSON payload: only the hyperlink id, the project, an api_event, the user and a batch number.
 * Records can be counted per local hyperlink or per sheet, fetched one by one through
 * selectTopApiCall, and removed by id, by project or all at once.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

interface RemoteAutomaticHyperlinksQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_automatic_hyperlinks>

  fun countPersistedApiCallsForLocalModelId(automatic_hyperlink_id: UUID): Query<Long>

  /**
   * Takes sheet_id, a value absent from this record's columns, so the query must find sheet
   * membership elsewhere. Its name also differs from the countPersistedApiCallsForSheet used by
   * multi-hyperlinks.
   */
  fun countPersistedCallsAvailableForSheet(sheet_id: UUID): Query<Long>

  fun selectTopApiCall(): Query<Remote_automatic_hyperlinks>

  fun insert(
    id: UUID,
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long
  )

  fun insertOrReplace(
    id: UUID,
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long
  )

  /**
   * Needs id last. With no json_string, a change of event or batch means rewriting all five other
   * columns.
   */
  fun update(
    automatic_hyperlink_id: UUID,
    project_id: UUID,
    api_event: RemoteAutomaticHyperlink.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    id: UUID
  )
}
