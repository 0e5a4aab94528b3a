/*
 * Declares UUID-keyed report template access: query builders for a project's active templates and
 * for one template's recipients as a String datum, plus project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.ReportTemplate

interface ReportTemplateDao : Dao<ReportTemplate, UUID> {
    fun buildQueryDataForActiveReportTemplatesIn(projectId: UUID): QueryData<ReportTemplate>
    fun deleteAllReportTemplatesIn(projectId: UUID)
    fun buildQueryDataForRecipientsIn(projectId: UUID, reportTemplateId: UUID): QueryDatum<String>
}
