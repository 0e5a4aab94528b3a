package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.RfiAttachmentMarkup
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the markups drawn on RFI attachments.
 */
interface RfiAttachmentMarkupService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/rfi_attachment_markups")
    fun getRfiAttachmentMarkups(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<RfiAttachmentMarkup>>

    @Backoff
    @GET("/projects/{project_id}/rfi_attachment_markups/{rfi_attachment_markup_id}")
    fun getRfiAttachmentMarkup(@Path("project_id") projectId: UUID, @Path("rfi_attachment_markup_id") id: UUID): Call<RfiAttachmentMarkup>

    @Backoff
    @POST("/projects/{project_id}/rfi_attachment_markups")
    fun postRfiAttachmentMarkup(@Path("project_id") projectId: UUID, @Body body: JsonString): Call<RfiAttachmentMarkup>

    @Backoff
    @PATCH("/projects/{project_id}/rfi_attachment_markups/{rfi_attachment_markup_id}")
    fun updateRfiAttachmentMarkup(
        @Path("project_id") projectId: UUID,
        @Path("rfi_attachment_markup_id") id: UUID,
        @Body body: JsonString
    ): Call<RfiAttachmentMarkup>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/rfi_attachment_markups/{rfi_attachment_markup_id}")
    fun deleteRfiAttachmentMarkup(@Path("project_id") projectId: UUID, @Path("rfi_attachment_markup_id") id: UUID): Call<Void>
}
