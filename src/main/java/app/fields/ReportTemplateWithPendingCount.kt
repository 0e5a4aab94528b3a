/*
 * Pairs a report template with a Long pending count.
 */
package app.fields

import net.cydalio.models.ReportTemplate

data class ReportTemplateWithPendingCount(
    val reportTemplate: ReportTemplate,
    val pendingCount: Long,
)
