package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.RfiAttachment
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the attachments of a project's RFIs.
 */
interface RfiAttachmentService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/rfi_attachments")
    fun getRfiAttachments(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<RfiAttachment>>

    @Backoff
    @GET("/projects/{project_id}/rfi_attachments/{rfi_attachment_id}")
    fun getRfiAttachment(@Path("project_id") projectId: UUID, @Path("rfi_attachment_id") id: UUID): Call<RfiAttachment>

    @Backoff
    @POST("/projects/{project_id}/rfi_attachments")
    fun postRfiAttachment(@Path("project_id") projectId: UUID, @Body body: JsonString): Call<RfiAttachment>

    @Backoff
    @PATCH("/projects/{project_id}/rfi_attachments/{rfi_attachment_id}")
    fun updateRfiAttachment(
        @Path("project_id") projectId: UUID,
        @Path("rfi_attachment_id") id: UUID,
        @Body body: JsonString
    ): Call<RfiAttachment>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/rfi_attachments/{rfi_attachment_id}")
    fun deleteRfiAttachment(@Path("project_id") projectId: UUID, @Path("rfi_attachment_id") id: UUID): Call<Void>
}
