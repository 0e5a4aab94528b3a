/*
 * Declares Retrofit calls to get, list, update, delete and export floorplans, and to create sample
 * floorplans for a project. Every path starts with a slash, so Retrofit resolves it against the
 * host root and drops any path in the base URL. Update sends a JsonString body, while export sends
 * a typed FullPlanExportRequest and decodes a PdfExportResponse.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.app.networking.jsonModels.FloorplanWithSheets
import net.cydalio.app.networking.jsonModels.FullPlanExportRequest
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.PdfExportResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FloorplanService {
    @GET("/projects/{project_id}/floorplans/{floorplan_id}")
    @Backoff
    fun getFloorplan(@Path("project_id") projectId: UUID,
                     @Path("floorplan_id") floorplanId: UUID): Call<Floorplan>

    /**
     * This is a POST with a typed request body on the floorplan's own path plus the export
     * segment, and it returns the export response rather than a Floorplan.
     */
    @POST("/projects/{project_id}/floorplans/{floorplan_id}/export")
    @Backoff
    fun exportFloorplan(@Path("project_id") projectId: UUID,
                        @Path("floorplan_id") floorplanId: UUID,
                        @Body fullPlanExportRequest: FullPlanExportRequest): Call<PdfExportResponse>

    @GET("/projects/{project_id}/floorplans")
    @Backoff
    fun listFloorplans(@Path("project_id") projectId: UUID,
                       @Query("last_synced_at") lastSyncedAtIso8601: String,
                       @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<Floorplan>>

    @DELETE("/projects/{project_id}/floorplans/{floorplan_id}")
    @Backoff
    fun deleteFloorplan(@Path("project_id") projectId: UUID,
                        @Path("floorplan_id") floorplanId: UUID): Call<Void>

    /**
     * The changed fields go in a JsonString body, and the updated Floorplan is decoded from the
     * response.
     */
    @PATCH("/projects/{project_id}/floorplans/{floorplan_id}")
    @Backoff
    fun updateFloorplan(@Path("project_id") projectId: UUID,
                        @Path("floorplan_id") floorplanId: UUID,
                        @Body body: JsonString): Call<Floorplan>

    /**
     * The with_current_sheet flag is sent as the text true or false, and no request body is sent.
     * The result is a list of FloorplanWithSheets rather than plain Floorplan objects, so callers
     * handle a different model here.
     */
    @POST("/projects/{project_id}/floorplans/sample")
    @Backoff
    fun createSampleFloorplans(@Path("project_id")
                               projectId: UUID,
                               @Query("with_current_sheet") withCurrentSheet: Boolean
    ): Call<List<FloorplanWithSheets>>
}
