/*
 * Declares the Retrofit endpoints for markups on attachment multi-hyperlinks in a project: create,
 * single and list reads, patch and delete. The methods return unexecuted Call objects that the
 * caller runs with execute or enqueue. All are marked @Backoff, so AuthInterceptor adds the
 * Authorization header, and their JsonString bodies are serialized by the converter factories
 * registered in ApiServiceProvider.
 */
package api

import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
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

interface AttachmentsMultiHyperlinkMarkupApi {

    @Backoff
    @POST("/projects/{project_id}/attachments_multi_hyperlink_markups")
    fun createAttachmentsMultiHyperlinkMarkup(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentsMultiHyperlinkMarkup>

    @Backoff
    @GET("/projects/{project_id}/attachments_multi_hyperlink_markups/{amh_id}")
    fun getAttachmentsMultiHyperlinkMarkup(
        @Path("project_id") projectId: UUID,
        @Path("amh_id") amhMarkupId: UUID,
    ): Call<AttachmentsMultiHyperlinkMarkup>

    @Backoff
    @GET("/projects/{project_id}/attachments_multi_hyperlink_markups")
    fun getAttachmentsMultiHyperlinkMarkups(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<AttachmentsMultiHyperlinkMarkup>>

    @Backoff
    @PATCH("/projects/{project_id}/attachments_multi_hyperlink_markups/{amh_id}")
    fun updateAttachmentsMultiHyperlinkMarkup(
        @Path("project_id") projectId: UUID,
        @Path("amh_id") amhMarkupId: UUID,
        @Body body: JsonString,
    ): Call<AttachmentsMultiHyperlinkMarkup>

    /**
     * With Call<Void>, Retrofit does not decode the response body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/attachments_multi_hyperlink_markups/{amh_id}")
    fun deleteAttachmentsMultiHyperlinkMarkup(
        @Path("project_id") projectId: UUID,
        @Path("amh_id") amhMarkupId: UUID,
    ): Call<Void>
}
