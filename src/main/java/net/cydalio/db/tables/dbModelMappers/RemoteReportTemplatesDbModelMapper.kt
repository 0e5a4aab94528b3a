/*
 * Copies one Remote_report_templates row into a RemoteReportTemplate model, passing each column
 * unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_report_templates
import net.cydalio.models.remoteModels.RemoteReportTemplate

internal object RemoteReportTemplatesDbModelMapper: DbModelMapper<RemoteReportTemplate, Remote_report_templates>
{
    override fun Remote_report_templates.mapToModel(): RemoteReportTemplate
    {
        // Nullable columns pass straight through, so the model must accept null wherever the row's
        // column type allows it.
        return RemoteReportTemplate(id=id,
                report_template_id=report_template_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
