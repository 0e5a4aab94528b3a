/*
 * Declares a single read-only Retrofit call that lists a project's fillable PDF form template
 * attachments. It sends the last sync time and the first-sync flag as query parameters.
 */
package api

import app.network.Backoff
import java.util.UUID
import net.cydalio.models.FillablePdfFormTemplateAttachment
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FillablePdfFormTemplateAttachmentService {
    @GET("/projects/{project_id}/fillable_pdf_form_template_attachments")
    @Backoff
    fun listFillablePdfFormTemplateAttachments(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<FillablePdfFormTemplateAttachment>>

}
