/*
 * Turns a Report_templates row into a ReportTemplate model, copying the name, recipients, owner
 * ids and all five timestamp columns unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Report_templates
import net.cydalio.models.ReportTemplate

internal object ReportTemplatesDbModelMapper : DbModelMapper<ReportTemplate, Report_templates> {
    /**
     * Both the server timestamps and the device timestamps are carried over, along with deletedAt,
     * so callers still see every one of them on the model.
     */
    override fun Report_templates.mapToModel(): ReportTemplate {
        return ReportTemplate(
                id = id,
                name = name,
                recipients = recipients,
                projectId = project_id,
                userId = user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at
        )
    }
}
