/*
 * Copies a stored report-template row into ReportTemplate, column by column, without conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Report_templates
import net.cydalio.models.ReportTemplate

object ReportTemplatesDbModelMapper : DbModelMapper<ReportTemplate, Report_templates> {
    override fun Report_templates.mapToModel(): ReportTemplate {
        // A row with deleted_at set still maps normally; this mapper filters nothing, and
        // recipients is handed over in its stored form.
        return ReportTemplate(
            id = id,
            name = name,
            projectId = project_id,
            userId = user_id,
            recipients = recipients,
            createdAt = created_at,
            updatedAt = updated_at,
            deletedAt = deleted_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at
        )
    }
}
