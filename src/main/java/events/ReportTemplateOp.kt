package events

import net.cydalio.models.ReportTemplate

/**
 * A request made in the app to generate a report from a template and send it to recipients.
 */
sealed class ReportTemplateOp(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class Send(val reportTemplate: ReportTemplate, val recipients: List<String>, apiUserId: Long, apiBatchNumber: Long) : ReportTemplateOp(apiUserId, apiBatchNumber)
}
