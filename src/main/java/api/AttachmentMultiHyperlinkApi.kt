/*
 * Declares the Retrofit endpoints for multi-hyperlinks on attachments in a project: list, single
 * read, create, patch and delete, all under the attachments_multi_hyperlinks path segment. UUID
 * path values are written in their toString form. Every method is marked @Backoff, so
 * AuthInterceptor attaches the Authorization header.
 */
package api

import net.cydalio.models.AttachmentMultiHyperlink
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

interface AttachmentMultiHyperlinkApi {

    @Backoff
    @DELETE("/projects/{project_id}/attachments_multi_hyperlinks/{attachment_multi_hyperlink_id}")
    fun deleteAttachmentMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("attachment_multi_hyperlink_id") attachmentMultiHyperlinkId: UUID,
    ): Call<Void>

    /**
     * Retrofit URL-encodes the timestamp string and writes the Boolean as true or false.
     */
    @Backoff
    @GET("/projects/{project_id}/attachments_multi_hyperlinks")
    fun getAttachmentMultiHyperlinks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<AttachmentMultiHyperlink>>

    /**
     * The response is decoded into an AttachmentMultiHyperlink by the registered converters.
     */
    @Backoff
    @POST("/projects/{project_id}/attachments_multi_hyperlinks")
    fun createAttachmentMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentMultiHyperlink>

    @Backoff
    @GET("/projects/{project_id}/attachments_multi_hyperlinks/{attachment_multi_hyperlink_id}")
    fun getAttachmentMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("attachment_multi_hyperlink_id") attachmentMultiHyperlinkId: UUID,
    ): Call<AttachmentMultiHyperlink>

    @Backoff
    @PATCH("/projects/{project_id}/attachments_multi_hyperlinks/{attachment_multi_hyperlink_id}")
    fun updateAttachmentMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("attachment_multi_hyperlink_id") attachmentMultiHyperlinkId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentMultiHyperlink>
}
