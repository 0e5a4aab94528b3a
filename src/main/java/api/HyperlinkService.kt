package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.Hyperlink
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
 * Retrofit service for the hyperlinks placed on a project's sheets, with restore of a deleted hyperlink.
 */
interface HyperlinkService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/hyperlinks")
    fun getHyperlinks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<Hyperlink>>

    @Backoff
    @GET("/projects/{project_id}/hyperlinks/{hyperlink_id}")
    fun getHyperlink(@Path("project_id") projectId: UUID, @Path("hyperlink_id") id: UUID): Call<Hyperlink>

    /**
     * Created under the sheet it is drawn on; the body is prebuilt JSON.
     */
    @Backoff
    @POST("/projects/{project_id}/sheets/{sheet_id}/hyperlinks")
    fun createHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
        @Body body: JsonString
    ): Call<Hyperlink>

    @Backoff
    @PATCH("/projects/{project_id}/hyperlinks/{hyperlink_id}")
    fun updateHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("hyperlink_id") id: UUID,
        @Body body: JsonString
    ): Call<Hyperlink>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/hyperlinks/{hyperlink_id}")
    fun deleteHyperlink(@Path("project_id") projectId: UUID, @Path("hyperlink_id") id: UUID): Call<Void>

    @Backoff
    @PUT("/projects/{project_id}/hyperlinks/{hyperlink_id}/restore")
    fun restoreHyperlink(@Path("project_id") projectId: UUID, @Path("hyperlink_id") id: UUID): Call<Hyperlink>
}
