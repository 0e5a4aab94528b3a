/*
 * Builds the QR export request body in one of two shapes: a job id under "jid", or an entity
 * payload under "qr_export".
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import java.util.UUID

data class QrCodeExportRequest(
    @Json(name = "jid") val jid: String?,
    @Json(name = "qr_export") val exportData: QrCodeExportData?
) {
    companion object {
        /**
         * Only jid is set and exportData stays null.
         */
        fun createForJob(jobId: String): QrCodeExportRequest = QrCodeExportRequest(jobId, null)

        /**
         * Example: (TASK, id) gives one entity of type "task" in data of type "single", and jid
         * stays null.
         */
        fun createForEntity(entityType: QrCodeExportEntityType, entityId: UUID): QrCodeExportRequest {
            val entity = QrCodeExportEntity(entityType.value, entityId)
            val data = QrCodeExportData(QrCodeExportType.SINGLE.value, listOf(entity))
            return QrCodeExportRequest(null, data)
        }
    }
}
