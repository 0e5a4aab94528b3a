package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.Markup
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the markups drawn on a project's sheets, with restore of a deleted markup.
 */
interface MarkupService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/markups")
    fun getMarkups(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Markup>>

    @Backoff
    @GET("/projects/{project_id}/markups/{markup_id}")
    fun getMarkup(@Path("project_id") projectId: UUID, @Path("markup_id") id: UUID): Call<Markup>

    /**
     * Created under the sheet it is drawn on; the body is prebuilt JSON.
     */
    @Backoff
    @POST("/projects/{project_id}/sheets/{sheet_id}/markups")
    fun createMarkup(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
        @Body body: JsonString
    ): Call<Markup>

    @Backoff
    @PATCH("/projects/{project_id}/markups/{markup_id}")
    fun updateMarkup(
        @Path("project_id") projectId: UUID,
        @Path("markup_id") id: UUID,
        @Body body: JsonString
    ): Call<Markup>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/markups/{markup_id}")
    fun deleteMarkup(@Path("project_id") projectId: UUID, @Path("markup_id") id: UUID): Call<Void>

    @Backoff
    @PUT("/projects/{project_id}/markups/{markup_id}/restore")
    fun restoreMarkup(@Path("project_id") projectId: UUID, @Path("markup_id") id: UUID): Call<Markup>
}
