/*
 * Declares the Retrofit endpoints for attachment markups within a project, covering create, single
 * and list reads, patch and delete. Paths begin with a slash, so Retrofit resolves them against
 * the host root and drops any path on the base URL. All methods are marked @Backoff and therefore
 * carry the Authorization header.
 */
package api

import net.cydalio.models.AttachmentMarkup
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface AttachmentMarkupApi {

    @Backoff
    @POST("/projects/{project_id}/attachment_markups")
    fun createAttachmentMarkup(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentMarkup>

    @Backoff
    @GET("/projects/{project_id}/attachment_markups/{ATTACHMENT_MARKUP_ID}")
    fun getAttachmentMarkup(
        @Path("project_id") projectId: UUID,
        @Path("ATTACHMENT_MARKUP_ID") attachmentMarkupId: UUID,
    ): Call<AttachmentMarkup>

    @Backoff
    @PATCH("/projects/{project_id}/attachment_markups/{ATTACHMENT_MARKUP_ID}")
    fun updateAttachmentMarkup(
        @Path("project_id") projectId: UUID,
        @Path("ATTACHMENT_MARKUP_ID") attachmentMarkupId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentMarkup>

    /**
     * With Call<Void>, the response body is not decoded.
     */
    @Backoff
    @DELETE("/projects/{project_id}/attachment_markups/{ATTACHMENT_MARKUP_ID}")
    fun deleteAttachmentMarkup(
        @Path("project_id") projectId: UUID,
        @Path("ATTACHMENT_MARKUP_ID") attachmentMarkupId: UUID,
    ): Call<Void>

    @Backoff
    @GET("/projects/{project_id}/attachment_markups")
    fun getAttachmentMarkups(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<AttachmentMarkup>>
}
