/*
 * Declares the Retrofit endpoints for attachments within one project: create, fetch one, fetch a
 * list, patch, delete and restore. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it. Every method carries @Backoff, so AuthInterceptor in
 * ApiServiceProvider adds the Authorization header to each request.
 */
package api

import net.cydalio.models.Attachment
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface AttachmentApi {

    /**
     * The JsonString body is serialized by whichever registered converter factory accepts that
     * type.
     */
    @Backoff
    @PATCH("/projects/{project_id}/attachments/{attachment_id}")
    fun updateAttachment(
        @Path("project_id") projectId: UUID,
        @Path("attachment_id") attachmentId: UUID,
        @Body body: JsonString,
    ): Call<Attachment>

    @Backoff
    @GET("/projects/{project_id}/attachments/{attachment_id}")
    fun getAttachment(
        @Path("project_id") projectId: UUID,
        @Path("attachment_id") attachmentId: UUID,
    ): Call<Attachment>

    @Backoff
    @PUT("/projects/{project_id}/attachments/{attachment_id}/restore")
    fun restoreAttachment(
        @Path("project_id") projectId: UUID,
        @Path("attachment_id") attachmentId: UUID,
    ): Call<Attachment>

    @Backoff
    @DELETE("/projects/{project_id}/attachments/{attachment_id}")
    fun deleteAttachment(
        @Path("project_id") projectId: UUID,
        @Path("attachment_id") attachmentId: UUID,
    ): Call<Void>

    @Backoff
    @POST("/projects/{project_id}/attachments")
    fun createAttachment(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<Attachment>

    /**
     * last_synced_at is passed as a preformatted string, and Retrofit writes the Boolean as true
     * or false.
     */
    @Backoff
    @GET("/projects/{project_id}/attachments")
    fun getAttachments(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Attachment>>
}
