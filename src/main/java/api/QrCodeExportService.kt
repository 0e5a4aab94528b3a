package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.app.networking.jsonModels.QrCodeExportRequest
import net.cydalio.models.lib.PdfExportResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Exports QR codes of a project's entities as a PDF; the response describes the produced file.
 */
interface QrCodeExportService {
    @Backoff
    @POST("/projects/{project_id}/qr_codes/export")
    fun exportQrCode(
        @Path("project_id") projectId: UUID,
        @Body request: QrCodeExportRequest
    ): Call<PdfExportResponse>
}
