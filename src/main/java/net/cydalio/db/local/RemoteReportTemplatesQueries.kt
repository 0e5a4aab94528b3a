/*
 * Declares the query methods for stored API calls about report templates. Each row links an event
 * to a template id and a project, with user, batch and optional JSON columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteReportTemplate
import net.cydalio.models.remoteModels.RemoteReportTemplate.ApiEvent

interface RemoteReportTemplatesQueries : Transacter {
  /**
   * ApiEvent here is RemoteReportTemplate.ApiEvent, brought in by the nested import rather than
   * through a shared type.
   */
  fun insert(
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun update(
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_report_templates>

  fun selectTopApiCall(): Query<Remote_report_templates>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * The argument is the template id, not the row id that selectById and deleteByIds use.
   */
  fun countPersistedApiCallsForLocalModelId(report_template_id: UUID): Query<Long>

  fun insertOrReplace(
    id: UUID,
    report_template_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
