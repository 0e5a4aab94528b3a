/*
 * Adapts a QR-code PDF export for one entity to the PDF export poller's callback. The first
 * response comes from a request built for the entity, later polls send a request built for the
 * returned job id, and a ready URL is forwarded to the caller's callback. Any thrown error or
 * empty body becomes InvalidResponse.
 */
package app.sync2

import androidx.annotation.StringRes
import api.QrCodeExportService
import api.ServiceCreator
import net.cydalio.app.R
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.networking.jsonModels.QrCodeExportRequest
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.PdfExportResponse
import java.util.UUID

class QrCodeExportTask(
  private val projectId: UUID,
  private val entityType: QrCodeExportEntityType,
  private val entityId: UUID,
  private val apiEndPointsProvider: ServiceCreator,
  private val callback: QrCodeExportCallback
) : PdfExportPoller.PdfExportCallback {

  private fun requestPdfExport(qrCodeExportRequest: QrCodeExportRequest): PdfExportResponse {
    return try {
      apiEndPointsProvider.getService(QrCodeExportService::class.java)
        .exportQrCode(projectId, qrCodeExportRequest)
        .execute()
        .body()
        ?: PdfExportResponse.InvalidResponse
    } catch (e: Throwable) {
      Lumber.d(e)
      PdfExportResponse.InvalidResponse
    }
  }

  override val isAborted = true

  /**
   * This is a getter, so each read sends a new export request.
   */
  override val exportResponse: PdfExportResponse get() {
    return requestPdfExport(QrCodeExportRequest.createForEntity(entityType, entityId))
  }

  override fun onPdfReady(url: String) {
    callback.onPdfUrl(url)
  }

  /**
   * Returns a string resource id, not a percentage.
   */
  override val progress: Int get() {
    return R.string.fw_generating_pdf_please_wait
  }

  override fun pollJob(jobId: String): PdfExportResponse {
    return requestPdfExport(QrCodeExportRequest.createForJob(jobId))
  }

  interface QrCodeExportCallback {
    fun onPdfUrl(url: String)
    fun getString(@StringRes strResId: Int): String
  }
}
