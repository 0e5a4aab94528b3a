/*
 * Sends a queued report-template record to the server and hands the outcome to the observer.
 * next() returns whatever the DAO's findTopPersistedApiCall yields, and remove() takes a record id
 * and reloads that record. For a generate-report event, remove() runs endpoint.generateReport
 * through an ApiCallHandler with an EmptyResultMapper and an error handler built for that record.
 * It then passes the cast result to responseHandler.persistFromRemote.
 */
package app.sync.remote

import api.ReportTemplateService
import text.cast
import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.ReportTemplate
import net.cydalio.models.remoteModels.RemoteReportTemplate
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.WrappedApiCall
import java.util.UUID

class ReportTemplateSyncHandler(
  private val endpoint: ReportTemplateService,
  private val reportTemplatesRemoteDao: RemoteModelDao<RemoteReportTemplate, UUID>,
  private val responseHandler: RemoteDataObserver<in ReportTemplate, RemoteReportTemplate>,
  private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteReportTemplate> {

  override fun remove(remoteModelId: UUID) {
    // An id with no stored record makes the ?.let skip everything, so no request is made and
    // persistFromRemote is never called.
    reportTemplatesRemoteDao.findById(remoteModelId)?.let { remoteTemplate ->
      // Only report generation requests are sent; other events are ignored
      when (remoteTemplate.apiEvent) {
        // For any other event the when, used here as a statement, runs no branch, so nothing is
        // persisted either.
        RemoteReportTemplate.ApiEvent.POST_GENERATE_REPORT -> {
          val helper = apiCallHelper.helper
          responseHandler.persistFromRemote(
              helper.createErrorHandler<ReportTemplate, RemoteReportTemplate>(remoteTemplate).let { errorHandler ->
                ApiCallHandler(
                    helper.formatter,
                    WrappedApiCall(remoteTemplate) {
                      // jsonString must be non-null for this event, otherwise the !! throws when
                      // the wrapped call is invoked.
                      endpoint.generateReport(remoteTemplate.projectId,
                          remoteTemplate.reportTemplateId,
                          JsonString(remoteTemplate.jsonString!!))
                    },
                    EmptyResultMapper<ReportTemplate, RemoteReportTemplate>(remoteTemplate),
                    errorHandler
                ).execute().cast<SyncResult.RemoteModelResult<ReportTemplate, RemoteReportTemplate>>()
              }
          )
        }
      }
    }
  }

  override fun next(): RemoteReportTemplate? {
    return reportTemplatesRemoteDao.findTopPersistedApiCall()
  }

}
