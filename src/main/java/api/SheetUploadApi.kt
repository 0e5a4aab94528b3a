/*
 * Declares the Retrofit endpoints for sheet uploads in a project: list, single read and create,
 * with no update or delete. All three are marked @Backoff, so each request gets the Authorization
 * header.
 */
package api

import net.cydalio.models.SheetUpload
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface SheetUploadApi {

    @Backoff
    @GET("/projects/{project_id}/sheet_uploads")
    fun getSheetUploads(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<SheetUpload>>

    /**
     * The JsonString body is serialized by the converter factories registered on the shared
     * Retrofit instance.
     */
    @Backoff
    @POST("/projects/{project_id}/sheet_uploads")
    fun createSheetUpload(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString,
    ): Call<SheetUpload>

    @Backoff
    @GET("/projects/{project_id}/sheet_uploads/{sheet_upload_id}")
    fun getSheetUpload(
        @Path("project_id") projectId: UUID,
        @Path("sheet_upload_id") sheetUploadId: UUID,
    ): Call<SheetUpload>
}
