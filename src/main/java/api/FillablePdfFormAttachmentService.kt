/*
 * Declares Retrofit calls that cover the full get, list, create, update and delete set for
 * fillable PDF form attachments in a project. Every call addresses the project-level collection,
 * and single records are located by project ID plus attachment ID. Create and update send a
 * JsonString body. The list call takes the same sync parameters as the other project list calls.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.FillablePdfFormAttachment
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FillablePdfFormAttachmentService {
    @PATCH("/projects/{project_id}/fillable_pdf_form_attachments/{form_attachment_id}")
    @Backoff
    fun updateFillablePdfFormAttachment(@Path("project_id")
                              projectId: UUID,
                              @Path("form_attachment_id")
                              formAttachmentId: UUID,
                              @Body body: JsonString): Call<FillablePdfFormAttachment>

    @GET("/projects/{project_id}/fillable_pdf_form_attachments/{form_attachment_id}")
    @Backoff
    fun getFillablePdfFormAttachment(@Path("project_id") projectId: UUID,
                      @Path("form_attachment_id") formAttachmentId: UUID): Call<FillablePdfFormAttachment>

    /**
     * Returns an empty list when the server sends one, and Retrofit does not page the results.
     */
    @GET("/projects/{project_id}/fillable_pdf_form_attachments")
    @Backoff
    fun listFillablePdfFormAttachments(@Path("project_id") projectId: UUID,
                     @Query("last_synced_at") lastSyncedAtIso8601: String,
                     @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<FillablePdfFormAttachment>>

    /**
     * Creation posts to the same collection path that list reads, and the stored attachment is
     * decoded from the response.
     */
    @POST("/projects/{project_id}/fillable_pdf_form_attachments")
    @Backoff
    fun createFillablePdfFormAttachment(@Path("project_id")
                              projectId: UUID,
                              @Body body: JsonString): Call<FillablePdfFormAttachment>

    /**
     * The response body is ignored because of Call<Void>, so the caller checks the status code.
     */
    @DELETE("/projects/{project_id}/fillable_pdf_form_attachments/{form_attachment_id}")
    @Backoff
    fun deleteFillablePdfFormAttachment(@Path("project_id") projectId: UUID,
                           @Path("form_attachment_id") formAttachmentId: UUID): Call<Void>

}
