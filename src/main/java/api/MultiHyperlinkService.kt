package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.MultiHyperlink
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
 * Retrofit service for the multi-target hyperlinks placed on a project's sheets, with restore.
 */
interface MultiHyperlinkService {
    /**
     * Incremental sync: last_synced_at is an ISO 8601 string passed through unchanged.
     */
    @Backoff
    @GET("/projects/{project_id}/multi_hyperlinks")
    fun getMultiHyperlinks(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<MultiHyperlink>>

    @Backoff
    @GET("/projects/{project_id}/multi_hyperlinks/{multi_hyperlink_id}")
    fun getMultiHyperlink(@Path("project_id") projectId: UUID, @Path("multi_hyperlink_id") id: UUID): Call<MultiHyperlink>

    /**
     * Created under the sheet it is drawn on; the body is prebuilt JSON.
     */
    @Backoff
    @POST("/projects/{project_id}/sheets/{sheet_id}/multi_hyperlinks")
    fun createMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("sheet_id") sheetId: UUID,
        @Body body: JsonString
    ): Call<MultiHyperlink>

    @Backoff
    @PATCH("/projects/{project_id}/multi_hyperlinks/{multi_hyperlink_id}")
    fun updateMultiHyperlink(
        @Path("project_id") projectId: UUID,
        @Path("multi_hyperlink_id") id: UUID,
        @Body body: JsonString
    ): Call<MultiHyperlink>

    /**
     * Deletion returns an empty body.
     */
    @Backoff
    @DELETE("/projects/{project_id}/multi_hyperlinks/{multi_hyperlink_id}")
    fun deleteMultiHyperlink(@Path("project_id") projectId: UUID, @Path("multi_hyperlink_id") id: UUID): Call<Void>

    @Backoff
    @PUT("/projects/{project_id}/multi_hyperlinks/{multi_hyperlink_id}/restore")
    fun restoreMultiHyperlink(@Path("project_id") projectId: UUID, @Path("multi_hyperlink_id") id: UUID): Call<MultiHyperlink>
}
