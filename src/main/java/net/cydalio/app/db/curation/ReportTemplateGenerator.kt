/*
 * Queues a report-generation request. For a Send op it builds a RemoteReportTemplate row with a
 * fresh id, POST_GENERATE_REPORT and the recipients as JSON. It then inserts that row and notifies
 * the ReportGenerationListener in one transaction. The JSON field name for recipients is passed
 * in, and the Moshi instance supplies the string adapter used to write it.
 */
package net.cydalio.app.db.curation

import app.sync.TableEventsAccumulator
import app.sync.addJsonField
import com.squareup.moshi.Moshi
import events.ReportTemplateOp
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.ReportTemplate
import net.cydalio.models.remoteModels.RemoteReportTemplate

class ReportTemplateGenerator(
    private val database: Database,
    private val remoteReportTemplateDao: Dao<RemoteReportTemplate, UUID>,
    private val reportTemplateRecipientsFieldName: String,
    private val moshi: Moshi,
    private val reportGenerationListener: ReportGenerationListener
) {

    /**
     * Other ReportTemplateOp subtypes insert nothing, yet the remote table is marked updated on
     * the accumulator in every case.
     */
    fun enqueueReportGeneration(newData: ReportTemplateOp, eventsAccumulator: TableEventsAccumulator) {
        if (newData is ReportTemplateOp.Send) {
            val reportTemplate = newData.reportTemplate
            val remoteReportTemplate = RemoteReportTemplate(
                id = UUID.randomUUID(),
                reportTemplateId = reportTemplate.id,
                projectId = reportTemplate.projectId,
                apiEvent = RemoteReportTemplate.ApiEvent.POST_GENERATE_REPORT,
                apiUserId = newData.apiUserId,
                apiBatchNumber = newData.apiBatchNumber,
                jsonString = serializeRecipients(newData.recipients)
            )

            database.executeInTransaction {
                // Insert comes before the listener call, so the listener receives the id of a row
                // already written within the same transaction.
                remoteReportTemplateDao.insert(remoteReportTemplate)
                reportGenerationListener.onReportGenerated(remoteReportTemplate.id, reportTemplate)
            }
        }

        eventsAccumulator.markTableUpdated(remoteReportTemplateDao.tableName)
    }


    /**
     * Joins the recipients into one string and stores it as a single string field added to an
     * empty JSON object. For example, ["r1", "r2"] becomes the value "r1, r2". An empty list gives
     * an empty string value.
     */
    private fun serializeRecipients(recipients: List<String>): String {
        val joinedRecipients = recipients
            .joinToString(", ")
        val recipientsJsonField = "{}".addJsonField(
            fieldNameInJson = reportTemplateRecipientsFieldName,
            newFieldValue = joinedRecipients,
            fieldValueJsonAdapter = moshi.adapter(String::class.java),
            moshi = moshi
        )
        return recipientsJsonField
    }

    interface ReportGenerationListener {
        fun onReportGenerated(reportGenerationId: UUID, forTemplate: ReportTemplate)
    }
}
