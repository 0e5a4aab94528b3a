/*
 * Converts a Remote_report_templates row into a RemoteReportTemplate model, passing its seven
 * columns through unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_report_templates
import net.cydalio.models.remoteModels.RemoteReportTemplate

object RemoteReportTemplatesDbModelMapper : DbModelMapper<RemoteReportTemplate, Remote_report_templates> {

    override fun Remote_report_templates.mapToModel(): RemoteReportTemplate {
        // This is a positional call, so the order must match RemoteReportTemplate's constructor
        // parameters exactly.
        return RemoteReportTemplate(id, report_template_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
