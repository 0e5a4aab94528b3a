/*
 * Holds one row of remote report template data, keyed by three UUIDs, plus an ApiEvent, a user id,
 * a batch number and an optional JSON payload. Its Adapter supplies the ColumnAdapters that map
 * the UUID and ApiEvent fields to and from String.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteReportTemplate

public data class Remote_report_templates(
  public val id: UUID,
  public val report_template_id: UUID,
  public val project_id: UUID,
  public val api_event: RemoteReportTemplate.ApiEvent,
  public val api_user_id: Long,
  public val api_batch_number: Long,
  public val json_string: String?
) {
  /**
   * trimMargin drops everything up to each leading '|', so each field prints on its own line,
   * indented two spaces.
   */
  public override fun toString(): String = """
  |Remote_report_templates [
  |  id: $id
  |  report_template_id: $report_template_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val report_template_idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val api_eventAdapter: ColumnAdapter<RemoteReportTemplate.ApiEvent, String>
  )
}
